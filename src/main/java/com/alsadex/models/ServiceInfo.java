/*
 * Public mutable name, type and host fields of one service.
 */
package com.alsadex.models;

public class ServiceInfo {
    public String name;
    public String type;
    public String host;
}
