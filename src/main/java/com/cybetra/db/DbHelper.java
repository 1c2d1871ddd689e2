package com.cybetra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cybetra.activity.MissedCallAlertApplication;
import com.cybetra.logger.Logger;
import com.cybetra.model.ContactInfo;
import com.cybetra.utils.Constants;
import com.cybetra.utils.UtilityMethods;

import java.util.List;

/**
 * This class provides functions to insert/update/delete/retrieve data from DB
 * table.
 *
 */
public class DbHelper
{
	private static final String DATABASE_NAME = "CallRecorder.db";
	private static final String DATABASE_CREATE_TABLE_CALL = "create table contacts_table_missed_call (contact_name text not null" + " );";

	private static final String DATABASE_CREATE_SMS_TABLE = "create table contacts_table_missed_sms (contact_name text not null" + " );";

	private static final String DATABASE_CREATE_TABLE_CONTACT_FILTER = "create table contacts_table_contact_filter (contact_id text not null,"
			+ "filter_type text not null,contact_name text not null,contact_number text not null"
			+ " );";

	/**
	 * Both fields are static, so every DbHelper shares one helper and one connection; a new
	 * DbHelper replaces the helper for all of them.
	 */
	private static myDbhelper helper;
	private static SQLiteDatabase myDatabase;
	private static final String TAG = DbHelper.class.getSimpleName();

	public DbHelper(Context ctx)
	{
		// Version 2; raising this number runs onUpgrade on existing installs.
		helper = new myDbhelper(ctx, DATABASE_NAME, null, Constants.DB_VERSION);
	}

	/**
	 * Opens a DB for read/write operations.
	 *
	 * @return DbHelper Object
	 */
	public DbHelper open()
	{
		// A writable handle is preferred; if opening it throws SQLException, a read-only handle is
		// used instead.
		try
		{
			myDatabase = helper.getWritableDatabase();
		}
		catch (SQLException e)
		{
			myDatabase = helper.getReadableDatabase();
		}

		return this;
	}

	/**
	 * Closes the DB.
	 */
	public void close()
	{
		// Only valid after open(); until then the shared database field is null.
		myDatabase.close();
	}

	/**
	 * Inserts values in DB.
	 *
	 * @param values
	 *            ContentValues object to be inserted in DB.
	 * @param tableName
	 *            Table name to which data has to be inserted.
	 * @return row number
	 */
	public long insertRows(ContentValues values, String tableName)
	{
		long val = myDatabase.insert(tableName, null, values);
		return val;
	}

	/**
	 * Deletes values in DB.
	 *
	 * @param where
	 *            Conditional DB query argument to be used for deleting values
	 *            form DB.
	 * @param tableName
	 *            Table name to delete data from.
	 * @return number of deleted rows
	 */
	public long deleteRows(String[] where, String tableName)
	{
		// The where array must hold the contact name, then the filter type, in that order. Column
		// names are fixed whatever tableName is.
		long val = myDatabase.delete(tableName, "contact_name=? AND filter_type=?",
				where);
		return val;
	}

