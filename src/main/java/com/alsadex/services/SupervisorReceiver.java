/*
 * Turns the supervisor's two stage-completion broadcasts into the next scan stage for the
 * SupervisorService it holds. A finished ping scan with addresses starts a PrinterDetectTask over
 * them. A finished detection with printers sets the pending-response count and passes the list to
 * queryPrinters. Empty results end the scan through finishScan.
 */
package com.alsadex.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsadex.carte.R;
import com.alsadex.mist.AppLog;

import java.util.ArrayList;

class SupervisorReceiver extends BroadcastReceiver {
  final SupervisorService service;

  SupervisorReceiver(SupervisorService supervisorService) {
    super();
    service = supervisorService;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      if (action != null) {
        if ("Supervisor.ACTION_PING_SCAN_FINISHED".equals(action)) {
          // A ping broadcast without the results extra is ignored and leaves the scan open,
          // whereas a detection broadcast without its extra finishes the scan.
          if (intent.hasExtra("ping_scan_results")) {
            if (intent.getStringArrayListExtra("ping_scan_results").size() > 0) {
              ArrayList<String> newAddresses = intent.getStringArrayListExtra("ping_scan_results");
              if (newAddresses != null && newAddresses.size() > 0) {
                // The task checks each address over SNMP and broadcasts the detection-finished
                // action handled below.
                SupervisorService.PrinterDetectTask printerDetectTask = new SupervisorService.PrinterDetectTask(service, newAddresses);
                printerDetectTask.execute();
              } else SupervisorService.finishScan(service);
            } else {    // Scan concluded with no devices found
              SupervisorService.finishScan(service);
            }
          }
        } else if ("Supervisor.ACTION_DETECT_PRINTERS_FINISHED".equals(action)) {
          if (intent.hasExtra("detect_printers_results")) {
            if (intent.getStringArrayListExtra("detect_printers_results").size() > 0) {    // If printers are found init the query process
              ArrayList<String> response = intent.getStringArrayListExtra("detect_printers_results");
              AppLog.logDebug("Supervisor", response.size() + " " + service.getString(R.string.printer_found), false);
              // one pending response per discovered printer
              SupervisorService.pendingResponses = response.size();
              if (response.size() > 0) {
                // The count is set before queryPrinters merges stored printers into this same
                // list, so it covers only the detected addresses.
                service.queryPrinters(response);
              }
            } else {    // Scan concluded with no printers found
              SupervisorService.finishScan(service);
            }
          } else {
            SupervisorService.finishScan(service);
          }
        }
      }
    }
  }
}
