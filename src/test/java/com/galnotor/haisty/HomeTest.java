/*
 * Drives HaistyHomeActivity under Robolectric and checks what each start does: the storage
 * permission request, the reminder service, the buttons and popup menu that start other
 * activities, and the rating prompt. Each test builds fresh activities with home(), but the
 * "apprater" preferences persist across those starts within a test, so launched() must run before
 * the home() whose prompt it is meant to shape. click() checks and answers the latest dialog, then
 * runs the looper so the next dialog or activity appears. answer() registers an activity so that
 * an implicit intent can resolve.
 */
package com.galnotor.haisty;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.widget.LikeView;
import com.galnotor.haisty.collage.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen as the user starts it: its buttons, its menu and the rating prompt it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds launch_count, date_firstlaunch and dontshowagain; tests set the first two before a
     * start and read all three after it.
     */
    private final SharedPreferences rater = app.getSharedPreferences("apprater", 0);

    /**
     * setup() runs create, start and resume, and idling the main looper then runs posted work such
     * as showing the rating dialog. Clearing the started activities drops the permission request,
     * so a test's next getNextStartedActivity sees only what the test itself triggers.
     */
    private static HaistyHomeActivity home() {
        HaistyHomeActivity home = Robolectric.buildActivity(HaistyHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clearNextStartedActivities(); // the permission request
        return home;
    }

    /** Sets the stored launch count and puts the first launch daysAgo days back. */
    private void launched(long count, int daysAgo) {
        // Milliseconds per day times daysAgo, computed as a long, minus one more millisecond. For
        // daysAgo 1 the first launch is stored 86,400,001 ms ago, just past a full day. commit()
        // writes synchronously, so the next home() reads the new values.
        rater.edit().putLong("launch_count", count)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * 86_400_000L - 1).commit();
    }

    /** Clicks the button of the latest dialog, which must show the given message, and returns it. */
    private static AlertDialog click(int message, int button) {
        // The message is compared as text against the string resource. Idling after the click lets
        // a follow-up dialog or activity appear before the caller checks. The dialog is returned
        // so callers can inspect its buttons afterwards.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void startAsksStorageStartsReminderAndCountsLaunch() {
        HaistyHomeActivity home = home();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Takes the oldest recorded service start, here the reminder with its title and message
        // extras.
        Intent reminder = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), reminder.getComponent().getClassName());
        assertEquals("Lets create some funny Hair Style Pics", reminder.getStringExtra("title"));
        assertEquals("Create some create some funny hair style pics.", reminder.getStringExtra("msg"));
        // On clean preferences, one start makes the stored count 1.
        assertEquals(1, rater.getLong("launch_count", 0));
        LinearLayout row = home.findViewById(R.id.llForFacebookLike);
        assertTrue(row.getChildAt(0) instanceof LikeView);
        for (View v : new View[]{row.getChildAt(0), home.findViewById(R.id.plus_one_button),
                home.findViewById(R.id.adView), home.findViewById(R.id.btnCamera)}) {
            // Each view must be visible and laid out with a nonzero size, not merely present.
            assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        }
    }

    @Test
    public void buttonsOpenEditorForCameraOrGalleryAndMyWork() {
        HaistyHomeActivity home = home();
        ShadowActivity shadow = shadowOf(home);
        // pickups[i] is the HsPickup extra expected from button ids[i]. Each intent is taken off
        // the queue, so the next click's intent is the one read next.
        String[] pickups = {"HsCamera", "HsGallery"};
        int[] ids = {R.id.btnCamera, R.id.btnGallery};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent edit = shadow.getNextStartedActivity();
            assertEquals(HairStyleEditActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals("mannualCollage", edit.getStringExtra("collageType"));
            assertEquals(pickups[i], edit.getStringExtra("HsPickup"));
        }
        home.findViewById(R.id.btnMyWork).performClick();
        assertEquals(MyCollectionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuSharesRatesShowsMoreAppsAndPrivacyPolicy() {
        HaistyHomeActivity home = home();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.btnMenu).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(4, menu.size());

        menu.performIdentifierAction(R.id.share_app, 0);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galnotor.haisty"));
        menu.performIdentifierAction(R.id.rate_app, 0);
        assertEquals("market://details?id=com.galnotor.haisty", shadow.getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.more_apps, 0);
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));

        // While no activity can show an https page, nothing starts and a toast appears instead.
        // Once answer() registers one, the same item starts a VIEW intent with an https Uri.
        menu.performIdentifierAction(R.id.privacy_policy, 0);
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Could not load the page. Please try later.. ", ShadowToast.getTextOfLatestToast());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        answer(browser, web);
        menu.performIdentifierAction(R.id.privacy_policy, 0);
        Intent page = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https", page.getData().getScheme());
    }

    private void answer(ComponentName component, IntentFilter filter) {
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so a filter without it
        // would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void ratingPromptFromFourthLaunchADayAfterFirstOpensStore() {
        // Trace of launch_count: this start makes it 1, and launched(1, 1) keeps 1 but moves the
        // first launch a day back. The next two starts make 2 and 3 with no dialog, and the fourth
        // start makes 4, where the prompt shows.
        home();
        launched(1, 1);
        home();
        home();
        assertNull(ShadowDialog.getLatestDialog());
        HaistyHomeActivity fourth = home();
        // Yes on the first question, then yes on the rate prompt, opens the store page and sets
        // dontshowagain.
        click(R.string.rating_first_dialog_msg, DialogInterface.BUTTON_POSITIVE);
        click(R.string.rating_positive_dialog_msg, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.galnotor.haisty", shadowOf(fourth).getNextStartedActivity().getDataString());
        assertTrue(rater.getBoolean("dontshowagain", false));
        home();
        // No new dialog shows on this start, so the latest dialog is still the dismissed one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unhappyPathSendsFeedbackEmail() {
        // Count 3 with a first launch today: this start makes 4, yet no prompt shows because a day
        // has not passed.
        launched(3, 0);
        home();
        assertNull(ShadowDialog.getLatestDialog());
        // Count 4 with the first launch a day back: this start makes 5 and the prompt shows.
        launched(4, 1);
        HaistyHomeActivity home = home();
        click(R.string.rating_first_dialog_msg, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, feedback.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        answer(new ComponentName("org.example.mail", "org.example.mail.Compose"), mail);
        // With activity checking on, a startActivity that resolves to nothing fails, so the mail
        // handler registered above is needed for the email to start.
        shadowOf(app).checkActivities(true);
        click(R.string.rating_negative_dialog_msg, DialogInterface.BUTTON_POSITIVE);
        Intent email = shadowOf(home).getNextStartedActivity();
        assertEquals("mailto:" + app.getString(R.string.help_email_id), email.getDataString());
        assertEquals(app.getString(R.string.user_feedback_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    @Test
    public void laterKeepsPromptingAndDoNotRemindFromSeventhLaunch() {
        // Count 5 with the first launch a day back: this start makes 6.
        launched(5, 1);
        home();
        click(R.string.rating_first_dialog_msg, DialogInterface.BUTTON_NEGATIVE);
        // The neutral button defers the prompt: dontshowagain stays false, so the seventh start
        // prompts again.
        AlertDialog sixth = click(R.string.rating_negative_dialog_msg, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(View.GONE, sixth.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(rater.getBoolean("dontshowagain", false));
        HaistyHomeActivity seventh = home();
        click(R.string.rating_first_dialog_msg, DialogInterface.BUTTON_NEGATIVE);
        // On the seventh launch the negative button can be clicked; it starts no activity and
        // stops future prompts.
        click(R.string.rating_negative_dialog_msg, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(seventh).getNextStartedActivity());
        assertTrue(rater.getBoolean("dontshowagain", false));
    }
}
