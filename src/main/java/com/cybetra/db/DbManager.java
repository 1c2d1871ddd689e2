package com.cybetra.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.cybetra.logger.Logger;
import com.cybetra.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides functions to perform basic DB operations like
 * fetching/inserting/updating/delete data from DB table.
 *
 */
public class DbManager

{

	private static DbHelper db = null;
	private static DbManager dbManager = null;
	private static final String TAG = DbManager.class.getSimpleName();

	private Context context; // to store application context
	private static SharedPreferences prefSettings; // to store instance of share preferences

	/**
	 * To create instance for provided arguments.
	 * @param context The context to use
	 */
	public static void createInstance(Context context)
	{
		// This must run before getInstance or any other method; each call replaces the shared
		// manager, helper and preferences.
		dbManager = new DbManager(context);
		db = new DbHelper(context);
		prefSettings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	public static DbManager getInstance()
	{
		if (dbManager != null)
		{
			return dbManager;
		}
		else
		{
			Logger.printMessage("DBMANAGER", "db manager instance is null", Logger.ERROR);
			// This returns null until createInstance has run, so callers must check.
			return null;
		}

	}

	/**
	 * Private constructor
	 */
	private DbManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Checks whether the provided table contains any rows.
	 *
	 * @param tablename
	 *            Table name to check.
	 * @return TRUE if the table has rows; FALSE otherwise.
	 */
	public boolean checkIfDataBasePresent(String tablename)
	{
		// Each method opens and closes the shared database around its own work, so calls must not
		// overlap.
		db.open();
		int count = 0;

		try
		{
			Cursor cursor = db.getAllValues(tablename);
			count = cursor.getCount();
			cursor.close();
		}
		catch (Exception e)
		{
			// A failed query is swallowed and reported the same as an empty table.
			e.printStackTrace();
		}
		db.close();
		return count > 0;
	}

	/**
	 * Deletes all rows of the provided table.
	 *
	 * @param tableName
	 *            Table name to empty.
	 */
	public void clearTable(String tableName)
	{
		db.open();
		db.emptyTable(tableName);
		db.close();
	}

	/**
	 * Method to get get contacts data from DB for specified filter type.
	 *
	 * @param tableName
	 *            Table name to get data for.
	 * @param filter
	 *            Filter type to get data for.
	 * @return ArrayList of type ContactInfo
	 */
	public ArrayList<ContactInfo> getContactDataFromDB(String tableName, String filter)
	{

		// Returns null rather than an empty list when no rows match the filter.
		ArrayList<ContactInfo> contactList = null;

		db.open();
		Cursor cursor = db.getSpecificValuesbyFilter(tableName, filter);

		int count = cursor.getCount();

		if (count > 0)
		{

			cursor.moveToFirst();

			contactList = new ArrayList<ContactInfo>();
			for (int i = 0; i < count; i++)
			{
				ContactInfo contactData = new ContactInfo();
				contactData.setContactName(cursor.getString(cursor.getColumnIndex("contact_name")));
				// contact_id must hold text that parses as a long, or NumberFormatException is
				// thrown.
				contactData.setContactId(Long.parseLong(cursor.getString(cursor
						.getColumnIndex("contact_id"))));
				contactData.setContactNumber(cursor.getString(cursor.getColumnIndex("contact_number")));
				contactData.setContactFilterType(cursor.getString(cursor.getColumnIndex("filter_type")));
				contactList.add(contactData);
				cursor.moveToNext();
			}
		}

		cursor.close();
		db.close();
		return contactList;
	}

	/**
	 * Method to add missed call caller's data to DB.
	 *
	 * @param tableName
	 *            Table name to add row to.
	 * @param Data
	 *            Caller name to add.
	 */
	public void adddata(String tableName, String Data)
	{
		ContentValues data = new ContentValues();

		db.open();
		Logger.printMessage(TAG, "****insert" + Data, Logger.DEBUG);
		data.put(tableName, Data);
		db.insertRows(data, tableName);
		db.close();
	}

	/**
	 * Method to add contacts to DB, or delete them if already present.
	 * @param tableName
	 *            Table name to add row to.
	 * @param modifiedContactData
	 *            List of ContactInfo list.
	 * @param filterType
	 *            Filter type of the rows.
	 */
	public void updateNewContactDataToDB(String tableName,
			List<ContactInfo> modifiedContactData, String filterType)
	{
		Logger.printMessage(TAG, "****updating contacts", Logger.DEBUG);
		// One ContentValues is reused for every contact. All four keys are rewritten each pass, so
		// nothing carries over between iterations.
		ContentValues data = new ContentValues();
		db.open();
		for (int i = 0; i < modifiedContactData.size(); i++)
		{
			Logger.printMessage(TAG, "****insert" + modifiedContactData.get(i),
					Logger.DEBUG);

			data.put("contact_name", modifiedContactData.get(i).getContactName());
			data.put("contact_id", modifiedContactData.get(i).getContactId());
			data.put("filter_type", filterType);
			data.put("contact_number", modifiedContactData.get(i).getContactNumber());

			String[] where =
			{ modifiedContactData.get(i).getContactName(), filterType };
			Cursor cursor = db.getSpecificValuesbyName(tableName,
					modifiedContactData.get(i).getContactName(), filterType);
			// This toggles: an existing row with the same name and filter is deleted, otherwise a
			// new one is inserted. A contact listed twice is inserted and then deleted.
			if (cursor != null && cursor.getCount() > 0)
			{
				Logger.printMessage(TAG, "Row found, so need to delete it",
						Logger.DEBUG);

				// The delete targets the same table as the lookup.
				db.deleteRows(where,
						tableName);
			}
			else
			{
				Logger.printMessage(TAG, "Row not found,insert it", Logger.DEBUG);
				db.insertRows(data, tableName);
			}

			cursor.close();
		}
		db.close();
	}

	/**
	 * Method to update shared preferences with the provided key and value.
	 *
	 * @param key
	 *            Key to update shared preferences with.
	 * @param value
	 *            Value to update shared preferences with.
	 */
	public void updateSharedPreference(String key, Object value)
	{
		SharedPreferences.Editor prefEditor = prefSettings.edit();
		// Only Boolean, String and Integer values are stored; any other type commits with no
		// change.
		if (value instanceof Boolean)
		{
			prefEditor.putBoolean(key, (Boolean) value);
		}
		else if (value instanceof String)
		{
			prefEditor.putString(key, (String) value);
		}
		else if (value instanceof Integer)
		{
			prefEditor.putInt(key, (Integer) value);
		}
		// commit() writes synchronously and returns only when the write has finished.
		prefEditor.commit();

	}


	/**
	 * Method to get the contact info from DB for provided contact name and filter type
	 * @param tableName  Table name to get data for.
	 * @param contactName  Contact name to get data for.
	 * @param filterTypeCall  Filter type to get data for.
	 * @return ContactInfo object
	 */
	public ContactInfo getContactDataFromDBByName(String tableName,
			String contactName, String filterTypeCall)
	{
		db.open();
		Cursor cursor = db.getSpecificValuesbyName(tableName, contactName, filterTypeCall);
		ContactInfo contactData = null;

		// Only the first matching row is read; null is returned when there is none.
		if (cursor.moveToFirst())
		{
			contactData = new ContactInfo();
			contactData.setContactName(cursor.getString(cursor.getColumnIndex("contact_name")));
			contactData.setContactId(Long.parseLong(cursor.getString(cursor.getColumnIndex("contact_id"))));
			contactData.setContactNumber(cursor.getString(cursor.getColumnIndex("contact_number")));
			contactData.setContactFilterType(cursor.getString(cursor
					.getColumnIndex("filter_type")));
		}
		cursor.close();
		db.close();
		return contactData;
	}

}
