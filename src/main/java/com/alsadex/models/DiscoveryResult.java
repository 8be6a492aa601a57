/*
 * Holds one address and the services found there. The list starts empty rather than null.
 */
package com.alsadex.models;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryResult {
    public String address;
    public List<ServiceInfo> services = new ArrayList<>();
}
