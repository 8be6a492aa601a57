/*
 * Empty public class with no fields or methods.
 */
package com.alsadex.migrations;

public class MigrationHelper {
}
