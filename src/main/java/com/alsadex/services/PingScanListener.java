/*
 * Callback for the subnet ping sweep of SupervisorService.PingScanTask. Each answering device is
 * only logged. When the sweep ends, the answering IPs are merged with the task's own address list
 * and broadcast locally with the ping-finished action and the ping_scan_results extra.
 */
package com.alsadex.services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.stealthcopter.networktools.SubnetDevices;
import com.stealthcopter.networktools.subnet.Device;

import java.util.ArrayList;

/**
 * Collects the ping sweep's answers, adds the addresses the task already held (NSD results of a
 * full scan) and broadcasts them all as ACTION_PING_SCAN_FINISHED.
 */
class PingScanListener implements SubnetDevices.OnSubnetDeviceFound {
  final SupervisorService.PingScanTask task;
  final SupervisorService service;

  PingScanListener(SupervisorService.PingScanTask pingScanTask, SupervisorService supervisorService) {
    task = pingScanTask;
    service = supervisorService;
  }

  @Override
  public void onDeviceFound(Device device) {
    Log.d("Supervisor", "Ping answer: " + device.ip);
  }

  @Override
  public void onFinished(ArrayList<Device> devicesFound) {
    ArrayList<String> addresses = new ArrayList<>();
    for (Device device : devicesFound) {
      addresses.add(device.ip);
    }
    // The task's list may be null. Addresses that already answered are skipped, so each IP appears
    // once with swept ones first; swept [.10, .12] plus task [.12, .20] gives [.10, .12, .20].
    if (task.addresses != null) {
      for (String address : task.addresses) {
        if (!addresses.contains(address))
          addresses.add(address);
      }
    }
    Intent broadcastPingScanFinished = new Intent();
    broadcastPingScanFinished.setAction("Supervisor.ACTION_PING_SCAN_FINISHED");
    broadcastPingScanFinished.putStringArrayListExtra("ping_scan_results", addresses);
    LocalBroadcastManager.getInstance(service).sendBroadcast(broadcastPingScanFinished);
  }
}
