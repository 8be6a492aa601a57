/*
 * Steps NSD discovery for the owning NSDScanService one phase per call to run, using its
 * nsdManager and two listeners: step 0 starts discovery of the PDL datastream type with
 * pdlListener, step 2 starts the IPP type with ippListener, step 4 stops both listeners and the
 * service, and step 6 stops the service again.
 */
package com.alsadex.services;

import android.net.nsd.NsdManager;

import java.util.TimerTask;

class NSDScanTimerTask extends TimerTask {
  final NSDScanService service;
  int step = 0;

  NSDScanTimerTask(NSDScanService nsdScanService) {
    super();
    service = nsdScanService;
  }

  @Override
  public void run() {
    switch (step) {
      case 0:
        try {
          service.nsdManager.discoverServices("_pdl-datastream._tcp.", NsdManager.PROTOCOL_DNS_SD, service.pdlListener);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 2:
        try {
          service.nsdManager.discoverServices("_ipp._tcp.", NsdManager.PROTOCOL_DNS_SD, service.ippListener);
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case 4:
        try {
          if (service.nsdManager != null) {
            if (service.pdlListener != null) {
              // A PDL listener that never started must not keep IPP discovery running
              try {
                service.nsdManager.stopServiceDiscovery(service.pdlListener);
              } catch (IllegalArgumentException e) {
                e.printStackTrace();
              }
            }
            if (service.ippListener != null) {
              service.nsdManager.stopServiceDiscovery(service.ippListener);
            }
          }
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        }
        service.stopSelf();
        break;
      case 6:
        service.stopSelf();
        break;
    }
    // The counter advances on every call, so odd steps do nothing and each phase comes one timer
    // period after the last; steps past 6 match no case.
    step++;
  }
}