	/**
	 * Checks whether an entry exists in DB for the provided arguments.
	 *
	 * @param tableName
	 *            Table name to query from.
	 * @param selectionFileUri
	 *            value to match.
	 * @param tableElement
	 *            Row element to query with.
	 * @return TRUE if data exists in DB; FALSE if data doesn't exists in DB.
	 */
	public boolean isUriAlreadyExist(String tableName, String selectionFileUri,
			String tableElement)
	{
		boolean result = false;
		// tableElement goes into the SQL as a column name, while the value is bound. A null value
		// becomes the text "null" and matches only that literal.
		Cursor cursor = myDatabase.query(tableName, null, tableElement + "=?",
				new String[] { String.valueOf(selectionFileUri) }, null, null, null, null);

		if (cursor.getCount() > 0)
		{
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * Empties the table.
	 *
	 * @param tableName
	 *            Table name to be emptied.
	 * @return number of deleted rows
	 */
	public int emptyTable(String tableName)
	{
		// A null where clause deletes every row; the deleted count is returned.
		return myDatabase.delete(tableName, null, null);
	}

	/**
	 * Removes the table.
	 *
	 * @param tableName
	 *            Table name to be removed.
	 */
	public void removeTable(String tableName)
	{
		// The table name is concatenated straight into the SQL.
		myDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	/**
	 * Updates values in DB.
	 *
	 * @param values
	 *            ContentValues object to be inserted in DB.
	 * @param where
	 *            Conditional selection argument to be used for updating values
	 *            in DB
	 * @param tableName
	 *            Table name to update data in.
	 * @return number of updated rows
	 */
	public int update(ContentValues values, String[] where, String tableName)
	{
		int count;
		// A null where updates every row. Otherwise it must hold contact_id, then filter_type,
		// which differs from deleteRows matching on contact_name.
		if (where == null)
		{
			count = myDatabase.update(tableName, values, null, null);
		}
		else
		{
			count = myDatabase.update(tableName, values,
					"contact_id=? AND filter_type=?", where);
		}

		return count;
	}

	/**
	 * Gets all values present in table.
	 *
	 * @param tableName
	 *            Table name to query to data from.
	 * @return cursor object
	 */
	public Cursor getAllValues(String tableName)
	{
		// Requires open(); the caller owns the returned cursor and must close it.
		Cursor myResult = myDatabase.query(tableName, null, null, null, null,
				null, null, null);

		return myResult;
	}

	/**
	 * Gets specific values from table matching provided filter type.
	 *
	 * @param tableName
	 *            Table name to query to data from.
	 * @param filterTypeCall
	 *            Filter type to query with.
	 * @return cursor object
	 */
	public Cursor getSpecificValuesbyFilter(String tableName,
			String filterTypeCall)
	{
		String[] selectionArgs =
		{ filterTypeCall };
		Cursor myResult = myDatabase.query(tableName, null, "filter_type=?",
				selectionArgs, null, null, null, null);

		return myResult;
	}

	/**
	 * Gets specific values from table matching the query arguments.
	 *
	 * @param tableName
	 *            Table name to query to data from.
	 * @param name
	 *            Contact name to query with.
	 * @param filterTypeCall
	 *            Filter type to query with.
	 * @return cursor object
	 */
	public Cursor getSpecificValuesbyName(String tableName, String name, String filterTypeCall)
	{
		String[] selectionArgs =
		{ name, filterTypeCall };
		Cursor myResult = myDatabase.query(tableName, null,
				"contact_name=? AND filter_type=?", selectionArgs, null, null,
				null, null);
		return myResult;
	}

	/**
	 * This class is used to open or create a database.
	 *
	 */
	private static class myDbhelper extends SQLiteOpenHelper
	{
		public myDbhelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version)
		{
			super(context, name, factory, version);
		}

		/**
		 * Creates DB and tables at the first time.
		 *
		 * @param _db
		 *            DB object of type SQLiteDatabase
		 */
		@Override
		public void onCreate(SQLiteDatabase _db)
		{
			// A fresh install creates only the filter table; the missed-call and missed-SMS tables
			// are created only in onUpgrade.
			_db.execSQL(DATABASE_CREATE_TABLE_CONTACT_FILTER);
		}

		/**
		 * Re-creates the tables in DB when version is upgraded.
		 *
		 * @param _db
		 *            DB object of type SQLiteDatabase
		 * @param _oldVersion
		 *            old version value
		 * @param _newVersion
		 *            new version value
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion)
		{
			// Moving from version 0 or 1 to 2 copies the old rows into the filter table. This has
			// to run before the old tables are dropped below.
			if (_oldVersion == 0 || _oldVersion == 1)
			{
				if (_newVersion == 2)
				{
					//It's the upgrade from version 1 to 2, copy the data from old name table to new
					_db.execSQL(DATABASE_CREATE_TABLE_CONTACT_FILTER);
					makeSureOldDataCopied(_db);
				}
			}

			// This runs on every upgrade, so both old tables always end up empty after it.
			_db.execSQL("DROP TABLE IF EXISTS contacts_table_missed_call");
			_db.execSQL(DATABASE_CREATE_TABLE_CALL);

			_db.execSQL("DROP TABLE IF EXISTS contacts_table_missed_sms");
			_db.execSQL(DATABASE_CREATE_SMS_TABLE);
			Logger.printMessage(
					TAG,
					"db_droppedold version: " + _oldVersion + "new version: "
							+ _newVersion, Logger.DEBUG);
		}
	}

	/**
	 * Method to copy the old DB data from previous DB version to new version.
	 * @param _db Object of type SQLiteDatabase
	 */
	private static void makeSureOldDataCopied(SQLiteDatabase _db)
	{
		List<ContactInfo> contactList = null;
		Cursor callDataCursor = _db.query("contacts_table_missed_call", null, null, null, null, null, null, null);
		int count = callDataCursor.getCount();
		if (count > 0)
		{
			callDataCursor.moveToFirst();
			// The contact list is loaded only when there are rows to copy, and it is reused for
			// the SMS pass.
			contactList = UtilityMethods.getContactData(MissedCallAlertApplication.getInstance());

			for (int i = 0; i < count; i++)
			{
				// Old rows store only a name; a row whose name matches no contact is skipped and
				// not copied.
				String contactName = callDataCursor.getString(callDataCursor.getColumnIndex("contact_name"));
				ContactInfo contactData = getDataForContactName(contactName, contactList);
				if (null != contactData)
				{
					Logger.printMessage(TAG, "Copying filter call data for: - " + contactName, Logger.DEBUG);
					ContentValues contentValues = getContentValuesForData(contactData, "filter_type_call");
					_db.insert("contacts_table_contact_filter", null, contentValues);
				}
				callDataCursor.moveToNext();
			}
		}
		callDataCursor.close();

		Cursor smsDataCursor = _db.query("contacts_table_missed_sms", null, null, null, null, null, null, null);
		count = smsDataCursor.getCount();
		if (count > 0)
		{
			smsDataCursor.moveToFirst();
			if (null == contactList)
			{
				contactList = UtilityMethods.getContactData(MissedCallAlertApplication.getInstance());
			}

			for (int i = 0; i < count; i++)
			{
				String contactName = smsDataCursor.getString(smsDataCursor.getColumnIndex("contact_name"));
				ContactInfo contactData = getDataForContactName(contactName, contactList);
				if (null != contactData)
				{
					Logger.printMessage(TAG, "Copying filter sms data for: - " + contactName, Logger.DEBUG);
					ContentValues contentValues = getContentValuesForData(contactData, "filter_type_sms");
					_db.insert("contacts_table_contact_filter", null, contentValues);
				}
				smsDataCursor.moveToNext();
			}
		}
		smsDataCursor.close();
	}

	/**
	 * Util method to get the contact values
	 * @param contactData Contact data object of type ContactInfo
	 * @param filterType Filter type for insertion
	 * @return ContentValues object
	 */
	private static ContentValues getContentValuesForData(ContactInfo contactData, String filterType)
	{
		ContentValues contentValues = new ContentValues();
		// The id is stored as text; readers parse it back with Long.parseLong.
		contentValues.put("contact_id", String.valueOf(contactData.getContactId()));
		contentValues.put("contact_name", contactData.getContactName());
		contentValues.put("contact_number", contactData.getContactNumber());
		contentValues.put("filter_type", filterType);
		return contentValues;
	}

	/**
	 * Returns ContactInfo object for the provided contact name
	 * @param contactName Contact name in string
	 * @param contactList List of contacts of type ContactInfo
	 * @return matching ContactInfo object, or null if none matches
	 */
	private static ContactInfo getDataForContactName(String contactName, List<ContactInfo> contactList)
	{
		for (ContactInfo contactData : contactList)
		{
			// Names are compared ignoring case, and the first match in list order wins. For
			// example, "ann" and "Ann" both resolve to whichever comes first.
			if (contactData.getContactName().equalsIgnoreCase(contactName))
			{
				return contactData;
			}
		}
		return null;
	}
}
