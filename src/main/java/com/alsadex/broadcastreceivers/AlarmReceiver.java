/*
 * Handles the scheduled alarm. It logs the call and arms a one-minute watchdog on a separate
 * thread. When WiFi is connected, it also starts SupervisorService in the foreground with the NSD
 * scan action. When the watchdog wakes, it stops the service unless
 * SupervisorService.scanInProgress says a scan is still going.
 */
package com.alsadex.broadcastreceivers;

import android.support.v4.content.ContextCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsadex.carte.R;
import com.alsadex.mist.AppLog;
import com.alsadex.mist.NetworkUtils;
import com.alsadex.services.SupervisorService;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        AppLog.logMessage("AlarmReceiver", context.getString(R.string.equals_scheduled_alarm_called) + AppLog.currentDateTime(), true, true);
        AppLog.logDebug(AlarmReceiver.class.getSimpleName(), "Starting killswitch: 1 minute", true);

        // Watchdog: after one minute, stop the service unless a scan is still in progress
        new Thread(() -> {
            try {
                // 60,000 ms is one minute. Sleeping on this thread leaves the main thread free,
                // and onReceive returns at once.
                Thread.sleep(60000);

                if (NetworkUtils.isServiceRunning(context, SupervisorService.class)) {
                    AppLog.logMessage("AlarmReceiver", "SupervisorService is still running", true, true);

                    // scanInProgress is a static flag read from this thread. When it is true, the
                    // service is left running and nothing checks it again later.
                    if (SupervisorService.scanInProgress) {
                        AppLog.logMessage("AlarmReceiver", "There is still a scan in progress. Wait.", true, true);
                    } else {
                        AppLog.logMessage("AlarmReceiver", "There is not a scan in progress. Stopping SupervisorService.", true, true);

                        Intent supervisorIntentStopScan = new Intent(context, SupervisorService.class);
                        supervisorIntentStopScan.setAction("Supervisor.ACTION_NSD_SCAN");
                        context.stopService(supervisorIntentStopScan);
                    }
                }
            } catch (Throwable throwable) {
                // Any failure, including an interrupted sleep, is only printed, and the watchdog
                // then does nothing.
                throwable.printStackTrace();
            }
        }).start();

        // The scan starts only on WiFi. Without WiFi only the log below runs, but the watchdog
        // still fires.
        if (NetworkUtils.isWifiConnected(context)) {
            AppLog.logDebug(AlarmReceiver.class.getSimpleName(), "AlarmReceiver: Connected to WiFi: True", true);

            // A running service only produces a warning, and the start request below is sent
            // anyway.
            if (NetworkUtils.isServiceRunning(context, SupervisorService.class)) {
                AppLog.logDebug("AlarmReceiver", context.getString(R.string.warning_another_scan_running), true);
            }

            Intent scheduledSupervisorIntent = new Intent(context, SupervisorService.class);
            scheduledSupervisorIntent.setAction("Supervisor.ACTION_NSD_SCAN");
            // ContextCompat uses startForegroundService where the platform requires it for starts
            // from the background, and startService elsewhere.
            ContextCompat.startForegroundService(context, scheduledSupervisorIntent);
        } else {
            AppLog.logDebug(AlarmReceiver.class.getSimpleName(), "AlarmReceiver: Connected to WiFi: False", true);
        }
    }
}
