/*
 * Contract for picking a contact: builds the pick Intent, then reads the chosen contact's name and
 * phone numbers from the URI it returns.
 */
package com.lanberix.webkit.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * 通讯录访问：选择联系人的Intent，以及所选联系人的姓名和电话号码
 */
public abstract class ContactAccessor {
	public abstract Intent createPickContactIntent();

	public abstract String getContactName(Uri contactUri, Activity activity);

	public abstract List<String> getPhoneNumbers(Uri contactUri, Activity activity);
}
