package com.galnotor.haisty.collage;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galnotor.haisty.HaistyHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder the home screen starts, with its day shortened to a few hundred milliseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void restoreDay() {
        NotificationService.DAY_TIME = 1000 * 60 * 60 * 24;
    }

    private static void start(Intent intent, long day) {
        NotificationService.DAY_TIME = day;
        Robolectric.buildService(NotificationService.class, intent).create().get().onHandleIntent(intent);
    }

    /** The reminder (id 14) once posted, or null after waitMs. */
    private Notification reminder(long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        Notification posted;
        while ((posted = shadowOf(manager).getNotification(14)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return posted;
    }

    @Test
    public void reminderPostedADayAfterHomeStartsIt() throws Exception {
        Robolectric.buildActivity(HaistyHomeActivity.class).setup();
        start(shadowOf(app).getNextStartedService(), 400);
        assertNull(reminder(150));
        Notification posted = reminder(10_000);
        assertEquals("Lets create some funny Hair Style Pics", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Create some create some funny hair style pics.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void newStartReplacesTheWaitingReminder() throws Exception {
        Intent first = new Intent(app, NotificationService.class).putExtra("title", "first").putExtra("msg", "one");
        start(first, 800);
        start(new Intent(first).putExtra("title", "second"), 200);
        assertEquals("second", reminder(10_000).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Thread.sleep(1000);
        assertEquals("second", reminder(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, shadowOf(manager).size());
    }
}
