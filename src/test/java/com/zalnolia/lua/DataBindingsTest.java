package com.zalnolia.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.tools.crypto.AesCipher;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page scripts keep data: the database, file and json bindings. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingsTest {

    @Test
    public void databaseKeepsValuesAndRunsSqlOnAnOpenedDatabase() {
        EMPView app = AppPages.start();
        AppPages.show("database.xml");

        assertEquals("李四", AppPages.global("user"));
        assertEquals("2", AppPages.global("n"));
        assertEquals("true", AppPages.global("deleted"));
        assertEquals("true", AppPages.global("gone"));
        SQLiteDatabase notes = SQLiteDatabase.openDatabase(app.getDatabasePath("notes.db").getPath(), null, 0);
        Cursor c = notes.rawQuery("select t from note", null);
        c.moveToFirst();
        assertEquals("提醒", c.getString(0));
        c.close();
        notes.close();
    }

    @Test
    public void filesAreSealedUnderTheWriteFolderAndNamesStayInside() throws Exception {
        EMPView app = AppPages.start();
        AppPages.show("file.xml");

        assertEquals("hello", AppPages.global("text"));
        assertEquals("hello", AppPages.global("copy"));
        assertEquals("true", AppPages.global("exists"));
        assertEquals("false", AppPages.global("outside"));
        assertEquals("true", AppPages.global("removed"));
        assertEquals("true", AppPages.global("unnamed"));
        File copy = new File(app.getFilesDir(), "write/copy.bin");
        byte[] sealed = Files.readAllBytes(copy.toPath());
        assertEquals("hello", new String(AesCipher.decrypt(sealed, AesCipher.key, AesCipher.iv), "UTF-8"));
        assertFalse(new File(app.getFilesDir(), "out.txt").exists());
    }

    @Test
    public void jsonTurnsIntoTablesAndBackWithNestingAndArrays() {
        AppPages.start();
        AppPages.show("json.xml");

        assertEquals("张三,30,true,2b,6222/1.5,北京", AppPages.global("got"));
        assertEquals("{\"addr\":{\"city\":\"上海\"},\"age\":31,\"cards\":[{\"limit\":2.5,\"no\":\"1\"}],"
                + "\"name\":\"李四\",\"tags\":[\"x\",\"y\"],\"vip\":false}", AppPages.global("out"));
    }

    @Test
    public void systemTellsAboutTheDeviceAndOpensAllowedUrlsUtilityConvertsText() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        EMPView view = AppPages.start();
        shadowOf((TelephonyManager) view.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        AppPages.show("system.xml");

        assertEquals("860000000000001|" + Build.USER + "|" + Build.MODEL + "|device|Android|" + Build.VERSION.RELEASE,
                AppPages.global("info"));
        assertNull(AppPages.global("unknown"));
        // each allowed URL leaves the app in a view intent (the last one first); ftp is not allowed
        Intent tel = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals(Uri.parse("tel:95577"), tel.getData());
        assertEquals(Uri.parse("https://bank.example.cn/help"), shadowOf(view).getNextStartedActivity().getData());
        assertNull(shadowOf(view).getNextStartedActivity());
        assertEquals("cGF5PTEwMA==|pay=100|a%20b%2fc%3fd|x%20y|a b/c?d|ok|2|-1", AppPages.global("texts"));
    }
}
