package com.cybetra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.cybetra.logger.Logger;
import com.cybetra.model.SKUType;
import com.cybetra.utils.MyTextView;
import com.cybetra.utils.UtilityMethods;

import java.util.Calendar;

public class BasePopupScreen extends BaseActivity {

    private static final int TIME_DIALOG_ID = 0;

    private static int counter = 0;

    protected TextView tvUnreadSmsTime;

    private int mDay;

    private int mYear;

    private int mMonth;

    private int mHour;

    private int mMinute;

    Animation translateOutAnimation;

    Animation translateInAnimation;

    private static final long ANIMATE_TIME = 200L;

    protected TextView tvPopUpHeading;

    protected ImageView ivCallPhoto;

    protected ImageView ivSmsPhoto;

    protected MyTextView showSmsText;

    protected Intent gIntent;

    protected int missedCallCount;

    protected int unreadSmsCount;

    protected int unreadMailLabelCount;

    protected String missedCallNumber;

    protected String unreadSmsNumber;

    protected String unreadSmsName;

    protected String missedCallName;

    protected String missedCallTime;

    protected String unreadSmsTime;

    protected String unreadMailLabelName;

    protected TextView tvMissedCallTime;

    protected MyTextView showText;

    protected MyTextView showMailText;

    protected TextView tvMoreCalls;

    protected TextView tvMoreSmses;

    protected SharedPreferences prefSettings;

    protected SharedPreferences.Editor prefEditor;

    protected RelativeLayout rvMissCall;

    protected RelativeLayout rvUnreadSms;

    protected RelativeLayout rvUnreadMail;

    protected TextView batteryLevel;

    protected TextView signalText;

    protected String alarmAction;

    protected boolean isBatteryAndSignalAlert;

    protected AdView adView;

    protected static final String TAG = "BasePopUpScreen";

