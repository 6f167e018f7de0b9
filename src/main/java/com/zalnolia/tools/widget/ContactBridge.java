package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;

/**
 * This class like a bridge to make web operate java.
 * <p>
 * Backs the page's contact object: contact.add puts each Persion into the phone's contacts,
 * contact.delete removes the contacts that hold each Persion's phone number, contact.open opens
 * them.
 */
class ContactBridge {
    public static final String CLASS_NAME = "contactTemp";
    final WebPageController page;
    private final CustomWebView webView;
    private final Activity activity;

    /**
     * Constructs a new {@code ContactBridge} instance.
     *
     * @param dom      owning page
     * @param view     web view the bridge belongs to
     * @param activity current activity
     */
    ContactBridge(final WebPageController dom, final CustomWebView view, final Activity activity) {
        page = dom;
        webView = view;
        this.activity = activity;
    }

    /**
     * Adds one contact: its name, mobile number, email and postal address. The callback (a
     * script function) cannot be called from here and is not used.
     */
    @JavascriptInterface
    public void add(String firstName, String middleName, String lastName, String phoneNumber,
            String email, String address, String callback) {
        ContentResolver resolver = activity.getContentResolver();
        Uri rawContact = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        long id = ContentUris.parseId(rawContact);

        ContentValues name = data(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
        name.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName);
        name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
        resolver.insert(ContactsContract.Data.CONTENT_URI, name);

        ContentValues phone = data(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, phone);

        ContentValues mail = data(id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        mail.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
        resolver.insert(ContactsContract.Data.CONTENT_URI, mail);

        ContentValues postal = data(id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        postal.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address);
        resolver.insert(ContactsContract.Data.CONTENT_URI, postal);
    }

    /**
     * Deletes the phone's contacts (raw contacts) that hold this phone number. The callback (a
     * script function) cannot be called from here and is not used.
     */
    @JavascriptInterface
    public void delete(String firstName, String middleName, String lastName, String phoneNumber,
            String email, String address, String callback) {
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID },
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[] { phoneNumber }, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                resolver.delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, cursor.getLong(0)),
                        null, null);
            }
        } finally {
            cursor.close();
        }
    }

    /** Opens the phone's contacts. */
    @JavascriptInterface
    public void open(String callback) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
    }

    private static ContentValues data(long rawContactId, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        return values;
    }
}
