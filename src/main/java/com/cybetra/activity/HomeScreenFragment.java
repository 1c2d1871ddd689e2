/*
 * Shows the app's home screen. It inflates the main layout, sends taps on the rows, buttons and
 * icons to one click dispatcher, and mirrors the "prefs" SharedPreferences into the UI each time
 * the fragment resumes. A master switch enables or disables the CallReceiver component and shows
 * or hides the three alert sections. The same switch starts or stops the mail/chat alarm and the
 * battery and signal services, each according to its own flag. Other taps open per-alert settings
 * screens, a store listing, sharing, the FAQ list or a factory-reset dialog. initCreate must run
 * before init, because init uses the views, preferences and component that initCreate fills in.
 */
package com.cybetra.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelrivan.socialmediaintegration.SocialMediaActivity;
import com.cybetra.logger.Logger;
import com.cybetra.reciever.CallReceiver;
import com.cybetra.service.BatteryService;
import com.cybetra.service.MailAndChatService;
import com.cybetra.service.SignalService;
import com.cybetra.utils.Constants;
import com.cybetra.utils.UtilityMethods;

import java.util.ArrayList;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * Serves as the single click listener for every view wired in initCreate, and onClick routes each
 * tap by view id.
 */
public class HomeScreenFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = HomeScreenActivity.class.getSimpleName();
	private CheckBox cbUseIntALert;
	private View view;
	
	private ImageView missCallIcon;
	private ImageView missSmsIcon;
	private ImageView missMailIcon;
	private ImageView lowBatteryIcon;
	private ImageView lowSignalIcon;
	private ImageView missedIncomingIcon;
	private ImageView missedOutgoingIcon;
	private ImageView missChatIcon;
	/**
	 * Names the CallReceiver component; enabling or disabling it is how the master switch turns
	 * call handling on and off without killing the process.
	 */
	ComponentName cn;
	PackageManager packageManager;
	
	ArrayList<String> saveSelectedContact = new ArrayList<String>();
	
	Switch toggleSwitchApp;
	
	Uri uri;
	
	/**
	 * Private "prefs" file shared with the settings screens. Defaults differ per key: enable_app,
	 * enable_missedcall_service and enable_sms_service default to true, and the other flags read
	 * here default to false.
	 */
	SharedPreferences prefSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static Fragment newInstance() {
		Fragment fragment = new HomeScreenFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main, null);
		
		// Looks up views and sets listeners once per view creation; state from preferences is
		// applied later, in onResume through init.
		initCreate();
		
    	return view;
	}
	
	private void initCreate() {
		
		toggleSwitchApp = (Switch) view.findViewById(R.id.toggle_switch_app);
		
		cbUseIntALert = (CheckBox) view.findViewById(R.id.cb_intelligent_call);
		cbUseIntALert.setOnClickListener(this);
		
		view.findViewById(R.id.rl_layout_miss_call).setOnClickListener(this);
		view.findViewById(R.id.btn_missed_call_settings).setOnClickListener(this);
		
		missCallIcon = (ImageView) view.findViewById(R.id.miss_call_icon);
		missCallIcon.setOnClickListener(this);
		
		missedIncomingIcon = (ImageView) view.findViewById(R.id.incoming_miss_icon);
		missedIncomingIcon.setOnClickListener(this);
		
		missedOutgoingIcon = (ImageView) view.findViewById(R.id.outgoing_rejected_icon);
		missedOutgoingIcon.setOnClickListener(this);
		
		view.findViewById(R.id.rl_layout_miss_sms).setOnClickListener(this);
		view.findViewById(R.id.btn_unread_sms_settings).setOnClickListener(this);
		
		missSmsIcon = (ImageView) view.findViewById(R.id.miss_sms_icon);
		missSmsIcon.setOnClickListener(this);
		
		missMailIcon = (ImageView) view.findViewById(R.id.mail_miss_icon);
		missMailIcon.setOnClickListener(this);
		
		view.findViewById(R.id.btn_other_alerts_settings).setOnClickListener(this);
		view.findViewById(R.id.rl_layout_other_alerts).setOnClickListener(this);
		
		lowBatteryIcon = (ImageView) view.findViewById(R.id.ic_low_battery);
		lowBatteryIcon.setOnClickListener(this);
		
		lowSignalIcon = (ImageView) view.findViewById(R.id.ic_signal_low);
		lowSignalIcon.setOnClickListener(this);
		
		view.findViewById(R.id.btn_factory_settings).setOnClickListener(this);
		
		view.findViewById(R.id.btn_rate).setOnClickListener(this);
		view.findViewById(R.id.btn_share).setOnClickListener(this);
		view.findViewById(R.id.btn_feedback).setOnClickListener(this);
		
		prefSettings = getActivity().getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		
		packageManager = getActivity().getApplicationContext().getPackageManager();
	    cn = new ComponentName(getActivity().getApplicationContext(), CallReceiver.class);
		
	}
	
	/**
	 * Re-applies stored preferences to the switch, checkbox and icons. It runs from onResume, so
	 * changes made in the settings screens show up when the user comes back.
	 */
	private void init() {
		
		// The listener is attached before setChecked. So whenever the switch's current state
		// differs from the stored one, the call below fires it, and the preference write,
		// component change and service work run again.
		toggleSwitchApp.setOnCheckedChangeListener(appEnableChangeListener);
		// With no stored value the app counts as enabled: the receiver is enabled, the sections
		// are shown and any flagged services are started.
		if(prefSettings.getBoolean("enable_app", true)) {
			toggleSwitchApp.setChecked(true);
			packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			cbUseIntALert.setEnabled(true);
			showAllViews();
			enableServices();
		} else {
			toggleSwitchApp.setChecked(false);
			packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			cbUseIntALert.setEnabled(false);
			hideAllViews();
			disableServices();
		}
		
		
		// The checkbox only mirrors the stored flag here; its enabled state was already set above
		// from enable_app.
		if(prefSettings.getBoolean("use_int_alert", false)) {
			cbUseIntALert.setChecked(true);
		}
		else {
			cbUseIntALert.setChecked(false);
		}
		
		
		// Each icon shows a selected or default selector drawable according to its own flag, and
		// only missed calls and SMS start out selected.
		if (prefSettings.getBoolean( "enable_missedcall_service", true) == true) {
			missCallIcon.setImageResource(R.drawable.ic_miss_call_selected_selector);
		}
		else {
			missCallIcon.setImageResource(R.drawable.ic_miss_call_default_selector);
		}
		
		if(prefSettings.getBoolean("enable_incoming_service", false) == true) {
			missedIncomingIcon.setImageResource(R.drawable.ic_miss_incoming_selected_selector);
		}
		else {
			missedIncomingIcon.setImageResource(R.drawable.ic_miss_incoming_default_selector);
		}
		
		if(prefSettings.getBoolean("enable_outgoing_service", false) == true) {
			missedOutgoingIcon.setImageResource(R.drawable.ic_miss_outgoing_selected_selector);
		}
		else {
			missedOutgoingIcon.setImageResource(R.drawable.ic_miss_outgoing_default_selector);
		}
		
		if(prefSettings.getBoolean("enable_sms_service", true) == true) {
			missSmsIcon.setImageResource(R.drawable.ic_miss_sms_selected_selector);
		}
		else {
			missSmsIcon.setImageResource(R.drawable.ic_miss_sms_default_selector);
		}
		
		if(prefSettings.getBoolean("enable_unread_mail_service",false) == true) {
			missMailIcon.setImageResource(R.drawable.ic_miss_mail_selected_selector);
		}
		else {
			missMailIcon.setImageResource(R.drawable.ic_miss_mail_default_selector);
		}
		
		if(prefSettings.getBoolean("enable_battery_service",false) == true) {
			lowBatteryIcon.setImageResource(R.drawable.ic_low_battery_selected_selector);
		}
		else {
			lowBatteryIcon.setImageResource(R.drawable.ic_low_battery_default_selector);
		}
		
		if(prefSettings.getBoolean("enable_signal_service",false) == true) {
			lowSignalIcon.setImageResource(R.drawable.ic_low_signal_selected_selector);
		}
		else {
			lowSignalIcon.setImageResource(R.drawable.ic_low_signal_default_selector);
		}
		
	}
	
	/**
	 * Handles the master switch. It mirrors the new state into the CallReceiver component, the
	 * enable_app flag, the checkbox's enabled state, an analytics event, section visibility and
	 * the background services.
	 */
	CompoundButton.OnCheckedChangeListener appEnableChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			SharedPreferences.Editor prefEditor = prefSettings.edit();
			
			if(!isChecked) {
				Logger.printMessage( TAG, "App DISABLED", Logger.DEBUG);
				packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				prefEditor.putBoolean("enable_app", false);
				cbUseIntALert.setEnabled(false);
				UtilityMethods.logFlurryEvent("event_app_status", "key_app_state", "false");
				hideAllViews();
				disableServices();
			} else {
				Logger.printMessage( TAG, "App ENABLED", Logger.DEBUG);
				packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
				prefEditor.putBoolean("enable_app", true);
				cbUseIntALert.setEnabled(true);
				UtilityMethods.logFlurryEvent("event_app_status", "key_app_state", "true");
				showAllViews();
				enableServices();
			}
			// Both branches share one editor, and commit writes it synchronously before the
			// handler returns.
			prefEditor.commit();
			
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Starts only the background work whose own flag is on, reading each flag fresh at call time.
	 */
	private void enableServices() {
		if ((prefSettings.getBoolean("enable_unread_chat_service", false) == true) || 
				(prefSettings.getBoolean("enable_unread_mail_service", false) == true)) {

			
			// Mail and chat share one service, so it is scheduled if either flag is set.
			Intent mailIntent = new Intent(getActivity()
			.getApplicationContext(), MailAndChatService.class);
			// FLAG_CANCEL_CURRENT with the fixed request code cancels any earlier PendingIntent
			// for this service and hands out a new one.
			PendingIntent pendingIntent = PendingIntent
					.getService(getActivity().getApplicationContext(),
							Constants.EMAIL_SERVICE_REQUEST_CODE, mailIntent,
							PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager mAlarmManager = (AlarmManager) getActivity()
					.getSystemService(Context.ALARM_SERVICE);
			// The first run is due immediately, then one every MAIL_CHAT_SERVICE_INTERVAL
			// milliseconds of wall-clock time; RTC_WAKEUP wakes the device if it is asleep.
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(),
					Constants.MAIL_CHAT_SERVICE_INTERVAL, pendingIntent);

		}
		
		
		// Battery and signal monitoring run as started services on the application instance, so
		// their lifetime is not tied to this fragment or its activity.
		if(prefSettings.getBoolean("enable_battery_service", false)) {
			Intent mIntent = new Intent(
					MissedCallAlertApplication.getInstance(),
					BatteryService.class);
			MissedCallAlertApplication.getInstance().startService(mIntent);
		}
		
		
		if(prefSettings.getBoolean("enable_signal_service", false)) {
			Intent signalIntent = new Intent(MissedCallAlertApplication.getInstance(),
					SignalService.class);
			MissedCallAlertApplication.getInstance().startService(signalIntent);
		}
	}
	
	/**
	 * Reverses enableServices under the current flags: it cancels or stops only what
	 * enableServices would start if those flags were read now.
	 */
	private void disableServices() {
		if ((prefSettings.getBoolean("enable_unread_chat_service", false) == true) || 
				(prefSettings.getBoolean("enable_unread_mail_service", false) == true)) {
			
			Intent mailIntent = new Intent(getActivity()
					.getApplicationContext(), MailAndChatService.class);
			PendingIntent pendingIntent = PendingIntent
					.getService(getActivity().getApplicationContext(),
							Constants.EMAIL_SERVICE_REQUEST_CODE, mailIntent,
							PendingIntent.FLAG_CANCEL_CURRENT);
	
			AlarmManager mAlarmManager = (AlarmManager) getActivity()
					.getSystemService(Context.ALARM_SERVICE);
			// A freshly built PendingIntent works for cancel, because AlarmManager matches alarms
			// by an equal intent (the same service component), not by object identity.
			mAlarmManager.cancel(pendingIntent);
			
		}
		
		if(prefSettings.getBoolean("enable_battery_service", false)) {
			Intent mIntent = new Intent(
					MissedCallAlertApplication.getInstance(),
					BatteryService.class);
			MissedCallAlertApplication.getInstance().stopService(mIntent);
		}
		
		
		if(prefSettings.getBoolean("enable_signal_service", false)) {
			Intent signalIntent = new Intent(MissedCallAlertApplication.getInstance(),
					SignalService.class);
			MissedCallAlertApplication.getInstance().stopService(signalIntent);
		}
		
	}
	
	/**
	 * Finds the sections through the activity, so the fragment's view must already be attached to
	 * it; GONE also removes their space from the layout.
	 */
	private void hideAllViews() {
		getActivity().findViewById(R.id.rl_layout_miss_call).setVisibility(View.GONE);
		getActivity().findViewById(R.id.rl_layout_miss_sms).setVisibility(View.GONE);
		getActivity().findViewById(R.id.rl_layout_other_alerts).setVisibility(View.GONE);
	}
	
	private void showAllViews() {
		getActivity().findViewById(R.id.rl_layout_miss_call).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.rl_layout_miss_sms).setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.rl_layout_other_alerts).setVisibility(View.VISIBLE);
	}
	
	

	/**
	 * Each row and its settings button share one handler, and clicks on ids not listed here are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.cb_intelligent_call:
			onClickUseIntAlertChkBx(v);
			break;

		case R.id.rl_layout_miss_call:
			onClickMissedCallSetting(v);
			break;

		case R.id.btn_missed_call_settings:
			onClickMissedCallSetting(v);
			break;
			
		case R.id.miss_call_icon:
			onClickMissCallIcon(v);
			break;
			
		case R.id.incoming_miss_icon:
			onClickIncomingMissIcon(v);
			break;
			
		case R.id.outgoing_rejected_icon:
			onClickOutgoingMissIcon(v);
			break;
			
		case R.id.rl_layout_miss_sms:
			onClickSmsSetting(v);
			break;
			
		case R.id.btn_unread_sms_settings:
			onClickSmsSetting(v);
			break;
			
		case R.id.miss_sms_icon:
			onClickMissSmsIcon(v);
			break;
			
		case R.id.mail_miss_icon:
			onClickMissMailIcon(v);
			break;
			
		case R.id.rl_layout_other_alerts:
			onClickOtherAlertsSetting(v);
			break;
			
		case R.id.btn_other_alerts_settings:
			onClickOtherAlertsSetting(v);
			break;
			
		case R.id.ic_low_battery:
			onClickLowBatteryIcon(v);
			break;
			
		case R.id.ic_signal_low:
			onClickLowSignalIcon(v);
			break;

		case R.id.btn_factory_settings:
			onClickResetFactorySettings(v);
			break;

		case R.id.btn_rate:
			onClickRate(v);
			break;

		case R.id.btn_share:
			onClickShare(v);
			break;

		case R.id.btn_feedback:
			onClickFeedback(v);
			break;
				
		}
	}

	private void onClickMissedCallSetting(View v) {
		Intent mIntent = new Intent(getActivity(), MissedCallAlertsActivity.class);
		startActivity(mIntent);
	}
	
	private void onClickOtherAlertsSetting(View v) {
		Intent mIntent = new Intent(getActivity(), OtherAlertsActivity.class);
		startActivity(mIntent);
	}
	
	private void onClickSmsSetting(View v) {
		Intent mIntent = new Intent(getActivity(), UnreadTextAlertsActivity.class);
		startActivity(mIntent);
	}
	
	/**
	 * demo_pref, true by default, chooses which of two store listings opens.
	 */
	private void onClickRate(View v) {
		Intent intent=new Intent(Intent.ACTION_VIEW);
		if(prefSettings.getBoolean( "demo_pref", true)){
			intent.setData(Uri.parse("market://details?id=com.cybetra.activity"));
		}
		else{
			intent.setData(Uri.parse("market://details?id=com.cybetra.activity.license"));
		}
		startActivity(intent);
	}
	private void onClickShare(View v) {
		
		startActivity(new Intent(getActivity(),SocialMediaActivity.class));
	}
	private void onClickFeedback(View v) {
		Intent mIntent = new Intent();
		mIntent.setClass( getActivity().getApplicationContext(), FaqListScreen.class);
		startActivity(mIntent);
	}

	private void onClickResetFactorySettings(View v) {
		
		showResetFactoryDialog();
	}
	
	/**
	 * Confirmation dialog for reset: the back key dismisses it, but a touch outside does not.
	 */
	private void showResetFactoryDialog() {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_reset_factory);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);

		dialog.findViewById(R.id.btn_popup_no).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.btn_popup_yes).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Wipes the application's stored data and then kills this process, so the
						// next launch starts with no saved settings.
						MissedCallAlertApplication.getInstance().clearApplicationData();
						
						// Kill the current process
						android.os.Process.killProcess(android.os.Process
								.myPid());
						getActivity().finish();
					}
				});

		dialog.show();

	}
	
	
	/**
	 * Works out the new use_int_alert value from the stored flag rather than the widget, then sets
	 * the checkbox to match. If the checkbox is disabled, only a toast is shown, and the commit
	 * writes nothing.
	 */
	private void onClickUseIntAlertChkBx(View v) {
		SharedPreferences.Editor prefsEditor = prefSettings.edit();
		if(cbUseIntALert.isEnabled()) {
		if (prefSettings.getBoolean("use_int_alert", false)) {
			cbUseIntALert.setChecked(false);
			prefsEditor.putBoolean("use_int_alert", false);
		}
		else {
			cbUseIntALert.setChecked(true);
			prefsEditor.putBoolean("use_int_alert", true);
		}
		}else {
			Toast.makeText(getActivity(), R.string.app_disabled, Toast.LENGTH_LONG).show();
		}
		prefsEditor.commit();
	}
	

	/**
	 * The icon handlers below each open the settings screen for one alert type; the icon images
	 * themselves are set from preferences in init.
	 */
	private void onClickMissCallIcon(View v) {
		Intent mIntent = new Intent(getActivity(), MissedCallSettingsActivity.class);
		startActivity(mIntent);
	}
	
	private void onClickIncomingMissIcon(View v) {
		Intent mIntent = new Intent(getActivity(), RejectedIncomingSettingsScreen.class);
		startActivity(mIntent);
	}
	
	private void onClickOutgoingMissIcon(View v) {
		Intent mIntent = new Intent(getActivity(), RejectedOutgoingSettingsScreen.class);
		startActivity(mIntent);
		
	}
	
	private void onClickMissSmsIcon(View v) {
		Intent mIntent = new Intent(getActivity(), UnreadSmsSettingActivity.class);
		startActivity(mIntent);
	}
	
	private void onClickMissChatIcon(View v) {
		Intent mIntent = new Intent(getActivity(), UnreadSmsSettingActivity.class);
		startActivity(mIntent);
	}
	
	private void onClickMissMailIcon(View v) {
		Intent mIntent = new Intent(getActivity(), MailSettingsActivity.class);
		startActivity(mIntent);
	}
	
	private void onClickLowBatteryIcon(View v) {
		Intent mIntent = new Intent(getActivity(), BatterySettingsActivity.class);
		startActivity(mIntent);
	}
	
	private void onClickLowSignalIcon(View v) {
		Intent mIntent = new Intent(getActivity(), SignalSettingsActivity.class);
		startActivity(mIntent);
	}

}
