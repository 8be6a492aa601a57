/*
 * Background service that collects printer host addresses through Android network service
 * discovery and broadcasts them when destroyed. onCreate gets the NsdManager and builds one
 * DiscoveryCallback for the PDL datastream type and one for IPP. A SCAN_ONCE start command sets
 * the static scanning flag and runs NSDScanTimerTask on a Timer. Each found service is resolved by
 * a ResolveCallback, which adds its host address to foundPrinters once. onDestroy sends that list
 * by local broadcast, clears scanning and cancels the Timer.
 */
package com.alsadex.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.alsadex.carte.R;
import com.alsadex.mist.AppLog;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Looks for printers over NSD and broadcasts the addresses found when destroyed.
 */
public class NSDScanService extends Service {
    /**
     * Static, so its value is shared across the process; set true in startScan and false in
     * onDestroy.
     */
    public static boolean scanning;
    NsdManager nsdManager;
    NsdManager.DiscoveryListener pdlListener;
    NsdManager.DiscoveryListener ippListener;
    /**
     * Host addresses without duplicates, filled by ResolveCallback and sent with the finished
     * broadcast.
     */
    private ArrayList<String> foundPrinters;
    private Timer printerLookupTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be driven through start commands.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nsdManager = (NsdManager) this.getSystemService(Context.NSD_SERVICE);
        foundPrinters = new ArrayList<>();
        startDiscovery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logDebug("NSDScanService", "NSDScanServbice.onDestroy() called", true);
        // The list is broadcast before scanning is cleared and the Timer is cancelled, so
        // everything resolved up to destruction is included.
        broadcastScanFinished();
        scanning = false;
        if (printerLookupTimer != null) {
            printerLookupTimer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops the service; an intent with any action other than SCAN_ONCE leaves
        // it running without starting a scan.
        if (intent != null) {
                final String action = intent.getAction();
                if ("NSDScanService.services.action.SCAN_ONCE".equals(action)) {
                    AppLog.broadcastLogMessage(getApplicationContext(), getString(R.string.searching_for_printers));
                    AppLog.logDebug("NSDScanService", getString(R.string.searching_with_nsd), false);
                    startScan();
                }
        } else {
            stopSelf();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }

    private void startScan() {
        // Without an NsdManager no Timer is created and scanning stays false.
        if (nsdManager != null) {
            scanning = true;
            printerLookupTimer = new Timer();
            NSDScanTimerTask printerLookupTimerTask = new NSDScanTimerTask(this);
            // Runs immediately, then every 2000 ms, until onDestroy cancels the Timer.
            printerLookupTimer.schedule(printerLookupTimerTask, 0L, 2000L);
        }
    }

    private void broadcastScanFinished() {
        AppLog.logDebug("NSDScanService", "NSDScanService.stopDiscovery() called", true);
        Intent broadcastIntent = new Intent("FILTER_NSD_SCAN_FINISHED");
        broadcastIntent.putStringArrayListExtra("printers_found_with_nsd", foundPrinters);
        // setAction replaces the "FILTER_NSD_SCAN_FINISHED" action given to the constructor, so
        // receivers see Supervisor.ACTION_NSD_SCAN_FINISHED with the list under
        // printers_found_with_nsd.
        broadcastIntent.setAction("Supervisor.ACTION_NSD_SCAN_FINISHED");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
    }

    public void startDiscovery() {
        // Any exception while building the two listeners is printed and leaves them unset.
        try {
            pdlListener  = new DiscoveryCallback(nsdManager, "_pdl-datastream._tcp.");
            ippListener = new DiscoveryCallback(nsdManager, "_ipp._tcp.");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class ResolveCallback implements NsdManager.ResolveListener {
        /**
         * Holds the service type passed in, used only to label log lines.
         */
        String serviceName;

        ResolveCallback(String serviceType) {
            this.serviceName = serviceType;
        }

        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            AppLog.logDebug("NSDScanService", "(" + serviceName + ") Resolve failed: " + errorCode, true);
        }

        @Override
        public void onServiceResolved(NsdServiceInfo serviceInfo) {
            AppLog.logDebug("NSDScanService", "(" + serviceName + ") Resolve succeeded: " + serviceInfo, true);
            String printerFound = serviceInfo.getHost().getHostAddress();
            AppLog.broadcastLogMessage(getApplicationContext(), getString(R.string.printer_found) + " " +  printerFound);
            // Several services can resolve to one host, for example a printer advertising both PDL
            // and IPP, so each address is added only once.
            if (!foundPrinters.contains(printerFound)) {
                foundPrinters.add(printerFound);
            }
        }
    }

    private class DiscoveryCallback implements NsdManager.DiscoveryListener {
        NsdManager manager;
        String serviceType;

        DiscoveryCallback(NsdManager manager, String serviceType) {
            this.manager = manager;
            this.serviceType = serviceType;
        }

        @Override
        public void onDiscoveryStarted(String regType) {
            AppLog.logDebug("NSDScanService", "(" + serviceType + ") Service discovery started", true);
        }

        @Override
        public void onDiscoveryStopped(String regType) {
            AppLog.logDebug("NSDScanService", "(" + serviceType + ") Service stopped: " + regType, true);
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            AppLog.logDebug("NSDScanService", "(" + serviceType + ") Service discovery success: " + serviceInfo, true);
            ResolveCallback resolveCallback = new ResolveCallback(serviceType);
            // Each found service gets its own ResolveCallback, whose success is what feeds
            // foundPrinters.
            manager.resolveService(serviceInfo, resolveCallback);
        }

        @Override
        public void onServiceLost(NsdServiceInfo serviceInfo) {
            AppLog.logDebug("NSDScanService", "(" + serviceType + ") Service lost: " + serviceInfo, true);
        }

        @Override
        public void onStartDiscoveryFailed(String regType, int errorCode) {
            AppLog.logDebug("NSDScanService", "(" + serviceType + ") Discovery failed: Error code: " + errorCode, true);
            // After a failed start, stopServiceDiscovery is still called with this listener; any
            // exception from it is printed and ignored.
            try {
                manager.stopServiceDiscovery(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStopDiscoveryFailed(String regType, int errorCode) {
            AppLog.logDebug("NSDScanService", "(" + serviceType + ") Discovery stop failed: Error code: " + errorCode, true);
            try {
                // Tries stopping again with the same listener; exceptions are printed and dropped.
                manager.stopServiceDiscovery(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
