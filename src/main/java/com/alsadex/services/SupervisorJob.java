/*
 * Scheduled job that keeps the app's alarms in place. If AlarmScheduler reports none, it schedules
 * them; otherwise it cancels and reschedules them, so every run ends with a freshly set alarm.
 */
package com.alsadex.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.alsadex.carte.R;
import com.alsadex.mist.AlarmScheduler;
import com.alsadex.mist.AppLog;

public class SupervisorJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        AppLog.logDebug("SupervisorJob", getString(R.string.scheduled_job_executed) + " (" + AppLog.currentDateTime() + "): " + getString(R.string.reinforcing_alarms), true);
        if (!AlarmScheduler.isAlarmScheduled(this)) {
            AppLog.logDebug("SupervisorJob", "Alarms not set. Setting them again.", true);
            AlarmScheduler.scheduleAlarm(this);
        } else {
            AppLog.logDebug("SupervisorJob", "Alarms already set. Cleaning up and creating them again.", true);
            AlarmScheduler.cancelAlarm(this);
            AlarmScheduler.scheduleAlarm(this);
        }
       // Returning false tells JobScheduler the work finished on this thread and jobFinished need
       // not be called.
       return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks JobScheduler not to reschedule the job if it is stopped early.
        return false;
    }
}
