package com.zalnolia.lua;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalnolia.app.bankhx.AppConstants;

class ExitOnClickListener implements DialogInterface.OnClickListener {
    final LuaUtility utility;

    ExitOnClickListener(LuaUtility utility) {
        this.utility = utility;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The action is the package name of this class, com.zalnolia.lua. stopService is called with
        // it before System.exit(0) ends the process.
        Intent i = new Intent();
        String packageName = getClass().getPackage().getName();
        i.setAction(packageName);
        AppConstants.mainActivity.stopService(i);
        System.exit(0);
    }
}
