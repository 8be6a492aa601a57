// Stand-in for AndroidNetworkTools' com.stealthcopter.networktools.SubnetDevices: not the real
// library; a small ping sweep with only the members this app calls. It sweeps the /24 of the
// address in the system property "subnet.local.address" (default 127.0.0.1) and no other range;
// "subnet.hosts" (default 254) limits it to hosts .1 to .N (on loopback every address answers).
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.subnet.Device;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SubnetDevices {

    public interface OnSubnetDeviceFound {
        void onDeviceFound(Device device);

        void onFinished(ArrayList<Device> devicesFound);
    }

    private final String prefix;
    private final int hosts = Math.max(1, Math.min(254, Integer.getInteger("subnet.hosts", 254)));
    private int timeOutMillis = 2500;
    private int noThreads = 100;

    private SubnetDevices(String prefix) {
        this.prefix = prefix;
    }

    /**
     * The sweep covers x.y.z.1 to x.y.z.254 (or .hosts) of the configured IPv4 address.
     */
    public static SubnetDevices fromLocalAddress() {
        String local = System.getProperty("subnet.local.address", "127.0.0.1");
        if (!local.matches("(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}")) {
            throw new IllegalArgumentException("subnet.local.address is not an IPv4 address: " + local);
        }
        return new SubnetDevices(local.substring(0, local.lastIndexOf('.') + 1));
    }

    public SubnetDevices setTimeOutMillis(int timeOutMillis) {
        if (timeOutMillis < 0) throw new IllegalArgumentException("Timeout cannot be less than 0");
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public SubnetDevices setNoThreads(int noThreads) {
        if (noThreads < 1) throw new IllegalArgumentException("Cannot have less than 1 thread");
        this.noThreads = Math.min(noThreads, 254);
        return this;
    }

    /**
     * Returns at once; a background thread pings the hosts with noThreads workers, reports
     * each answer and then the whole list. The wait is bounded by the rounds the pool needs.
     */
    public SubnetDevices findDevices(final OnSubnetDeviceFound listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // one slot per host, so the list comes out in address order
                final Device[] answers = new Device[255];
                ExecutorService pool = Executors.newFixedThreadPool(noThreads);
                for (int host = 1; host <= hosts; host++) {
                    final int slot = host;
                    pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (InetAddress.getByName(prefix + slot).isReachable(timeOutMillis)) {
                                    answers[slot] = new Device(prefix + slot);
                                    listener.onDeviceFound(answers[slot]);
                                }
                            } catch (Exception e) {
                                // no answer from this host
                            }
                        }
                    });
                }
                pool.shutdown();
                try {
                    pool.awaitTermination((hosts / noThreads + 1) * (long) timeOutMillis + 5000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                pool.shutdownNow();
                ArrayList<Device> result = new ArrayList<>();
                for (Device device : answers) {
                    if (device != null) result.add(device);
                }
                listener.onFinished(result);
            }
        }).start();
        return this;
    }
}
