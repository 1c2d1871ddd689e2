/*
 * Gathers key strings and a few numeric and boolean values as fields of an interface, which makes
 * each one implicitly public, static and final. Classes refer to them as Constants.NAME, as
 * SnoozeAlarmService does for its preference keys and intent extra, or by simple name after
 * implementing the interface. Fields of primitive or String type with constant initializers are
 * compile-time constants. Their values are copied into every class that uses them, so changing one
 * means recompiling those classes.
 */
package com.cybetra.utils;

public interface Constants {
	/**
	 * A boolean compile-time constant, so an if on AMAZON in another class is decided when that
	 * class is compiled, and the branch not taken is left out of its bytecode.
	 */
	public static boolean AMAZON = false;

	public static int EMAIL_SERVICE_REQUEST_CODE = 12345;
	/**
	 * 30 * 1000 is evaluated in int as 30000 and then widened to long. The product is far below
	 * the int limit, so nothing overflows before the widening.
	 */
	public static long MAIL_CHAT_SERVICE_INTERVAL = 30 * 1000;
	public static String ENABLE_MISSEDCALL_SERVICE = "enable_missedcall_service";
	public static String ENABLE_OUTGOING_REJECTED = "enable_outgoing_service";
	public static String ENABLE_SMS_SERVICE = "enable_sms_service";
	public static String ENABLE_INCOMING_REJECTED = "enable_incoming_service";
	public static String OUTGOING_REJECTED_DATA_LIST = "outgoing_rejected_data_list";
	public static String INCOMING_REJECTED_DATA_LIST = "incoming_rejected_data_list";
	public static String OUTGOING_REJECTED_COUNT_MAP = "outgoing_rejected_count_map";
	public static String INCOMING_REJECTED_COUNT_MAP = "incoming_rejected_count_map";
	/**
	 * Only the string value identifies a stored entry, so these and the other key strings must
	 * stay exactly as they are for values already saved under them to be found. Field names and
	 * their strings need not match.
	 */
	public static String OUTGOING_REJECTED_FREQUENCY = "outgoing_rejected_fequency";
	public static String INCOMING_REJECTED_FREQUENCY = "incoming_rejected_fequency";
	public static String INTENT_DATA_REJECTED_CALL = "intent_data_rejected_call";
	public static String SOUND_OUTGOING_REJECTED = "sound_outgoing_rejected";
	public static String SOUND_INCOMING_REJECTED = "sound_incoming_rejected";
	public static String VIBRATION_MODE_OUTGOING_REJECTED = "vibration_mode_outgoing_rejected";
	public static String VIBRATION_MODE_INCOMING_REJECTED = "vibration_mode_incoming_rejected";
	public static String BLINK_MODE_OUTGOING_REJECTED = "blink_mode_outgoing_rejected";
	public static String BLINK_MODE_INCOMING_REJECTED = "blink_mode_incoming_rejected";
	public static String IGNORE_SILENT = "ignore_silent";
	public static String NIGHT_MODE_CUSTOM = "night_mode_custom";
	public static String VOLUME_HIGH_CUSTOM = "volume_high_custom";
	public static String IGNORE_SILENT_CUSTOM = "ignore_silent_custom";
	public static String BOTH_TONE_CUSTOM = "both_tone_custom";
	public static String CALL_TONE_CUSTOM = "call_tone_custom";
	public static String SMS_TONE_CUSTOM = "sms_tone_custom";
	public static String NIGHT_FROM_HOUR_CUSTOM = "from_hour_night_custom";
	public static String NIGHT_FROM_MIN_CUSTOM = "from_min_night_custom";
	public static String NIGHT_TO_HOUR_CUSTOM = "to_hour_night_custom";
	public static String NIGHT_TO_MIN_CUSTOM = "to_min_night_custom";
	public static String NIGHT_MODE_DURATION_CUSTOM = "night_mode_duration_custom";
	public static String NO_CUSTOM_SETTING_AVAILABLE = "No custom setting available , please go to the Settings button and cutomize.";
	public static String Demo_Pref = "demo_pref";
	public static String DEFAULT_SETTINGS = "default_settings";
	public static String FILTER_TYPE = "filter_type";
	public static String FILTER_TYPE_CALL = "filter_type_call";
	public static String FILTER_TYPE_SMS = "filter_type_sms";
	public static String CONTACT_FILTERING_ENABLED_MISSED = "enable_contact_filtering_missed";
	public static String CONTACT_FILTERING_ENABLED_SMS = "enable_contact_filtering_sms";
	public static String CONTACTS_TABLE_MISSED_CALL = "contacts_table_missed_call";
	public static String CONTACTS_TABLE_CONTACT_FILTERING = "contacts_table_contact_filter";
	public static String CONTACTS_TABLE_MISSED_SMS = "contacts_table_missed_sms";
	public static String CONTACT_NUMBER = "contact_number";
	public static String CONTACT_NAME = "contact_name";
	public static String CONTACT_ID = "contact_id";
	public static String CONTACT_IMAGE = "contact_image";
	/**
	 * Typed CharSequence rather than String, so it is not a compile-time constant and is read from
	 * this interface at run time. APIs that expect a String need toString() on it.
	 */
	public static CharSequence TONE_NAME = "MissCallAlert";
	public static String NO_BACK_DIALOG = "no_back_dialog";
	public static String ENABLE_APP = "enable_app";
	public static String NO_SHARE_DIALOG = "no_share_dialog";
	public static String LED_MODE = "led_mode";
	public static String BROADCAST_AVAILABLE = "broadcast_available";
	public static String CHECKBOX_STATE = "checkbox_state";
	public static String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
	public static String LABEL_UNREAD_COUNT = "label_unread_count";
	public static String IN_APP_PURCHASE_VERIFIED = "in_app_purchase_verification";
	public static String ACCOUNT_LABEL_LIST = "account_label_list";
	public static String ENABLE_UNREAD_MAIL = "enable_unread_mail_service";
	public static String ENABLE_UNREAD_CHAT = "enable_unread_chat_service";
	public static String ACCOUNT_NAME = "account_name";
	public static String LABEL_NAME = "label_name";
	public static String LABEL_NUMBER = "label_number";
	public static String UNIQUE_ID = "unique_id";
	public static String UNABLE_TO_FETCH_TONE = "thisis/justahack/unable to fetch";
	public static String PACKAGE_NAME = "com.cybetra.activity";
	/**
	 * SnoozeAlarmService reads these tone keys with a default of "1". A stored "1" for CALL_TONE,
	 * SMS_TONE or EMAIL_TONE falls back to BOTH_TONE, where "1" selects the bundled alert sound.
	 * Any other stored string is parsed as a Uri.
	 */
	public static String BOTH_TONE = "both_tone";
	public static String CALL_TONE = "call_tone";
	public static String SMS_TONE = "sms_tone";
	public static String CHAT_TONE = "chat_tone";
	public static String EMAIL_TONE = "email_tone";
	public static String SNOOZE_FREQUENCY = "snooze_frequency";
	public static String ALARM_FREQUENCY = "alarm_frequency";
	public static String SNOOZE_CALL_DATA_LIST = "snooze_call_data_list";
	public static String SNOOZE_CALL_COUNT_MAP = "snooze_call_count_map";
	public static String ALERT_TYPE = "alert_type";
	/**
	 * Intent extra key carrying the snooze id. SnoozeAlarmService reads it from its start intent
	 * with a default of 0 and puts the same id on the popup intent and on the removal broadcast.
	 */
	public static String SNOOZE_UNIQUE_ID = "snooze_unique_id";
	public static String ALARM_COUNT = "alarm_count";
	/**
	 * Read as an int with a default of 0 by SnoozeAlarmService once the snooze count for an id has
	 * run out.
	 */
	public static String COUNT_LEFT = "count_left";
	public static String FIRST_TIME = "second_time";
	public static String USE_SYS_VOL = "use_sys_vol";
	public static String PREFERENCE_NAME = "prefs";
	public static String MISSED_CALL_NUMBER = "missed_call_number";
	public static String MISSED_CALL_TIME = "missed_call_time";
	public static String MISSED_CALL_COUNT = "missed_call_count";
	public static String VOLUME_PERCENT = "volume_percent_new";
	public static int VOLUME_PERCENT_DEFAULT = 90;
	public static String UNREAD_SMS_TIME = "unread_sms_time";
	public static String UNREAD_SMS_NUMBER = "unread_sms_number";
	public static String UNREAD_SMS_COUNT = "unread_sms_count";
	public static String SIGNAL_COUNT = "signal_count";
	public static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	/**
	 * A boxed Integer, not an int, so it is not a compile-time constant. 500 lies outside the
	 * range that Integer.valueOf caches, so compare it by value with equals or intValue rather
	 * than with ==.
	 */
	public static Integer UNLIMTED_COUNT = 500;
	public static String MISSED_AND_SMS = "both_missed_and_sms";
	/**
	 * SnoozeAlarmService reads STATE_RINGING and STATE_OFFHOOK as booleans defaulting to false and
	 * plays sound and vibration only when both are false. Its LED check is not gated by them.
	 */
	public static String STATE_RINGING = "state_ringing";
	public static String STATE_OFFHOOK = "state_offhook";
	public static String STATE_IDLE = "state_idle";
	public static String ONLY_MISSED = "only_missed";
	public static String ONLY_SMS = "only_sms";
	public static int DB_VERSION = 2;
	public static String SIGNAL_TONE = "signal_tone";
	/**
	 * SOUND_MISSED, SOUND_MISSED_SMS and SOUND_MISSED_EMAIL are read as booleans defaulting to
	 * true, as are the VIBRATION_MODE_ and BLINK_MODE_ keys for missed calls, SMS and email. An
	 * unset key therefore counts as enabled.
	 */
	public static String SOUND_MISSED = "sound_missed";
	public static String SOUND_MISSED_SMS = "sound_missed_sms";
	public static String SOUND_MISSED_CHAT = "sound_mode_missed_chat";
	public static String SOUND_MISSED_EMAIL = "sound_mode_missed_email";
	public static String VIBRATION_MODE_MISSED_CHAT = "vibration_mode_missed_chat";
	public static String VIBRATION_MODE_MISSED_EMAIL = "vibration_mode_missed_email";
	public static String BLINK_MODE_MISSED_CHAT = "blink_mode_missed_chat";
	public static String BLINK_MODE_MISSED_EMAIL = "blink_mode_missed_email";
	public static String SOUND_MISSED_SIGNAL = "sound_missed_signal";
	public static String VIBRATION_MODE_SIGNAL = "vibration_mode_signal";
	public static String BLINK_MODE_SIGNAL = "blink_mode_signal";
	public static String SOUND_MISSED_BATTERY = "sound_missed_battery";
	public static String VIBRATION_MODE_BATTERY = "vibration_mode_battery";
	public static String BLINK_MODE_BATTERY = "blink_mode_battery";
	public static String ENABLE_BATTERY_ALERT = "enable_battery_service";
	public static String ENABLE_SIGNAL_ALERT = "enable_signal_service";
	public static String BLINK_MODE_MISSED = "blink_mode_missed";
	public static String BLINK_MODE_SMS = "blink_mode_sms";
	public static String VIBRATION_MODE_MISSED = "vibration_mode_missed";
	public static String VIBRATION_MODE_SMS = "vibration_mode_sms";
	public static String NIGHT_MODE = "night_mode";
	public static String NIGHT_FROM_HOUR = "from_hour_night";
	public static String NIGHT_FROM_MIN = "from_min_night";
	public static String NIGHT_TO_HOUR = "to_hour_night";
	public static String NIGHT_TO_MIN = "to_min_night";
	public static String NIGHT_MODE_DURATION = "night_mode_duration";
	public static String VOLUME_HIGH = "volume_high";
	public static String USE_INTELLIGENT_ALERT = "use_int_alert";
	public static int IN_APP_PURCHASE = 0;
	public static String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	public static String FEATURE_NAME = "feature_name";
	public static String ACCOUNT_ALARM_LABEL_LIST = "account_alarm_label_list";
	public static String ACCOUNT_LIST = "account_list";
	public static String ALARM_ALREADY_STARTED = "alarm_already_started";
	public static String BATTERY_TONE = "battery_tone";
	public static String BATTERY_LEVEL = "battery_level";
	public static String SIGNAL_ALERT_ALARM_ON = "signal_alert_alarm_on";
	public static String BATTERY_ALERT_ALARM_ON = "battery_alert_alarm_on";
}
