/*
 * Mutable pair with public string key and value fields.
 */
package com.alsadex.models;

public class KeyValue {
    public String key;
    public String value;
}
