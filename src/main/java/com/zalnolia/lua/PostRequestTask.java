/*
 * Sends a Lua "post" as a background job. The path is appended to AppConstants.sessionId, and the
 * body goes through AppState's requestSender. A non-null string response is passed to
 * invokeCallback. The callback is cast to LuaObject, so any other type throws ClassCastException.
 */
package com.zalnolia.lua;

import org.keplerproject.luajava.LuaObject;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.AppState;
import com.zalnolia.tools.http.Job;
import com.zalnolia.tools.http.ProgressTask;

class PostRequestTask extends Job {
    final LuaUtility utility;
    private final String path;
    private final String param;
    private final Object callback;

    PostRequestTask(LuaUtility utility, int priority, String path, String param, Object callback) {
        super(priority);
        this.utility = utility;
        this.path = path;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void execute(ProgressTask progressTask) {
        String content = (String) AppState.getInstance().requestSender.sendRequest(AppConstants.sessionId.concat(this.path), this.param, this, null, null);
        if (content != null) {
            utility.invokeCallback((LuaObject) this.callback, content);
        }
    }
}
