/*
 * Robolectric tests show pages whose own scripts use the database, file, json, system and utility
 * bindings, then compare the Lua globals those scripts left behind. Where data reaches storage,
 * the test also reads it back directly: the SQLite database by its path and the sealed file by
 * decrypting it with AesCipher. The system test starts the page first so the telephony shadow can
 * be given a device id before the script reads it.
 */
package com.zalnolia.lua;

import static com.zalnolia.app.bankhx.Pages.global;
import static com.zalnolia.app.bankhx.Pages.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.bankhx.Pages;
import com.zalnolia.tools.crypto.AesCipher;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page scripts keep data: the database, file and json bindings. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingsTest {

    @After
    public void stop() throws Exception {
        Pages.stop();
    }

    @Test
    public void databaseKeepsValuesAndRunsSqlOnAnOpenedDatabase() throws Exception {
        // database.xml's script does all the work on showing; the test only checks what it left.
        EMPView app = show("database.xml");

        assertEquals("李四", global("user"));
        assertEquals("2", global("n"));
        assertEquals(true, global("deleted"));
        assertEquals(true, global("gone"));
        // Opens the same notes.db the app uses, by its database path; flag 0 is
        // SQLiteDatabase.OPEN_READWRITE.
        SQLiteDatabase notes = SQLiteDatabase.openDatabase(app.getDatabasePath("notes.db").getPath(), null, 0);
        Cursor c = notes.rawQuery("select t from note", null);
        // Only the first row of the note table is checked.
        c.moveToFirst();
        assertEquals("提醒", c.getString(0));
        c.close();
        notes.close();
    }

    @Test
    public void filesAreSealedUnderTheWriteFolderAndNamesStayInside() throws Exception {
        EMPView app = show("file.xml");

        assertEquals("hello", global("text"));
        assertEquals("hello", global("copy"));
        assertEquals(true, global("exists"));
        // A name pointing outside the write folder is refused, so outside stays false.
        assertEquals(false, global("outside"));
        assertEquals(true, global("removed"));
        assertEquals(true, global("unnamed"));
        // The copy lands under files/write and is stored encrypted; decrypting it with the
        // AesCipher key and iv gives back the plain text.
        File copy = new File(app.getFilesDir(), "write/copy.bin");
        byte[] sealed = Files.readAllBytes(copy.toPath());
        assertEquals("hello", new String(AesCipher.decrypt(sealed, AesCipher.key, AesCipher.iv), "UTF-8"));
        // The escaping name did not create a file beside the write folder either.
        assertFalse(new File(app.getFilesDir(), "out.txt").exists());
    }

    @Test
    public void jsonTurnsIntoTablesAndBackWithNestingAndArrays() throws Exception {
        show("json.xml");

        assertEquals("张三,30,true,2b,6222/1.5,北京", global("got"));
        // Keys come out in alphabetical order at every level, numbers keep their form (31, 2.5)
        // and arrays stay arrays.
        assertEquals("{\"addr\":{\"city\":\"上海\"},\"age\":31,\"cards\":[{\"limit\":2.5,\"no\":\"1\"}],"
                + "\"name\":\"李四\",\"tags\":[\"x\",\"y\"],\"vip\":false}", global("out"));
    }

    @Test
    public void systemTellsAboutTheDeviceAndOpensAllowedUrlsUtilityConvertsText() throws Exception {
        // Started before showing, so the telephony shadow holds the device id when system.xml's
        // script asks for it.
        EMPView view = Pages.start();
        shadowOf((TelephonyManager) view.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        show(view, "system.xml");

        assertEquals("860000000000001|" + Build.USER + "|" + Build.MODEL + "|device|Android|" + Build.VERSION.RELEASE,
                global("info"));
        assertNull(global("unknown"));
        // each allowed URL leaves the app in a view intent (the last one first); ftp is not allowed
        Intent tel = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals(Uri.parse("tel:95577"), tel.getData());
        assertEquals(Uri.parse("https://bank.example.cn/help"), shadowOf(view).getNextStartedActivity().getData());
        // No third activity was started: the ftp URL left no intent.
        assertNull(shadowOf(view).getNextStartedActivity());
        // texts joins the results of the utility conversions with "|".
        assertEquals("cGF5PTEwMA==|pay=100|a%20b%2fc%3fd|x%20y|a b/c?d|ok|2|-1", global("texts"));
    }
}
