// Stand-in for AndroidNetworkTools' com.stealthcopter.networktools.subnet.Device: not the real
// library; only the fields this app reads.
package com.stealthcopter.networktools.subnet;

/**
 * One address that answered the sweep, as dotted text.
 */
public class Device {
    public String ip;

    public Device(String ip) {
        this.ip = ip;
    }
}