    /**
     * Not the framework override: subclasses call this with the action used later by
     * removeAlarm(). setContentView must precede initVariables(), and prefs must be loaded before
     * the demo check and doOperations().
     */
    protected void onCreate(Bundle savedInstanceState, String alarm_action) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.pull_up_from_bottom,
                R.anim.push_out_to_bottom);
        setContentView(R.layout.popup_screen);
        alarmAction = alarm_action;
        getWindow()
                .setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initVariables();
        gIntent = getIntent();
        prefSettings = getSharedPreferences("prefs", MODE_PRIVATE);
        prefEditor = prefSettings.edit();
        isBatteryAndSignalAlert = false;

        // A missing demo_pref counts as the demo version. Without the SNOOZE purchase, both snooze
        // buttons are only greyed out. They stay clickable, and onClickSnooze then shows the buy
        // dialog.
        if (prefSettings.getBoolean("demo_pref", true)) {
            createAdd();
            Logger.printMessage("mcsa Pop up", "Show add", Logger.DEBUG);

            if (!prefSettings.getBoolean(SKUType.SNOOZE.toString(), false)) {
                Button snoozeCallbtn = (Button) findViewById(R.id.btn_snooze_call);
                snoozeCallbtn.setTextColor(getResources()
                        .getColor(R.color.GREY));
                snoozeCallbtn.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(
                                R.drawable.ic_audio_alarm_gray), null, null,
                        null);
                Button snoozeSmsBtn = (Button) findViewById(R.id.btn_snooze_sms);
                snoozeSmsBtn.setTextColor(getResources()
                        .getColor(R.color.GREY));
                snoozeSmsBtn.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(
                                R.drawable.ic_audio_alarm_gray), null, null,
                        null);
            }
        } else {
            Logger.printMessage("mcsa Pop up", "pro version installed", Logger.DEBUG);
        }

        translateOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.push_out_to_bottom);
        translateOutAnimation.setDuration(ANIMATE_TIME);

        translateInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.pull_up_from_bottom);
        translateInAnimation.setDuration(ANIMATE_TIME);

        doOperations();
    }

    private void initVariables() {
        showText = (MyTextView) findViewById(R.id.tv_showText);
        showSmsText = (MyTextView) findViewById(R.id.tv_showSmsText);
        tvUnreadSmsTime = (TextView) findViewById(R.id.tv_showSmsTime);
        tvMissedCallTime = (TextView) findViewById(R.id.tv_showCallTime);
        tvMoreCalls = (TextView) findViewById(R.id.tv_more_call);
        tvMoreSmses = (TextView) findViewById(R.id.tv_more_sms);
        tvPopUpHeading = (TextView) findViewById(R.id.tv_pop_up_heading);
        showText.requestFocus();
        showSmsText.requestFocus();
        batteryLevel = (TextView) findViewById(R.id.tv_battery_level);
        signalText = (TextView) findViewById(R.id.tv_signal_level);

        ivCallPhoto = (ImageView) findViewById(R.id.ic_call_photo);
        ivSmsPhoto = (ImageView) findViewById(R.id.ic_sms_photo);
        rvMissCall = (RelativeLayout) findViewById(R.id.missed_call_layout);
        rvUnreadSms = (RelativeLayout) findViewById(R.id.missed_sms_layout);
        rvUnreadMail = (RelativeLayout) findViewById(R.id.missed_mail_layout);
        showMailText = (MyTextView) findViewById(R.id.tv_showMailText);
    }

    protected void createAdd() {
        adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
        adView.setAdListener(new AdListener() {

            @Override
            public void onReceiveAd(Ad arg0) {

            }

            // When the ad opens a full-screen view, the popup is dismissed, which also sends the
            // alarm-removal broadcast.
            @Override
            public void onPresentScreen(Ad arg0) {
                onClickDismiss(null);
            }

            @Override
            public void onLeaveApplication(Ad arg0) {

            }

            @Override
            public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

            }

            @Override
            public void onDismissScreen(Ad arg0) {

            }
        });
    }

    /**
     * Broadcasts this screen's alarm action with the snooze id of the current intent. The id is 0
     * when the intent carries no such extra.
     */
    protected void removeAlarm() {
        Intent mIntent = new Intent();
        mIntent.setAction(alarmAction);
        mIntent.putExtra(
                "snooze_unique_id",
                gIntent.getIntExtra(
                        "snooze_unique_id",
                        0));

        sendBroadcast(mIntent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gIntent = intent;
        doOperations();
    }

    protected void doOperations() {
        // Order matters. Counts, numbers and the battery/signal flag are reset first so that a
        // value missing from prefs cannot leave a stale value from an earlier intent. Names are
        // looked up only after getData() has loaded the numbers.
        clearOldData();
        getData();
        Logger.printMessage("Popup Screen", "Missed call number :- "
                + missedCallNumber, Logger.DEBUG);
        Logger.printMessage("Popup Screen", "Unread SMS number :- "
                + unreadSmsNumber, Logger.DEBUG);
        getNamesFromNumber();
        // When a mail label count is present, the call and SMS rows are hidden first. The branches
        // below can show them again if their counts are non-zero.
        if (unreadMailLabelCount == 0) {
            rvUnreadMail.setVisibility(View.GONE);
        } else {
            rvUnreadMail.setVisibility(View.VISIBLE);
            rvMissCall.setVisibility(View.GONE);
            rvUnreadSms.setVisibility(View.GONE);
            String msg = getString(R.string.missed_mail_message,
                    unreadMailLabelName);
            showMailText.setText(Html.fromHtml(msg));
        }
        if (missedCallCount == 0 && unreadSmsCount != 0) {
            doOnlySmsOperations();
            rvUnreadSms.setVisibility(View.VISIBLE);
            rvMissCall.setVisibility(View.GONE);
        } else if (unreadSmsCount == 0 && missedCallCount != 0) {
            doOnlyMissCallOperations();
            findViewById(R.id.iv_line_betwen_views).setVisibility(View.GONE);
            rvUnreadSms.setVisibility(View.GONE);
            rvMissCall.setVisibility(View.VISIBLE);
        } else if (missedCallCount != 0 && unreadSmsCount != 0) {
            doBothSmsAndCallOperations();
            findViewById(R.id.iv_line_betwen_views).setVisibility(View.VISIBLE);
            rvMissCall.setVisibility(View.VISIBLE);
            rvUnreadSms.setVisibility(View.VISIBLE);
        }
        // Nothing to show: closes the popup and sends the alarm-removal broadcast. The battery or
        // signal flag alone keeps it open.
        if(missedCallCount==0&&unreadSmsCount==0&&unreadMailLabelCount==0&&isBatteryAndSignalAlert==false){
           onClickDismiss(null);
        }
    }

    /**
     * Numbers and times fall back to the "none" string rather than null, which
     * getNamesFromNumber() checks for.
     */
    private void clearOldData() {
        missedCallCount = 0;
        unreadSmsCount = 0;
        missedCallNumber = getString(R.string.none);
        unreadSmsNumber = getString(R.string.none);
        missedCallTime = getString(R.string.none);
        unreadSmsTime = getString(R.string.none);
        isBatteryAndSignalAlert = false;
    }

    protected void getData() {
        Logger.printMessage("Base Pop up Screen", "filling missed call data",
                Logger.DEBUG);
        missedCallCount = prefSettings.getInt("missed_call_count", 0);
        unreadSmsCount = prefSettings.getInt("unread_sms_count", 0);
        missedCallNumber = prefSettings.getString(
                "missed_call_number", getString(R.string.none));
        unreadSmsNumber = prefSettings.getString(
                "unread_sms_number", getString(R.string.none));
        missedCallTime = prefSettings.getString(
                "missed_call_time", getString(R.string.none));
        unreadSmsTime = prefSettings.getString(
                "unread_sms_time", getString(R.string.none));
        unreadMailLabelName = prefSettings.getString(
                "label_name",
                getString(R.string.none));
        unreadMailLabelCount = prefSettings.getInt(
                "label_unread_count", 0);
        checkBatteryLevelAndSignal();
    }

    protected void doOnlyMissCallOperations() {
        rvUnreadSms.setVisibility(View.GONE);
        rvMissCall.setVisibility(View.VISIBLE);
        Bitmap callContactBitmap = UtilityMethods.getPhoto(this,
                missedCallNumber);
        // When there is no contact photo, the image view keeps whatever it showed before.
        if (callContactBitmap != null) {
            ivCallPhoto.setImageBitmap(callContactBitmap);
        }
        showText.setText(missedCallName);
        // The first call is shown by name, so the rest are counted as extra. A count of 4 shows
        // "+3 more", and a count of 1 hides the label.
        if (missedCallCount > 1)
        {
            tvMoreCalls.setVisibility(View.VISIBLE);
            tvMoreCalls.setText("+" + (missedCallCount - 1) + " "
                    + getString(R.string.more));
        }
        else
        {
            tvMoreCalls.setVisibility(View.GONE);
        }
        tvMissedCallTime.setText(UtilityMethods
                .getFormattedDate(missedCallTime));
    }

    protected void doBothSmsAndCallOperations() {
        rvUnreadSms.setVisibility(View.VISIBLE);
        rvMissCall.setVisibility(View.VISIBLE);
        Bitmap callContactBitmap = UtilityMethods.getPhoto(this,
                missedCallNumber);
        Bitmap smsContactBitmap = UtilityMethods.getPhoto(this, unreadSmsNumber);
        if (callContactBitmap != null) {
            ivCallPhoto.setImageBitmap(callContactBitmap);
        }
        if (smsContactBitmap != null) {
            ivSmsPhoto.setImageBitmap(smsContactBitmap);
        }
        showText.setText(missedCallName);
        showSmsText.setText(unreadSmsName);
        if (missedCallCount > 1)
        {
            tvMoreCalls.setVisibility(View.VISIBLE);
            tvMoreCalls.setText("+" + (missedCallCount - 1) + " "
                    + getString(R.string.more));
        }
        else
        {
            tvMoreCalls.setVisibility(View.GONE);
        }
        if (unreadSmsCount > 1)
        {
            tvMoreSmses.setVisibility(View.VISIBLE);
            tvMoreSmses.setText("+" + (unreadSmsCount - 1) + " "
                    + getString(R.string.more));
        }
        else
        {
            tvMoreSmses.setVisibility(View.GONE);
        }
        tvMissedCallTime.setText(UtilityMethods
                .getFormattedDate(missedCallTime));
        tvUnreadSmsTime
                .setText(UtilityMethods.getFormattedDate(unreadSmsTime));
    }

    protected void doOnlySmsOperations() {
        rvUnreadSms.setVisibility(View.VISIBLE);
        rvMissCall.setVisibility(View.GONE);
        Bitmap smsContactBitmap = UtilityMethods.getPhoto(this, unreadSmsNumber);
        if (smsContactBitmap != null) {
            ivSmsPhoto.setImageBitmap(smsContactBitmap);
        }
        showSmsText.setText(unreadSmsName);
        if (unreadSmsCount > 1)
        {
            tvMoreSmses.setVisibility(View.VISIBLE);
            tvMoreSmses.setText("+" + (unreadSmsCount - 1) + " "
                    + getString(R.string.more));
        }
        else
        {
            tvMoreSmses.setVisibility(View.GONE);
        }
        tvUnreadSmsTime
                .setText(UtilityMethods.getFormattedDate(unreadSmsTime));
    }

    /**
     * Each alert that is switched on in prefs sets isBatteryAndSignalAlert, which keeps the popup
     * open when there are no calls, SMS or mail. 25 is the level shown when none has been stored.
     */
    protected void checkBatteryLevelAndSignal() {
        if (prefSettings.getBoolean("battery_alert_alarm_on",false)) {
            batteryLevel.setVisibility(View.VISIBLE);
            batteryLevel.setText(getString(R.string.battery_level_text,
                    prefSettings.getInt("battery_level", 25)));
            isBatteryAndSignalAlert = true;
        } else {
            batteryLevel.setVisibility(View.GONE);
        }
        if (prefSettings.getBoolean(
                "signal_alert_alarm_on", false)) {
            signalText.setVisibility(View.VISIBLE);
            isBatteryAndSignalAlert = true;
        } else {
            signalText.setVisibility(View.GONE);
        }

    }

    /**
     * The lookup runs only when the count is positive and the number is not the "none" placeholder
     * (compared ignoring case). Otherwise the name field keeps whatever value it already had.
     */
    protected void getNamesFromNumber() {
        if (missedCallCount > 0 && missedCallNumber != null) {
            // if number is none, do not search
            if (!missedCallNumber.equalsIgnoreCase(getString(R.string.none)))
                missedCallName = UtilityMethods.getName(this, missedCallNumber);
            Logger.printMessage("Popup Screen", "Missed call name :- "
                    + missedCallName, Logger.DEBUG);
        }
        if (unreadSmsCount > 0 && unreadSmsNumber != null) {
            // if number is none, do not search
            if (!unreadSmsNumber.equalsIgnoreCase(getString(R.string.none)))
                unreadSmsName = UtilityMethods.getName(this, unreadSmsNumber);

            Logger.printMessage("Popup Screen", "Unread SMS name :- "
                    + unreadSmsName, Logger.DEBUG);
        }

    }

    /**
     * Builds the target from the date saved by setTime() and the hour and minute from the picker.
     * Seconds and milliseconds keep the values from when getInstance() ran, so they roughly cancel
     * against nowCalendar.
     */
    private void setReminder() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, mMonth);
        calendar.set(Calendar.DATE, mDay);
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MINUTE, mMinute);
        calendar.set(Calendar.HOUR_OF_DAY, mHour);
        calendar.add(Calendar.SECOND, 0);
        // at this point calendar contains the alarm time set by user

        Calendar nowCalendar = Calendar.getInstance();
        if (calendar.getTimeInMillis() - nowCalendar.getTimeInMillis() > 24 * 60 * 60 * 1000L)
            calendar.add(Calendar.DATE, -1);
        // if alarm time before current system time denied
        if (calendar.getTimeInMillis() < nowCalendar.getTimeInMillis()) {
            Toast mToast = Toast.makeText(this,
                    R.string.reminder_not_set_invalid_time, Toast.LENGTH_LONG);
            mToast.show();
        } else {
            // diff (seconds to set alarm after)
            long diff = (calendar.getTimeInMillis() - nowCalendar
                    .getTimeInMillis()) / 1000;
            prefEditor
                    .putInt("snooze_frequency", (int) diff);
            prefEditor.commit();
            Logger.printMessage("BasePopUpScreen",
                    "Custom rejected alarm settings : - " + diff, Logger.DEBUG);

            // The chosen delay is saved before the purchase check, so it stays in prefs even when
            // only the buy dialog is shown.
            if (prefSettings.getBoolean("demo_pref", true)
                    && !prefSettings.getBoolean(SKUType.SNOOZE.toString(),
                            false)) {
                UtilityMethods.showBuyDialog(this, SKUType.SNOOZE);
            } else {

                UtilityMethods.startAlarmService(getApplicationContext(), true,
                        gIntent.getIntExtra(
                                "snooze_unique_id",
                                0));
            }
            Toast mToast = Toast.makeText(this, getString(
                    R.string.reminder_set_successfully,
                    UtilityMethods.getTime(calendar)), Toast.LENGTH_LONG);
            mToast.show();
            finish();
        }

    }

    /**
     * Static, so the skip count is shared by every instance. On API 16 and 17 it runs 0 → 1 (first
     * call ignored) → back to 0 on the second call, which is the one that sets the reminder.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay,
                int minute) {
            // on API 16 and 17 this is called twice, so the first call is skipped
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                counter++;
                if (counter == 1) {
                    return;
                }
                counter = 0;
            }
            mHour = hourOfDay;
            mMinute = minute;
            Logger.printMessage(TAG, "Time Picker Set", Logger.INFO);
            setReminder();
        }
    };

    /**
     * TIME_DIALOG_ID (0) is the snooze time picker. Id 2 is the buy prompt, whose positive button
     * removes the alarm and then opens the market listing.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case TIME_DIALOG_ID:
            timePickerDialog = new TimePickerDialog(this,
                    mTimeSetListener, mHour, mMinute, false);

            timePickerDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Logger.printMessage(TAG, "Time Picker Cancelled", Logger.INFO);
                            dialog.dismiss();
                            // Resets the double-call skip count so that a cancelled picker on API
                            // 16 or 17 does not leave it at 1 and make the next real selection be
                            // ignored.
                            counter = 0;
                        }
                    });
            return timePickerDialog;
        case 2:
            LayoutInflater inflater = LayoutInflater.from(this);
            View buyDialogView = inflater.inflate(
                    R.layout.alert_dialog_buy, null);
            AlertDialog completeAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.sorry)
                    .setView(buyDialogView)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    removeAlarm();
                                    Intent intent = new Intent(
                                            Intent.ACTION_VIEW);
                                    intent.setData(Uri
                                            .parse("market://details?id=com.cybetra.activity.license"));
                                    startActivity(intent);
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create();
            return completeAlertDialog;
        }

        return null;
    }

    public void onClickCallMissed(View v) {
        Intent i = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + missedCallNumber));
        startActivity(i);
        onClickDismiss(null);
    }

    /**
     * Replies by SMS to the missed caller's number, not the SMS sender's.
     */
    public void onClickSmsMissed(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("sms:" + missedCallNumber));
        startActivity(i);
        onClickDismiss(null);
    }

    public void onClickCallUnread(View v) {
        Intent i = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + unreadSmsNumber));
        startActivity(i);
        onClickDismiss(null);
    }

    public void onClickMissedCallList(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(android.provider.CallLog.Calls.CONTENT_URI
                        .toString()));
        i.setType("vnd.android.cursor.dir/calls");
        startActivity(i);
        onClickDismiss(null);
    }

    public void onClickMissedSmsList(View v) {
        // The messaging app is opened by MIME type in a new task, bringing an existing instance to
        // the top.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setType("vnd.android-dir/mms-sms");
        startActivity(i);
        onClickDismiss(null);

    }

    public void onClickSmsUnread(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("sms:" + unreadSmsNumber));
        startActivity(i);
        onClickDismiss(null);

    }

    public void onClickMissedMailList(View v) {
        Intent i = getPackageManager().getLaunchIntentForPackage(
                "com.google.android.gm");
        startActivity(i);
        onClickDismiss(null);
    }

    public void onClickMissedChatList(View v) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setComponent(new ComponentName("com.google.android.talk",
                "com.google.android.talk.SigningInActivity"));
        startActivity(i);
        onClickDismiss(null);

    }

    /**
     * Every action button ends here, so opening any action also sends the alarm-removal broadcast.
     */
    public void onClickDismiss(View v) {
        removeAlarm();
        finish();
    }

    /**
     * Without the SNOOZE purchase in demo mode, the buy dialog is shown instead of the snooze
     * options.
     */
    public void onClickSnooze(View view) {
        UtilityMethods.logFlurryEvent(
                "event_feature_snooze_clicked", null, null);
        if(prefSettings.getBoolean("demo_pref", true) && !prefSettings
                .getBoolean(SKUType.SNOOZE.toString(), false)) {
            UtilityMethods.showBuyDialog(this, SKUType.SNOOZE);
        } else {
            animateAndShow();
        }
     }

    /**
     * The initial option rows slide out, and after ANIMATE_TIME, which is also the animation
     * duration, they are swapped for the snooze rows, which slide in. The same two Animation
     * objects are shared by all three row pairs.
     */
    private void animateAndShow() {

        final LinearLayout llInitial = (LinearLayout) findViewById(R.id.ll_initial_options);
        final LinearLayout llSnooze = (LinearLayout) findViewById(R.id.ll_snooze_options);
        final LinearLayout llInitialSms = (LinearLayout) findViewById(R.id.ll_initial_options_sms);
        final LinearLayout llSnoozeSms = (LinearLayout) findViewById(R.id.ll_snooze_options_sms);
        final LinearLayout llInitialMail = (LinearLayout) findViewById(R.id.ll_initial_options_mail);
        final LinearLayout llSnoozeMail = (LinearLayout) findViewById(R.id.ll_snooze_options_mail);

        llInitial.setAnimation(translateOutAnimation);
        llInitialSms.setAnimation(translateOutAnimation);
        llInitialMail.setAnimation(translateOutAnimation);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                llInitial.setVisibility(View.GONE);
                llSnooze.setVisibility(View.VISIBLE);
                llSnooze.setAnimation(translateInAnimation);

                llInitialSms.setVisibility(View.GONE);
                llSnoozeSms.setVisibility(View.VISIBLE);
                llSnoozeSms.setAnimation(translateInAnimation);

                llInitialMail.setVisibility(View.GONE);
                llSnoozeMail.setVisibility(View.VISIBLE);
                llSnoozeMail.setAnimation(translateInAnimation);
            }
        }, ANIMATE_TIME);
    }

    private TimePickerDialog timePickerDialog;

    /**
     * Stores 1800 seconds (30 minutes) as the snooze delay, committed before the purchase check.
     */
    public void onClickSnoozeFiveMins(View view) {
        UtilityMethods.logFlurryEvent(
                "event_feature_snooze_used",
                "key_time_value", "Thirty Mins");
        prefEditor.putInt("snooze_frequency", 1800);
        prefEditor.commit();
        if(prefSettings.getBoolean("demo_pref", true) && !prefSettings
                .getBoolean(SKUType.SNOOZE.toString(), false)) {
            UtilityMethods.showBuyDialog(this, SKUType.SNOOZE);
        } else {
            UtilityMethods.startAlarmService(getApplicationContext(), true,
                    gIntent.getIntExtra("snooze_unique_id",
                            0));
            finish();
        }
    }

    /**
     * Stores 3600 seconds (60 minutes) as the snooze delay, committed before the purchase check.
     */
    public void onClickSnoozeTenMins(View view) {
        UtilityMethods.logFlurryEvent(
                "event_feature_snooze_used",
                "key_time_value", "one hour");
        prefEditor.putInt("snooze_frequency", 3600);
        prefEditor.commit();
        if(prefSettings.getBoolean("demo_pref", true) && !prefSettings
                .getBoolean(SKUType.SNOOZE.toString(), false)) {
            UtilityMethods.showBuyDialog(this, SKUType.SNOOZE);
        } else {
            UtilityMethods.startAlarmService(getApplicationContext(), true,
                    gIntent.getIntExtra(
                            "snooze_unique_id",
                            0));
            finish();
        }
    }

    /**
     * setTime() must run before showDialog so that the picker opens with the default time.
     */
    public void onClickSnoozeLater(View arg0) {
        UtilityMethods.logFlurryEvent(
                "event_feature_snooze_used",
                "key_time_value", "Later");
        setTime();
        showDialog(TIME_DIALOG_ID);
        timePickerDialog.updateTime(mHour, mMinute);
    }

    /**
     * Defaults the picker to five minutes from now. The date is also taken from that shifted time,
     * so just before midnight it is the next day's date; setReminder moves a time still to come
     * tonight back to today.
     */
    private void setTime() {
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 5);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onClickDismiss(null);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.pull_up_from_bottom,
                R.anim.push_out_to_bottom);
    }
}
