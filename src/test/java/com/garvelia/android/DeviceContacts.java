package com.garvelia.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The device's address book, as the contacts provider of a phone answers the app's two queries.
 */
public class DeviceContacts extends ContentProvider {

	/** Name and number of each contact. */
	static String[][] sContacts = {};

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
			for (int i = 0; i < sContacts.length; i++)
				c.addRow(new Object[] { "" + i, sContacts[i][0], "1" });
			return c;
		}
		// Every URI other than the contacts one is answered as the phone query, with a single
		// NUMBER column.
		MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
		// args[0] must be an _ID handed out above. A non-numeric or out-of-range value throws
		// instead of returning an empty cursor.
		c.addRow(new Object[] { sContacts[Integer.parseInt(args[0])][1] });
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
