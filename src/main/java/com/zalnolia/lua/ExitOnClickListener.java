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
        // it, and the app's package that API 21+ asks for, before System.exit(0) ends the process.
        Intent i = new Intent();
        String packageName = getClass().getPackage().getName();
        i.setAction(packageName);
        i.setPackage(AppConstants.mainActivity.getPackageName());
        AppConstants.mainActivity.stopService(i);
        System.exit(0);
    }
}
