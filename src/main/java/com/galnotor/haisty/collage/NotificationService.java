package com.galnotor.haisty.collage;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.galnotor.haisty.HaistyHomeActivity;
import com.galnotor.haisty.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Posts one reminder notification a day after each intent.
 */
public class NotificationService extends IntentService {
    private static Timer timer;
    private static TimerTask timerTask;
    /**
     * One day in milliseconds is 1000 * 60 * 60 * 24 = 86,400,000.
     */
    static long DAY_TIME = 1000 * 60 * 60 * 24;

    public NotificationService() {
        super("Hair Style Reminder");
        Log.d("DEBUG", "NotificationService Constructor Called");
        if (timer != null)
            timer.cancel();
        timer = new Timer();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("DEBUG", "onStartCommand " + intent.getPackage());

        final String title = intent.getStringExtra("title");
        final String msg = intent.getStringExtra("msg");

        // The timer is static, so cancelling it drops any reminder still waiting. Only the latest
        // intent's reminder fires.
        if (timer != null)
            timer.cancel();
        timer = new Timer();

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

        timer.schedule(timerTask, DAY_TIME);
    }


}
