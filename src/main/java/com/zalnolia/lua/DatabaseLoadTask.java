/*
 * Runs the Lua "tls" call as a background job. execute turns the Lua parameter table into an
 * &key=value string with LuaUtility.buildQuery and opens a HandshakeClient with it. onComplete
 * takes the string returned by HandshakeClient.getSessionId(), unescapes it, pushes it on
 * HtmlElement.viewStack, parses it as XML with PageParser, and swaps the activity's content view
 * on the UI thread. It then increments the ISFIRST_DB counter, fires the login listener and calls
 * the Lua callback. Errors in onComplete, and cancellation, end in an alert whose only button
 * exits the process.
 */
package com.zalnolia.lua;

import android.util.Xml;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.ui.BaseView;
import com.zalnolia.tools.data.HandshakeClient;
import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.http.ProgressTask;
import com.zalnolia.tools.storage.AppDatabases;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.PageParser;

import java.util.Stack;

import org.keplerproject.luajava.LuaObject;

class DatabaseLoadTask extends Job {
    HandshakeClient httpSession;
    final LuaUtility utility;
    private final LuaObject paramTable;
    private final Object callback;

    DatabaseLoadTask(LuaUtility utility, int priority, LuaObject newUrl, Object param) {
        super(priority);
        this.utility = utility;
        this.paramTable = newUrl;
        this.callback = param;
    }

    @Override
    public void execute(ProgressTask progressTask) {
        String params = this.utility.buildQuery(this.paramTable);
        try {
            // If the constructor throws, the exception is only logged and httpSession keeps its
            // old value; onComplete reads the static HandshakeClient.getSessionId() rather than
            // this field.
            this.httpSession = new HandshakeClient(AppConstants.mainActivity, AppConstants.sessionId, EMPView.layoutFactory.versionName, AppConstants.helloUrl, AppConstants.exchangeUrl, AppConstants.handshakeUrl, "ca_uat.png", params);
        } catch (Exception e) {
            CommonUtil2.logException(e);
        }
    }

    @Override
    public void onComplete(ProgressTask progressTask) {
        try {
            // viewStack is a shared static, created lazily the first time any page is pushed.
            if (HtmlElement.viewStack == null) {
                HtmlElement.viewStack = new Stack();
            }
            String sessionId = HandshakeClient.getSessionId();
            sessionId=CommonUtil2.decodeHtmlEntities(sessionId);
            sessionId=CommonUtil2.replaceAmpersand(sessionId, true);
            HtmlElement.viewStack.add(sessionId);
            Xml.parse(sessionId, new PageParser(AppConstants.mainActivity, 0));
            // setContentView is posted with runOnUiThread so it runs on the activity's UI thread,
            // after the page has been parsed.
            AppConstants.mainActivity.runOnUiThread(new SetContentViewRunnable(this));
            /*** 存入数据库进入数 ****/
            String dbCounts = "";
            dbCounts = AppDatabases.androidDb.getValue("ISFIRST_DB");
            String newDbCounts = "1";
            // A missing or empty stored value starts the count at "1"; otherwise the stored number
            // is incremented, so "3" becomes "4". A non-numeric value throws
            // NumberFormatException, which lands in the catch below and shows an alert.
            if (dbCounts == null || dbCounts.equals("")) {
                newDbCounts = "1";
            } else {
                int temp = Integer.parseInt(dbCounts);
                temp++;
                newDbCounts = String.valueOf(temp);
            }
            AppDatabases.androidDb.putValue("ISFIRST_DB",  newDbCounts);
            // The job is marked complete before the login listener and the Lua callback run.
            super.onComplete(progressTask);
            BaseView.loginListener.onLogin();
            if(this.callback!=null){
            	// Only a Lua function is called, with no arguments; any other callback value is
            	// ignored.
            	if(this.callback instanceof LuaObject){
            		LuaObject  callback=(LuaObject)this.callback;
            		if(callback.isFunction())callback.call(null);
            	}
            }

        } catch (Exception e) {

            CommonUtil2.logException(e);
            super.onComplete(progressTask);
            // An exception whose text contains ".NullPoi", such as java.lang.NullPointerException,
            // shows the configured "httpError" message; any other exception shows its raw toString
            // text.
            if (e.toString().contains(".NullPoi")) {
            	utility.showAlert(CommonUtil2.getConfig(CommonUtil2.getCurrentActivity(), "httpError"));
            }else {
            	utility.showAlert(e.toString());
			}
        }
    }

    @Override
    public void onCancel(ProgressTask progressTask) {
        super.onCancel(progressTask);
        // Cancellation reports the job's error message through the same exit-only alert.
        utility.showAlert(this.getErrorMessage());
    }
}
