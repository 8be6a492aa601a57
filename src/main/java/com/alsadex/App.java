/*
 * Runs at process start. It initialises the DBFlow database named "AppDatabase" with Migrations as
 * its database class, starts Bugsnag error reporting, restricts DBFlow logging to errors, and
 * registers two notification channels.
 */
package com.alsadex;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.alsadex.migrations.Migrations;
import com.bugsnag.android.Bugsnag;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {



    private void createNotificationChannels(){
            // The channel API exists only from Android O (API 26), so earlier versions create
            // nothing here.
            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O){
            // The first argument is the channel id that notifications must name when posted; the
            // second is the name users see. Both channels use default importance.
            NotificationChannel serviceChannel = new NotificationChannel("foregroundServiceChannel","Mandatory notification for foreground services", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel notificationChannel = new NotificationChannel("pushNotificationChannel","Push notifications",NotificationManager.IMPORTANCE_DEFAULT);
                List<NotificationChannel> channelList = new ArrayList<NotificationChannel>();
                channelList.add(serviceChannel);
                channelList.add(notificationChannel);
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannels(channelList);
            }
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // DBFlow must be initialised before any model is loaded or saved, so this runs first.
        FlowManager.init(FlowConfig.builder(getApplicationContext())
                .addDatabaseConfig(DatabaseConfig.builder(Migrations.class)
                        .databaseName("AppDatabase")
                        .build())
                .build());

        Bugsnag.init(this);
        FlowLog.setMinimumLoggingLevel(FlowLog.Level.E);

        createNotificationChannels();


    }

}
