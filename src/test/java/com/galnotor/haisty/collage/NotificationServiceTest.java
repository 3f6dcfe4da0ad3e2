/*
 * Checks the home screen's reminder service with its static day length shortened. start() sets
 * DAY_TIME, builds the service and calls onHandleIntent directly. reminder() advances the emulated
 * clock, runs every service start that due alarms queued meanwhile, and reads notification 14.
 * DAY_TIME is shared by all tests, so it is put back after each one.
 */
package com.galnotor.haisty.collage;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.galnotor.haisty.HaistyHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder the home screen starts, with its day shortened to a few hundred milliseconds of the
 * emulated clock. An alarm that comes due starts the service as the system does.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void fireDueAlarms() {
        // Without this, alarms only sit in the shadow's list, and reminder() would never find a
        // queued service start to run.
        ShadowAlarmManager.setAutoSchedule(true);
    }

    @After
    public void restoreDay() {
        // The static would otherwise carry a shortened day into the next test; 1000*60*60*24 is
        // 86,400,000 ms, one day.
        NotificationService.DAY_TIME = 1000 * 60 * 60 * 24;
    }

    private static void start(Intent intent, long day) {
        // Set before the service is built, so whatever it schedules uses the shortened day.
        NotificationService.DAY_TIME = day;
        Robolectric.buildService(NotificationService.class, intent).create().get().onHandleIntent(intent);
    }

    /** The reminder (id 14) once posted, or null, after waitMs; the services started meanwhile are run. */
    private Notification reminder(long waitMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        // Drains every queued start; each run can schedule the next alarm with the current day
        // length.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            start(started, NotificationService.DAY_TIME);
        }
        return shadowOf(manager).getNotification(14);
    }

    @Test
    public void reminderPostedADayAfterHomeStartsIt() {
        Robolectric.buildActivity(HaistyHomeActivity.class).setup();
        // The home screen's start is run by hand with a 400 ms day: at 150 ms nothing is due yet,
        // and by 10,000 ms the alarm at 400 ms has fired.
        start(shadowOf(app).getNextStartedService(), 400);
        assertNull(reminder(150));
        Notification posted = reminder(10_000);
        assertEquals("Lets create some funny Hair Style Pics", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Create some create some funny hair style pics.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void newStartReplacesTheWaitingReminder() {
        Intent first = new Intent(app, NotificationService.class).putExtra("title", "first").putExtra("msg", "one");
        start(first, 800);
        // The second start uses a 200 ms day; seeing only "second" twice and a single notification
        // shows the first alarm's reminder never posts separately.
        start(new Intent(first).putExtra("title", "second"), 200);
        assertEquals("second", reminder(10_000).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("second", reminder(1000).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void reminderWaitsInASystemAlarmNotInThisProcess() {
        start(new Intent(app, NotificationService.class).putExtra("title", "t").putExtra("msg", "m"), 400);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Elapsed realtime plus the 400 ms day, so the alarm is set on the elapsed clock.
        assertEquals(SystemClock.elapsedRealtime() + 400, alarm.triggerAtTime);
        // The alarm's PendingIntent keeps the original extras, which the later service start reads
        // its title from.
        assertEquals("t", shadowOf(alarm.operation).getSavedIntent().getStringExtra("title"));
    }
}
