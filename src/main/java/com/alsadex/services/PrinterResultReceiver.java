/*
 * Routes local broadcasts to the next scan step of SupervisorService. It shares static state with
 * the service: pendingResponses counts the MIST replies still awaited, and fullScan marks whether
 * the current NSD result should feed a ping sweep. Insert replies count down to
 * sendStoredPrinterData and cloud replies count down to finishScan, so the count has to be set
 * before each batch of requests goes out.
 */
package com.alsadex.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsadex.mist.AppLog;

import java.util.ArrayList;

/**
 * Takes the MIST replies and the NSD results. A getCodes reply goes to handleGetCodesResult;
 * insert and cloud replies each count one printer as answered; NSD addresses go to the ping sweep
 * on a full scan, else straight to SNMP detection.
 */
class PrinterResultReceiver extends BroadcastReceiver {
  final SupervisorService service;

  PrinterResultReceiver(SupervisorService supervisorService) {
    super();
    service = supervisorService;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Intents that have no action are ignored.
    if (intent == null || intent.getAction() == null) {
      return;
    }
    switch (intent.getAction()) {
      case "Supervisor.ACTION_MIST_GETCODES_FINISHED":
        service.handleGetCodesResult(intent);
        break;
      case "Supervisor.ACTION_MIST_INSERT_FINISHED":
        if (intent.hasExtra("error")) {
          AppLog.logDebug("Supervisor", "MIST Insert Error: " + intent.getStringExtra("error"), true);
        }
        // An error reply still counts as answered, so one failing printer does not stall the
        // countdown; the <= 0 test also covers replies beyond the count.
        SupervisorService.pendingResponses--;
        if (SupervisorService.pendingResponses <= 0)
          SupervisorService.sendStoredPrinterData(service);
        break;
      case "Supervisor.ACTION_MIST_CLOUD_FINISHED":
        if (intent.hasExtra("error")) {
          AppLog.logDebug("Supervisor", "MIST Cloud Error: " + intent.getStringExtra("error"), true);
        }
        SupervisorService.pendingResponses--;
        if (SupervisorService.pendingResponses <= 0)
          SupervisorService.finishScan(service);
        break;
      case "Supervisor.ACTION_NSD_SCAN_FINISHED":
        // A missing extra becomes an empty list, so the next task still runs.
        ArrayList<String> addresses = intent.getStringArrayListExtra("printers_found_with_nsd");
        if (addresses == null) {
          addresses = new ArrayList<>();
        }
        if (SupervisorService.fullScan) {
          // The full scan is consumed here: its sweep also checks the NSD addresses
          SupervisorService.fullScan = false;
          new SupervisorService.PingScanTask(service, addresses).execute();
        } else {
          // Without a full scan, only the NSD addresses are probed.
          new SupervisorService.PrinterDetectTask(service, addresses).execute();
        }
        break;
    }
  }
}
