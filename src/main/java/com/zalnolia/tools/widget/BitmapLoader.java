/*
 * Opens the named file from the application's assets and decodes it into a Bitmap. Any exception
 * is caught and ignored, so a failed open or decode returns null.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapLoader {
	public static Bitmap loadBitmap(Context context, String fileName) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = context.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {

        }
        return bitmap;
	}
}
