/*
 * Counts app launches in the "apprater" shared preferences and shows a rating prompt from the
 * fourth launch on, once a day has passed since the first. app_launched is the entry point: it
 * updates the stored counter and first-launch time, then calls showNewRateDialog, whose two
 * buttons lead to a store-review dialog or a feedback-email dialog. The choices that end the
 * prompts write "dontshowagain" through the editor passed down from app_launched, and app_launched
 * checks that flag before anything else. A second pair of methods records when a rewarded ad was
 * watched and checks whether that was within the last 24 hours.
 */
package com.galnotor.haisty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;

 public class AppRater {
  private final static String APP_PKG_NAME = AppRater.class.getPackage().getName();

  private final static int DAYS_UNTIL_PROMPT = 1;//Min number of days
  private final static int LAUNCHES_UNTIL_PROMPT = 4;//Min number of launches
  /**
   * Holds the count from the latest app_launched call in this process, so it stays 0 until that
   * runs; the dialogs read it to show "do not remind" only from the 7th launch on.
   */
  public static long launch_count = 0;

  public static void app_launched(Activity mActivity) {
    app_launched(mActivity, false);
  }

  public static void app_launched(Activity mActivity, boolean isToClose) {
    SharedPreferences prefs = mActivity.getSharedPreferences("apprater", 0);

    SharedPreferences.Editor editor = prefs.edit();

    //Increment launch counter
    launch_count = prefs.getLong("launch_count", 0) + 1;

    editor.putLong("launch_count", launch_count);

    //Check if user wants to skip
    if (prefs.getBoolean("dontshowagain", false)) {
      if (isToClose) {
        mActivity.finish();
      }
      // Committed before returning so the count keeps rising even with prompts switched off; the
      // first-launch date is never recorded on this path.
      editor.commit();
      return;
    }

    //Get date of first launch
    Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

    // 0 is the default for a missing key and so means "never recorded"; the time of the first
    // launch that gets here is stored once and kept from then on.
    if (date_firstLaunch == 0) {
      date_firstLaunch = System.currentTimeMillis();
      editor.putLong("date_firstlaunch", date_firstLaunch);
    }

    // Checked again on every launch from the 4th on, so "remind later" simply waits for the next
    // launch. Example: first launch at time T; a 4th launch at T + 2 h shows nothing, and a 5th at
    // T + 25 h passes the 86,400,000 ms check and shows the dialog.
    if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
      // show the rating dialog once enough days have passed since the first launch
      if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
        showNewRateDialog(mActivity, editor);
      }
    } else {
      // Only launches below the threshold finish the activity here; from the 4th launch on, unless
      // prompts are off, this method leaves the activity open.
      if (isToClose) {
        mActivity.finish();
      }
    }
    // One commit writes the counter and, on a first launch, the date; the dialog shown above does
    // not block, so its buttons commit this same editor again later.
    editor.commit();
  }

  /**
   * Single-step prompt: the rate button opens the store listing and stops future prompts, "remind
   * later" only dismisses, and "do not remind" stops prompts but is added only when launch_count
   * exceeds 6. With isToClose the activity finishes however the dialog is dismissed.
   */
  public static void showRateDialog(final Activity mContext, final SharedPreferences.Editor editor, boolean isToClose) {
    final String APP_TITLE = mContext.getString(R.string.app_name);
    final String RATE = mContext.getString(R.string.rate);
    final String GREET_TEXT_1 = mContext.getString(R.string.greet_text_one);
    final String GREET_TEXT_2 = mContext.getString(R.string.greet_text_two);
    final String REMIND_LATER = mContext.getString(R.string.remind_later);
    final String DO_NOT_REMIND = mContext.getString(R.string.do_not_remind);

    AlertDialog.Builder dialogBuilder = null;

    // android.R.style.Theme_Material_Light_Dialog_Alert exists only from API 21, so older devices
    // get the default dialog theme.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
    } else {
      dialogBuilder = new AlertDialog.Builder(mContext);
    }

    dialogBuilder.setTitle(RATE + " " + APP_TITLE);
    dialogBuilder.setMessage(GREET_TEXT_1 + " " + APP_TITLE + GREET_TEXT_2);
    dialogBuilder.setPositiveButton(RATE + " " + APP_TITLE, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // A null editor is accepted; the choice is then not saved and the prompt can return on a
        // later launch.
        if (editor != null) {
          editor.putBoolean("dontshowagain", true);
          editor.commit();
        }

        // Without a store app the exception is swallowed, as on the feedback path.
        try {
          mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PKG_NAME)));
        } catch (ActivityNotFoundException ex) {
        }
        dialog.dismiss();
      }
    });
    dialogBuilder.setNeutralButton(REMIND_LATER, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    if (launch_count > 6) {
      dialogBuilder.setNegativeButton(DO_NOT_REMIND, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
          }
          dialog.dismiss();
        }
      });
    }

    if (isToClose) {
      dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          mContext.finish();
        }
      });
    }
    dialogBuilder.create().show();
  }

  /**
   * First step of the prompt that app_launched shows: the positive button leads to
   * showPositiveRateDialog and the negative one to showNegativeRateDialog, both given the same
   * editor. Nothing is saved at this step, so closing it any other way leaves the prompt due on
   * the next launch.
   */
  public static void showNewRateDialog(final Activity mContext, final SharedPreferences.Editor editor) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

    dialogBuilder.setMessage(R.string.rating_first_dialog_msg);
    dialogBuilder.setPositiveButton(mContext.getString(R.string.rating_first_dialog_positive_btn_text), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppRater.showPositiveRateDialog(mContext, editor);
      }
    });

    dialogBuilder.setNegativeButton(mContext.getString(R.string.rating_first_dialog_negative_btn_text), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppRater.showNegativeRateDialog(mContext, editor);
      }
    });

    dialogBuilder.create().show();
  }


  public static void showPositiveRateDialog(final Activity mContext, final SharedPreferences.Editor editor) {

    AlertDialog.Builder dialogBuilder;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
    } else {
      dialogBuilder = new AlertDialog.Builder(mContext);
    }

    dialogBuilder.setMessage(R.string.rating_positive_dialog_msg);
    dialogBuilder.setPositiveButton(mContext.getString(R.string.rating_positive_dialog_positive_btn_text), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (editor != null) {
          editor.putBoolean("dontshowagain", true);
          editor.commit();
        }
        try {
          mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PKG_NAME)));
        } catch (ActivityNotFoundException ex) {
        }
        dialog.dismiss();
      }
    });

    dialogBuilder.setNegativeButton(mContext.getString(R.string.rating_positive_dialog_negative_btn_text), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    dialogBuilder.create().show();
  }


  /**
   * Offers a feedback email in place of a review. Sending and "do not remind" both set
   * "dontshowagain", while the neutral button only dismisses; "do not remind" is added only when
   * launch_count exceeds 6.
   */
  public static void showNegativeRateDialog(final Activity mContext, final SharedPreferences.Editor editor) {
    AlertDialog.Builder dialogBuilder;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
    } else {
      dialogBuilder = new AlertDialog.Builder(mContext);
    }

    dialogBuilder.setMessage(R.string.rating_negative_dialog_msg);
    dialogBuilder.setPositiveButton(mContext.getString(R.string.rating_negative_dialog_positive_btn_text), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (editor != null) {
          editor.putBoolean("dontshowagain", true);
          editor.commit();
        }

        String emailID = mContext.getString(R.string.help_email_id);
        String subject = mContext.getString(R.string.user_feedback_subject);
        String bodyText = mContext.getString(R.string.user_feedback_body_text);

        // ACTION_SENDTO with a mailto: Uri limits the choice to email apps; the address also goes
        // into EXTRA_EMAIL for apps that read it from there.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailID));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailID});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
        try {
          mContext.startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
        }
        dialog.dismiss();
      }
    });

    dialogBuilder.setNeutralButton(mContext.getString(R.string.rating_negative_dialog_negative_btn_text), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    if (launch_count > 6) {
      dialogBuilder.setNegativeButton(mContext.getString(R.string.do_not_remind), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
          }
          dialog.dismiss();
        }
      });
    }

    dialogBuilder.create().show();
  }

  /**
   * Stores the current time under "rewarded_ad_date" in the same preferences;
   * isToGrantStickersUsage measures its 24-hour window from this value.
   */
  public static void userWatchedRewardedAd(Context mContext) {
    SharedPreferences prefs = mContext.getSharedPreferences("apprater", 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong("rewarded_ad_date", System.currentTimeMillis());
    editor.apply();
    editor.commit();
  }

  /**
   * True for 86,400,000 ms (24 h) after the last recorded ad. With none recorded, rewardedAdDate
   * is 0, diff is the whole epoch time, and the result is false. A clock set earlier than
   * rewardedAdDate gives a negative diff and true.
   */
  public static boolean isToGrantStickersUsage(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
    long rewardedAdDate = prefs.getLong("rewarded_ad_date", 0);
    long diff = System.currentTimeMillis() - rewardedAdDate;
    return diff < 24 * 60 * 60 * 1000;
  }
}
