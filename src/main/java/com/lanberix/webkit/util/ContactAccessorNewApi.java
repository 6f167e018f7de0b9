/*
 * Implements the contact contract with ContactsContract queries through the activity's
 * ContentResolver. The returned contact URI is queried directly for its display name. For phone
 * numbers it is queried for its _ID, which then selects that contact's rows in the phone table.
 */
package com.lanberix.webkit.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于ContactsContract的通讯录访问（需要READ_CONTACTS权限）
 */
public class ContactAccessorNewApi extends ContactAccessor {
	@Override
	public Intent createPickContactIntent() {
		return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	}

	@Override
	public String getContactName(Uri contactUri, Activity activity) {
		Cursor cursor = activity.getContentResolver().query(contactUri,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read; an empty cursor gives null, as does a null cursor from
			// the resolver.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public List<String> getPhoneNumbers(Uri contactUri, Activity activity) {
		List<String> numbers = new ArrayList<String>();
		ContentResolver resolver = activity.getContentResolver();
		// Phone rows are keyed by CONTACT_ID, not by the contact URI, so the id is fetched first.
		Cursor cursor = resolver.query(contactUri, new String[] { ContactsContract.Contacts._ID }, null, null, null);
		if (cursor == null) {
			return numbers;
		}
		String contactId;
		try {
			if (!cursor.moveToFirst()) {
				return numbers;
			}
			contactId = cursor.getString(0);
		} finally {
			cursor.close();
		}
		// The id goes in as a selection argument. Each matching phone row adds one number in
		// cursor order, duplicates kept.
		Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { contactId }, null);
		if (phones == null) {
			return numbers;
		}
		try {
			while (phones.moveToNext()) {
				numbers.add(phones.getString(0));
			}
		} finally {
			phones.close();
		}
		// Every path returns this list, so a missing contact or phone table gives an empty list,
		// never null.
		return numbers;
	}
}
