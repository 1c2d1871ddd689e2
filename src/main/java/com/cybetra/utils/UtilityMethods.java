/*
 * Holds static helpers for contact lookup, date text, network and analytics checks, and repeating
 * alarms that re-run alert services. Contact name, photo, number list and media path lookups each
 * query a ContentResolver and close their cursors. Alarm scheduling keeps shared static state:
 * startAlarmService and startRejectedAlarmService load the AlarmManager and the "prefs"
 * SharedPreferences into static fields. They then call setAlarmManager, which builds one
 * PendingIntent per alert type and id. Snooze alarms first gather pending call, SMS and email
 * counts from preferences into DataStore under a numeric snooze id.
 */
package com.cybetra.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.cybetra.activity.R;
import com.cybetra.logger.Logger;
import com.cybetra.model.AlertType;
import com.cybetra.model.CallSmsData;
import com.cybetra.model.ContactInfo;
import com.cybetra.model.DataStore;
import com.cybetra.model.SKUType;
import com.cybetra.service.IncomingRejectedAlarmService;
import com.cybetra.service.MissedandUnreadAlarmService;
import com.cybetra.service.OutgoingRejectedAlarmService;
import com.cybetra.service.SnoozeAlarmService;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilityMethods {

	private static final String TAG = UtilityMethods.class.getSimpleName();
	/**
	 * Assigned only in startAlarmService and startRejectedAlarmService, so setAlarmManager and
	 * copyMissedToSnooze depend on one of those having run first in this process.
	 */
	private static AlarmManager mAlarmManager;
	/**
	 * Overwritten by each setAlarmManager call; it holds the intent most recently scheduled.
	 */
	private static PendingIntent pendingIntent;
	/**
	 * The "prefs" file. The copyMissedToSnooze helper reads it without reloading it.
	 */
	static SharedPreferences prefSettings;

	public static String getName(Context context, String phonenumber) {
		// The number is URI-encoded before being appended so characters such as '+' or '#' stay
		// part of one path segment of the lookup filter.
		String uri = Uri.encode(phonenumber);

		Uri lookUpUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI, uri);
		ContentResolver localContentResolver = context.getContentResolver();

		Cursor contactLookupCursor = localContentResolver.query(lookUpUri,
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
		try {
			// Only the first matching contact is used. With no match the finally block closes the
			// cursor and the raw number is returned, so callers always get non-null text for a
			// non-null number.
			if (contactLookupCursor.moveToNext()) {
				return contactLookupCursor.getString(contactLookupCursor
						.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
			}
		} finally {
			contactLookupCursor.close();
		}
		return phonenumber;

	}

	public static Bitmap getPhoto(Context context, String phonenumber) {
		Bitmap bitmap = null;
		
		ContentResolver contentResolver = context.getContentResolver();

		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phonenumber));

		String[] projection = new String[] { PhoneLookup.DISPLAY_NAME,
				PhoneLookup._ID };

		Cursor cursor = contentResolver.query(uri, 
				 projection, 
				 null, 
				 null, 
				 null);
		if (cursor != null) {
		    if (cursor.moveToFirst()) {
		         // The lookup row's _ID is the contact id that openPhoto needs to reach the
		         // contact's photo directory.
		         String id = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup._ID));
		         bitmap = openPhoto(Integer.parseInt(id), contentResolver);
		    }
		    cursor.close();
		}
		return bitmap;
	}

	public static Bitmap openPhoto(long contactId, ContentResolver contentResolver) {
		Bitmap bitmap = null ;
		// Builds the contact's photo sub-directory URI. Its single PHOTO column holds the stored
		// thumbnail bytes, if any.
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
	    Uri photoUri = Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);
	    Cursor cursor = contentResolver.query(photoUri,
	         new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, 
	         null, 
	         null, 
	         null);
	    if (cursor != null) {
	        try {
	            if (cursor.moveToFirst()) {
	                byte[] data = cursor.getBlob(0);
	                // A contact with no photo yields no row or a null blob, and the method then
	                // returns null. The cursor is closed by the finally block even on the early
	                // return.
	                if (data != null) {
	                	ByteArrayInputStream bt = new ByteArrayInputStream(data);
	                	return  BitmapFactory.decodeStream(bt);
	                }
	            }
	        } finally {
	            cursor.close();
	        }
	    }
	    return bitmap;
	}
	 
	public static String getFormattedDate(String date) {

		String recievedDate=date;
		try{
		// Input must match day-month-year then hour-minute-second, separated by dashes and a
		// space. It is parsed in the device's default time zone.
		SimpleDateFormat dateFormater = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
		// Every "Z" is removed, so a trailing zone marker does not make the parse fail.
		recievedDate = recievedDate.replaceAll("Z","");
		Logger.printMessage("Utilities", "getFormattedDate:: removed Z:"+recievedDate, Logger.DEBUG);

		Date datein = dateFormater.parse(recievedDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(datein);
		int year = cal.get(Calendar.YEAR);
		int monthno = cal.get(Calendar.MONTH);
		String month = nameOfMonth(monthno);
		int dateofMonth = cal.get(Calendar.DATE);
		// HOUR is the 12-hour field, so 14:05 gives hours 2 and mins 5, which are padded to "02"
		// and "05". A zero hour (midnight or noon) is shown as "12".
		int hours = cal.get(Calendar.HOUR); // 0..11			
		int mins = cal.get(Calendar.MINUTE); // 0..59
		String smins = ""+mins;
		String shours = ""+hours;
		if(hours<10) {
			shours = "0"+hours;
		}
		if(mins<10) {
			smins = "0"+mins;
		}
		if(shours.equalsIgnoreCase("00")) {
			shours = "12";
		}

		int ap = cal.get(Calendar.AM_PM);
		String sap = "AM";
		if(ap == Calendar.PM) {
			sap = "PM";
		}
		String formatedDate;

		// Same-day times read "Today, 02:05PM". Other days read day number, short month name, then
		// " ,02:05PM", with no year.
		if(isTodayDate(cal))
			formatedDate = "Today" +", "+shours+":"+smins+sap;
		else
			formatedDate = dateofMonth+" "+month+" "+","+shours+":"+smins+sap;

		return formatedDate;
		}catch(Exception e){
			Logger.printMessage("Utilities", "error while parsing date::"+recievedDate, Logger.DEBUG);
		}
		return "";
	}

	/**
	 * Matches when year, month and day of month all equal the current date in the default time
	 * zone. The time of day is ignored.
	 */
	private static boolean isTodayDate(Calendar cal) {
		boolean outcome = false;
		int yearPassed = cal.get(Calendar.YEAR);
		int monthnoPassed = cal.get(Calendar.MONTH);
		int dateOfMonthPassed = cal.get(Calendar.DATE);

		long todaysDateL = System.currentTimeMillis();
		Calendar todayCal;
		todayCal = Calendar.getInstance();
		Date todayDate = new Date(todaysDateL);
		todayCal.setTime(todayDate);
		int todayYear = todayCal.get(Calendar.YEAR);
		int todayMonthno = todayCal.get(Calendar.MONTH);
		int todayDayofMonth = todayCal.get(Calendar.DATE);

		if(yearPassed==todayYear && monthnoPassed==todayMonthno && dateOfMonthPassed==todayDayofMonth)
			outcome = true;
		else
			outcome = false;

		return outcome;
	}

	public static String nameOfMonth(int monthNo) {
		String monthName = "";
		// Calendar months are zero-based, so the switch covers 0 through 11. Any other value
		// returns "". June and July keep full names while the rest use three letters.
		switch(monthNo) {
		case Calendar.JANUARY:
			monthName ="Jan";
			break;
		case Calendar.FEBRUARY:
			monthName ="Feb";
			break;	
		case Calendar.MARCH:
			monthName ="Mar";
			break;	
		case Calendar.APRIL:
			monthName ="Apr";
			break;	
		case Calendar.MAY:
			monthName ="May";
			break;	
		case Calendar.JUNE:
			monthName ="June";
			break;	
		case Calendar.JULY:
			monthName ="July";
			break;	
		case Calendar.AUGUST:
			monthName ="Aug";
			break;	
		case Calendar.SEPTEMBER:
			monthName ="Sep";
			break;	
		case Calendar.OCTOBER:
			monthName ="Oct";
			break;	
		case Calendar.NOVEMBER:
			monthName ="Nov";
			break;	
		case Calendar.DECEMBER:
			monthName ="Dec";
			break;
		}

		return monthName;
	}
	/**
	 * Gives the same 12-hour text as getFormattedDate without the day, for example 13:05 gives
	 * "01:05PM" and 00:07 gives "12:07AM".
	 */
	public static String getTime(Calendar cal) {
		int hours = cal.get(Calendar.HOUR); // 0..11
		int mins = cal.get(Calendar.MINUTE); // 0..59
		String smins = ""+mins;
		String shours = ""+hours;
		if(hours<10) {
			shours = "0"+hours;
		}
		if(mins<10) {
			smins = "0"+mins;
		}

		if(shours.equalsIgnoreCase("00")) {
			shours = "12";
		}
		int ap = cal.get(Calendar.AM_PM);
		String sap = "AM";
		if(ap == Calendar.PM) {
			sap = "PM";
		}
		String formatedDate;

		formatedDate = shours+":"+smins+sap;

		return formatedDate;
	}


	/**
	 * This creates/restarts an alarm service.
	 * 
	 * 
	 * @param isSnooze : snooze or regular alarm ( if false the count is reset, otherwise pending alerts are copied to a snooze alarm)
	 * @param uniqueId  : unique id of the alarm.
	 */

	public static void startAlarmService(Context context, boolean isSnooze, int uniqueId)
	{

		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		prefSettings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefSettings.edit();
		// Converted to milliseconds and later passed as the repeat interval. With the default 30
		// the alarm repeats every 30000 ms.
		int firstTime = prefSettings.getInt("alarm_frequency", 30)*1000;

		if(!isSnooze)
		{

			int alarmCount = prefSettings.getInt("alarm_count", 10);
			// A regular start always resets the remaining count to the configured alarm count,
			// default 10, even when an alarm is already running.
			prefEditor.putInt("count_left", alarmCount);

			// The started flag keeps repeated regular starts from rescheduling. The flag is only
			// written here, in the editor committed at the end of this method.
			if(prefSettings.getBoolean("alarm_already_started", false)){
				//Alarm is already on
				Logger.printMessage(TAG, "****************Alarm is already started", Logger.INFO);
			}
			else
			{
				//Alarm will now start

				Logger.printMessage(TAG, "****************Alarm will start now", Logger.INFO);
				prefEditor.putBoolean("alarm_already_started", true);

				// The third argument is the first delay in seconds. With a signal or battery alert
				// alarm on, the first run comes after 1 second. Otherwise it equals the frequency,
				// for example 30 seconds by default.
				if(prefSettings.getBoolean("signal_alert_alarm_on", false)||prefSettings.getBoolean("battery_alert_alarm_on", false))
					setAlarmManager(context,firstTime,1, AlertType.CALL, uniqueId);
				else
					setAlarmManager(context,firstTime,firstTime/1000, AlertType.CALL, uniqueId);

			}
		}
		else
		{
			// snooze 

			if(prefSettings.getBoolean("alarm_already_started", false)){
				// When a regular alarm is running, the caller's id is replaced by the id of the
				// snooze entry built from pending counts. The REMOVE_ALARM broadcast is sent only
				// after that copy.
				uniqueId = copyMissedToSnooze(context);
				Intent mIntent = new Intent();
				mIntent.setAction("com.cybetra.service.action.REMOVE_ALARM");
				context.sendBroadcast(mIntent);
			}

			// An id of 0 means copyMissedToSnooze found no pending call, SMS or email, so nothing
			// is scheduled and a toast reports the failure.
			if(uniqueId != 0){
				//alarm still on
				int alarmCount = prefSettings.getInt("alarm_count", 10);
				DataStore.setCountLeftForId(AlertType.SNOOZE, uniqueId, alarmCount);

				Logger.printMessage(TAG, "****************Snooze Alarm started", Logger.INFO);
				// Snooze alarms start after snooze_frequency seconds, default 300. They then
				// repeat at the regular alarm frequency.
				setAlarmManager(context,firstTime,prefSettings.getInt("snooze_frequency", 300),AlertType.SNOOZE, uniqueId);

			}
			else{
				//alarm has already finished
				Logger.printMessage(TAG, "****************Snooze Tried but alarm already finished", Logger.INFO);
				Toast.makeText(context, context.getString(R.string.snooze_failed), Toast.LENGTH_LONG).show();
			}
		}
		prefEditor.commit();
	}

	/**
	 * Collects one CallSmsData per non-zero count: call, then SMS, then email. It stores the list
	 * in DataStore under the returned id. The id comes from the missed-call number, else the SMS
	 * number, else the current time. With no pending items the id stays 0 and an empty list is
	 * stored under key 0.
	 */
	private static int copyMissedToSnooze(Context context){

		SharedPreferences.Editor prefEditor = prefSettings.edit();
		int callCount = prefSettings.getInt("missed_call_count", 0);
		int smsCount = prefSettings.getInt("unread_sms_count", 0);
		int emailCount =prefSettings.getInt("label_unread_count", 0);

		Map<Integer,List<CallSmsData>> dataMap = DataStore.getDataList(AlertType.SNOOZE);
		List<CallSmsData> dataList = new ArrayList<CallSmsData>();
		boolean uniqueIdCreated = false;
		int uniqueSnoozeId = 0;

		if(dataMap == null)
			dataMap = new HashMap<Integer,List<CallSmsData>>();

		if(callCount > 0)
		{
			//missed Call exists
			//TODO check for null values of no. and time
			
			CallSmsData data = new CallSmsData();
			data.setAlertType(AlertType.CALL);
			data.setNumber(prefSettings.getString("missed_call_number", context.getString(R.string.none)));
			data.setTime(prefSettings.getString("missed_call_time", context.getString(R.string.none)));
			dataList.add(data);
			Logger.printMessage(TAG, "****************Snooze Call :- ", Logger.DEBUG);
			uniqueSnoozeId = createUniqueSnoozeId(data.getNumber());
			uniqueIdCreated = true;
		}

		if(smsCount > 0)
		{
			//unread SMS exists
			//TODO check for null values of no. and time
			CallSmsData data = new CallSmsData();
			data.setAlertType(AlertType.SMS);
			data.setNumber(prefSettings.getString("unread_sms_number", context.getString(R.string.none)));
			data.setTime(prefSettings.getString("unread_sms_time", context.getString(R.string.none)));
			dataList.add(data);
			Logger.printMessage(TAG, "****************Snooze SMS:- ", Logger.DEBUG);
			if(!uniqueIdCreated){
				uniqueSnoozeId = createUniqueSnoozeId(data.getNumber());
				uniqueIdCreated = true;
			}
		}

		if(emailCount > 0)
		{
			//unread EMAIL exists
			//TODO check for null values of no. and time
			CallSmsData data = new CallSmsData();
			data.setAlertType(AlertType.EMAIL);
			// For email the number slot carries the unread count and the time slot carries the
			// label name.
			data.setNumber(""+emailCount);
			data.setTime(prefSettings.getString("label_name", context.getString(R.string.none)));
			dataList.add(data);
			Logger.printMessage(TAG, "****************Snooze EMAIL:- ", Logger.DEBUG);
			if(!uniqueIdCreated){
				uniqueSnoozeId = createUniqueSnoozeId(""+new Date().getTime());
			}
		}
		// Using the same id as an existing snooze entry replaces that entry's list in the map.
		dataMap.put(uniqueSnoozeId, dataList);
		DataStore.setDataList(AlertType.SNOOZE, dataMap);
		prefEditor.commit();
		return uniqueSnoozeId;
	}

	public static void setAlarmManager(Context mContext, long interval, int firstTime, AlertType type, int uniqueId)
	{
		// The first trigger is now plus firstTime seconds on the wall clock. RTC_WAKEUP wakes the
		// device to fire it.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, firstTime);

		switch(type) {
		case CALL:
			Intent mIntent = new Intent(mContext.getApplicationContext(), MissedandUnreadAlarmService.class);
			// The request code is uniqueId and FLAG_CANCEL_CURRENT is set. Scheduling the same
			// type and id again replaces the earlier alarm, while different ids keep separate
			// repeating alarms.
			pendingIntent = PendingIntent.getService(mContext.getApplicationContext(), uniqueId,mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case SNOOZE:
			mIntent = new Intent(mContext.getApplicationContext(), SnoozeAlarmService.class);
			mIntent.putExtra("snooze_unique_id", uniqueId);
			pendingIntent = PendingIntent.getService(mContext.getApplicationContext(), uniqueId,mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// For snoozes any alarm registered with an equal intent is cancelled before the new
			// one is set.
			mAlarmManager.cancel(pendingIntent);
			break;
		case REJECTED_OUTGOING:
			mIntent = new Intent(mContext.getApplicationContext(), OutgoingRejectedAlarmService.class);
			mIntent.putExtra("unique_id", uniqueId);
			mIntent.putExtra("alert_type", AlertType.REJECTED_OUTGOING);
			pendingIntent = PendingIntent.getService(mContext.getApplicationContext(), uniqueId,mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		case REJECTED_INCOMING:
			mIntent = new Intent(mContext.getApplicationContext(), IncomingRejectedAlarmService.class);
			mIntent.putExtra("unique_id", uniqueId);
			mIntent.putExtra("alert_type", AlertType.REJECTED_INCOMING);
			pendingIntent = PendingIntent.getService(mContext.getApplicationContext(), uniqueId,mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			break;
		default:
			break;
		}

		// Start monitoring

		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				interval, pendingIntent);

		Logger.printMessage(TAG, "Unique id :- " + uniqueId, Logger.DEBUG);
	}

	/**
	 * Non-digits are stripped and at most the last 7 digits are kept, so the result stays below
	 * 10,000,000 and fits an int. For example "98-76543210" becomes "9876543210", then 6543210.
	 */
	public static int createUniqueSnoozeId(String number) {
		// Only the digits count; text without any, such as "none", takes the time's digits.
		number = number.replaceAll("\\D", "");
		if (number.length() == 0)
			number = "" + new Date().getTime();
		return Integer.parseInt((number.length() > 7 ? number.substring(number.length()-7) : number ));
	}

	public static void showBuyDialog(final Activity activity, final SKUType skuType )
	{

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_buy);
		// Back can close the dialog, but a touch outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);


		dialog.findViewById(R.id.btn_popup_no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();


			}
		});

		dialog.findViewById(R.id.btn_popup_complete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The complete button opens the store listing of the license package through an
				// ACTION_VIEW intent.
				i.setData(Uri.parse("market://details?id=com.cybetra.activity.license"));  
				activity.startActivity(i);
				dialog.dismiss();
			}
		});

		dialog.findViewById(R.id.btn_popup_yes).setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				// The yes button opens the in-app purchase screen with request code 0, passing the
				// SKU type as "feature_name". The result comes back to the activity's
				// onActivityResult.
				Intent intent = new Intent(activity, InAppPurchaseUtil.class);
				intent.putExtra("feature_name", skuType);
				activity.startActivityForResult(intent, 0);
				dialog.dismiss();


			}
		});


		dialog.show();
	}

	/**
	 * Records the configured alarm count as the remaining count for this type and id, then
	 * schedules a repeating alarm. A seconds value of 0 uses the per-direction preference, default
	 * 300 seconds, as the first delay. Any other value is cast to int and used directly. An id of
	 * 0 only shows a toast.
	 */
	public static void startRejectedAlarmService(Context context, AlertType rejectedAlarmType, int uniqueId, long seconds)
	{

		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		prefSettings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		int firstTime = prefSettings.getInt("alarm_frequency", 30)*1000;

		if(uniqueId != 0){
			//alarm still on
			int alarmCount = prefSettings.getInt("alarm_count", 10);
			DataStore.setCountLeftForId(rejectedAlarmType, uniqueId, alarmCount);

			Logger.printMessage(TAG, "****************Rejected Alarm started", Logger.INFO);

			if(seconds == 0){

				if(rejectedAlarmType.equals(AlertType.REJECTED_OUTGOING))
					setAlarmManager(context,firstTime,prefSettings.getInt("outgoing_rejected_fequency", 300),rejectedAlarmType, uniqueId);
				else
					setAlarmManager(context,firstTime,prefSettings.getInt("incoming_rejected_fequency", 300),rejectedAlarmType, uniqueId);
			}
			else
				setAlarmManager(context,firstTime,(int)seconds,rejectedAlarmType, uniqueId);


		}
		else{
			//alarm has already finished
			Logger.printMessage(TAG, "****************Outgoing rejected Tried but alarm already finished", Logger.INFO);
			Toast.makeText(context, context.getString(R.string.alarm_failed), Toast.LENGTH_LONG).show();
		}

	}

	public static boolean isOnline(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context

		.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// A connecting network counts as online, so this can return true before traffic can flow.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public static void logFlurryEvent(String eventName, String Key, String value) {
		Map<String, String> articleParams = new HashMap<String, String>();
		// Parameters are sent only when both key and value are non-null. Otherwise the event is
		// logged by name alone.
		if(Key != null && value != null)
		{
			articleParams.put(Key, value);

			FlurryAgent.logEvent(eventName,articleParams);
		}
		else
			FlurryAgent.logEvent(eventName);

	}
	
	public static boolean isNameNumberEqual(ContactInfo contact){
		String name = contact.getContactName();
		String number =  contact.getContactNumber();
		
		// A null name counts as equal. So does a name that is the number itself, as happens when
		// getName finds no contact and falls back to the number.
		if(name == null || name.equals(number) )
			return true;
		else
			return false;
	}

	public static ArrayList<ContactInfo> getContactData(Context context) {
		ArrayList<ContactInfo> arrContact = new ArrayList<ContactInfo>();

		ContentResolver cr = context.getContentResolver();	
		// Only contacts flagged as having a phone number are returned, ordered by display name.
		String SELECTION = ContactsContract.Contacts.HAS_PHONE_NUMBER+"='1'";

		String SORT_ORDER = ContactsContract.Contacts.DISPLAY_NAME;

		Cursor con = cr.query(ContactsContract.Contacts.CONTENT_URI, null,SELECTION, null, SORT_ORDER); 

		Map<Long, String> map = new HashMap<Long, String>();

		Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (phones.moveToNext()) 
		{
			String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			long contactId = Long.parseLong(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))) ;
			// The map is keyed by contact id. When a contact has several numbers, the row read
			// last replaces earlier ones, so each contact gets one number.
			map.put(contactId, phoneNumber);

			Logger.printMessage(TAG, "Number :- " + phoneNumber, Logger.DEBUG);
		}

		while (con.moveToNext())
		{
			ContactInfo contact= new ContactInfo();

			String id = con.getString(con.getColumnIndex(ContactsContract.Contacts._ID));

			Logger.printMessage(TAG, "Contact ID :- " + id, Logger.DEBUG);
			contact.setContactId( Long.parseLong(id));
			
			
			contact.setContactName(con.getString(con.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
			// A contact with no row in the phone table gets a null number.
			contact.setContactNumber(map.get(Long.parseLong(id)));
			arrContact.add(contact);

		}
		phones.close();
		con.close();
		return arrContact;

	}
	
	
	public static Uri getAudioIdFromFilePath(String filePath,ContentResolver contentResolver) {
	    Uri allaudio = null;
	    Uri library = MediaStore.Audio.Media.getContentUri("external");
	    String[] p = new String[1];
	    p[0] = Media._ID;
	    // Matches the stored file path exactly in external audio and returns the content URI for
	    // the first match. The result is null when no row matches or the query returns no cursor.
	    Cursor cursor = contentResolver.query(library, p,Media.DATA + "=? ", new String[]{filePath}, null);
	    if (cursor != null && cursor.moveToFirst()) {
	        int columnIndex = cursor.getColumnIndex(p[0]);
	        long audioId = cursor.getLong(columnIndex);
	        allaudio = Uri.withAppendedPath(library, "" + audioId);
	    }
	    if (cursor != null)
	        cursor.close();
	    return allaudio;
	}
	
	public static String getRealPathFromURI(Uri contentUri,Activity context) {

	    String[] proj = { MediaStore.Audio.Media.DATA };
	    Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
	    if (cursor != null && cursor.moveToFirst()){
	    	 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
	    	String path = cursor.getString(column_index);
	   	 	cursor.close();
	   	 return path;
	    }
	    if (cursor != null)
	    	cursor.close();
	    // With no row the method returns this fixed string instead of null. Callers comparing
	    // paths will see it as an unmatched path.
	    return "thisis/justahack/unable to fetch";
	}
}
