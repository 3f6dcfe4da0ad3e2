package com.galnotor.haisty.collage;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.galnotor.haisty.HaistyHomeActivity;
import com.galnotor.haisty.R;

import java.util.TimerTask;

/**
 * Posts one reminder notification a day after each start. The system's alarm keeps the day, so the
 * reminder comes even when this process is gone by then.
 */
public class NotificationService extends IntentService {
    private static TimerTask timerTask;
    /**
     * One day in milliseconds is 1000 * 60 * 60 * 24 = 86,400,000.
     */
    static long DAY_TIME = 1000 * 60 * 60 * 24;

    public NotificationService() {
        super("Hair Style Reminder");
        Log.d("DEBUG", "NotificationService Constructor Called");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("DEBUG", "onStartCommand " + intent.getPackage());

        final String title = intent.getStringExtra("title");
        final String msg = intent.getStringExtra("msg");

        timerTask = new TimerTask() {
            // The id is fixed, so a new reminder replaces the previous one instead of adding
            // another.
            private int mId = 14;

            public void run() {
                Log.d("DEBUG", "Adding notification to the ActionBar");

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                        .setContentTitle(title) //set Title
                        .setAutoCancel(true)
                        .setContentText(msg) //set Text
                        .setSmallIcon(R.drawable.icon); //set Icon


                Intent resultIntent = new Intent(getApplicationContext(), HaistyHomeActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

                stackBuilder.addParentStack(HaistyHomeActivity.class);

                stackBuilder.addNextIntent(resultIntent);

                // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent instead of
                // keeping its old extras.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder.setContentIntent(resultPendingIntent);

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                mNotificationManager.notify(mId, mBuilder.build());
            }
        };

        // The alarm starts this service again a day later with the same extras, marked "due", and
        // that start posts the reminder. Every start gives the same PendingIntent, so a new start
        // replaces the waiting alarm and only the latest intent's reminder fires.
        if (intent.getBooleanExtra("due", false)) {
            timerTask.run();
        } else {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + DAY_TIME,
                    PendingIntent.getService(this, 0, new Intent(intent).putExtra("due", true), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }


}
