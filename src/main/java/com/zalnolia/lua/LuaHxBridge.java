/*
 * Gives page scripts a Lua table hx whose methods forward to this object through the name luahx
 * passed to the base binding. Scripts use it to close the login activity, store login fields, read
 * a device identifier, pick a contact and open views in the session module. All calls share the
 * Lua state in HtmlElement.luaState and the activity in AppConstants.mainActivity, and several
 * read or write EMPView.sessionStore. The constructor runs a full Lua garbage collection and then
 * defines the wrapper functions, so each new instance redefines hx in the current state.
 */
package com.zalnolia.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.widget.Toast;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.app.bankhx.EMPView;
import com.zalnolia.app.bankhx.HxUserInfo;
import com.zalnolia.app.bankhx.LoginActivity;
import com.zalnolia.app.bankhx.ScriptXmlHandler;
import com.zalnolia.d.l.HxInterface;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.app.hooks.CountdownItem;
import com.lanberix.session.SessionKeep;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.xml.sax.SAXException;

public class LuaHxBridge extends LuaBinding implements HxInterface{
	/**
	 * Static, so it outlives the bridge instance; only getPhoneNumber sets it here, and only for a
	 * LuaObject argument, so any other argument leaves the earlier callback in place.
	 */
	public static LuaObject pickCallback;
	/**
	 * Read when the bridge is constructed, so AppConstants.mainActivity must already be set by
	 * then.
	 */
	private TelephonyManager telephonyManager=
		(TelephonyManager) AppConstants.mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
	
	public LuaHxBridge()
	{
		super("luahx");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		String scriptText="";
		scriptText+="hx = {}; ";
		// Each wrapper uses colon syntax, so self is the hx table and only the listed arguments
		// reach Java; wrappers that return a value pass it back through a local.
		scriptText+="function hx:setUserLogInfo(info) luahx:setUserLogInfo(info); end;";
		scriptText+="function hx:gotoLife() luahx:gotoLife(); end;";
		scriptText+="function hx:macAddress() local a1 = luahx:macAddress(); return a1; end;";
		scriptText+="function hx:getPhoneNumber(callback)  luahx:getPhoneNumber(callback); end;";
		scriptText+="function hx:showhxlife() luahx:showhxlife(); end;";
		scriptText+="function hx:hidehxlife() luahx:hidehxlife(); end;";
		scriptText+="function hx:openHxLife(id)  luahx:openHxLife(id); end;";
		scriptText+="function hx:closeloginpage()  luahx:closeloginpage(); end;";
		scriptText+="function hx:getHxlifeFavoriteApp()  local a1 = luahx:getHxlifeFavoriteApp(); return a1; end;";
		scriptText+="function hx:openHxlifeFav(id) luahx:openHxlifeFav(id); end;";
		HtmlElement.luaState.LdoString(scriptText);
	};
	
//生成指定位数的随机数
	public static String randomDigits(int len){
	    Random ran = new Random();
	    StringBuffer sBuf = new StringBuffer();
	    for (int i = 0; i < len; i++) {
	        sBuf.append(ran.nextInt(10));
	    }
	    return sBuf.toString();
	}
	
	/**
	 * When no Lua scripts are pending and a page is on the view stack, the top page is parsed
	 * again so its scripts become pending; then the onclick handlers of countdown elements with
	 * four known names are copied into HxUserInfo.
	 */
	private void updateMenuButtons(){
        if((EMPView.sessionStore.pendingLuaScripts==null || EMPView.sessionStore.pendingLuaScripts.size()==0) && HtmlElement.viewStack!=null && HtmlElement.viewStack.size()>0)
        {
            String bodyTxt=(String)HtmlElement.viewStack.peek();
            ScriptXmlHandler handler=new ScriptXmlHandler(AppConstants.mainActivity);
            try {
                Xml.parse(bodyTxt, handler);
                if(!(handler.scripts==null || handler.scripts.isEmpty()))
                {
                    // The list moves to the session store and is detached from the handler.
                    EMPView.sessionStore.pendingLuaScripts=handler.scripts;
                    handler.scripts=null;
                }
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
        
        int size=HtmlElement.allElements.size();
        HtmlElement itemElement;
        String name;
        for(int i=0;i<size;i++)
        {
            itemElement=(HtmlElement)HtmlElement.allElements.get(i);
            name=itemElement.getPropertyByName("name");
            if(itemElement instanceof CountdownItem)
            {
                // Other names are ignored, and if two countdown items share a name, the later
                // one's handler overwrites the earlier one's.
                if(name.equals("hxbanking"))
                {
                    HxUserInfo.hxBankingBtn=itemElement.getPropertyByName("onclick");
                }
                else if(name.equals("favorite"))
                {
                    HxUserInfo.favoriteBtn=itemElement.getPropertyByName("onclick");
                }
                else if(name.equals("assistant"))
                {
                    HxUserInfo.assistantBtn=itemElement.getPropertyByName("onclick");
                }
                else if(name.equals("setting"))
                {
                    HxUserInfo.settingBtn=itemElement.getPropertyByName("onclick");
                }
            }
        }
    }


	
//////////////interface method//////////////////////////	
	//关闭登录界面
	@Override
	public void closeloginpage() {
		// Acts only when the current activity is a LoginActivity that is not already finishing;
		// otherwise the call does nothing.
		if(AppConstants.mainActivity instanceof LoginActivity)
		{
			if(!AppConstants.mainActivity.isFinishing())
				AppConstants.mainActivity.finish();
		}
	}
	
	//获取最新应用
	@Override
	public LuaObject getHxlifeFavoriteApp() {
		// Result table: key 0 holds a fixed entry (sysId "test", name the string "null"), and keys
		// 1..n hold the recent apps in list order, each with sysId from the map's appId and its
		// name; e.g. two apps give keys 0, 1 and 2.
		List recentOpenList=SessionKeep.getApplicationList(AppConstants.mainActivity);
		CommonUtil2.debugLogLong("ListSize:"+recentOpenList.size());
		LuaObject returnTable=null;
		try {
			// Pattern used throughout: newTable, keep a reference with getLuaObject(-1), pop, then
			// push it back when it must be the target of setTable.
			HtmlElement.luaState.newTable();
			LuaObject pFirstArray = HtmlElement.luaState.getLuaObject(-1);
			returnTable=pFirstArray;
			HtmlElement.luaState.pop(1);
			pFirstArray.push();
			HtmlElement.luaState.newTable();
			LuaObject firstObj = HtmlElement.luaState.getLuaObject(-1);
			HtmlElement.luaState.pop(1);
			firstObj.push();
			HtmlElement.luaState.pushObjectValue("sysId");
			HtmlElement.luaState.pushObjectValue("test");
			// With table at -3, key at -2 and value at -1, setTable stores the pair and pops both,
			// so the entry table is on top again.
			HtmlElement.luaState.setTable(-3);
			HtmlElement.luaState.pushObjectValue("name");
			HtmlElement.luaState.pushObjectValue("null");
			HtmlElement.luaState.setTable(-3);
			// Pops the finished entry so the outer table is on top for its own setTable(-3).
			HtmlElement.luaState.pop(1);
			HtmlElement.luaState.pushObjectValue(0);
			HtmlElement.luaState.pushObjectValue(firstObj);
			HtmlElement.luaState.setTable(-3);
			Map recAppMap;
			for(int i=0;i<recentOpenList.size();i++)
			{	
				recAppMap=(Map)recentOpenList.get(i);
				HtmlElement.luaState.newTable();
				LuaObject itemObj = HtmlElement.luaState.getLuaObject(-1);
				HtmlElement.luaState.pop(1);
				itemObj.push();
				HtmlElement.luaState.pushObjectValue("sysId");
				HtmlElement.luaState.pushObjectValue(recAppMap.get("appId"));
				HtmlElement.luaState.setTable(-3);
				HtmlElement.luaState.pushObjectValue("name");
				HtmlElement.luaState.pushObjectValue(recAppMap.get("name"));
				HtmlElement.luaState.setTable(-3);
				HtmlElement.luaState.pop(1);
				HtmlElement.luaState.pushObjectValue(i+1);
				HtmlElement.luaState.pushObjectValue(itemObj);
				HtmlElement.luaState.setTable(-3);		
			}
			// Pops the outer table. If a LuaException is thrown earlier, it is logged and the
			// result is null when the outer table was not yet created, otherwise the partly filled
			// table.
			HtmlElement.luaState.pop(1);
		} catch (LuaException e) {
			CommonUtil2.logException(e);
		}
		return returnTable;
	}

	//交易登录手机phone 联系人
	@Override
	public void getPhoneNumber(Object callback) {
		if(callback instanceof LuaObject)
		{
			this.pickCallback=(LuaObject)callback;
		}
		// Contacts are counted first so an empty address book gets a toast instead of an empty
		// picker; the cursor is closed as soon as the count is read.
		Cursor cursor = AppConstants.mainActivity.getContentResolver()
		.query(
			ContactsContract.Contacts.CONTENT_URI, 
			null,
			null, 
			null, 
			null
		);
		int count=cursor.getCount();
		cursor.close();
		if (count == 0) {
			Toast.makeText(
				AppConstants.mainActivity, 
				"没有通讯录信息", 
				1500
			).show();
		} else {
			// Opens the system picker for phone items with request code 20; the choice comes back
			// through the main activity's result callback, not through this method.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("vnd.android.cursor.item/phone");
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			AppConstants.mainActivity.startActivityForResult(
					intent,20
			);
		}
	}

	//前往移动金融登录
	@Override
	public void gotoLife() {
		CommonUtil2.debugLogLong("gotoLife");
		// Only the exact value "yes" marks the session module as logged in, but any non-null
		// status closes the login activity; a null status does nothing.
		String loginStatus=(String)EMPView.sessionStore.userInfoMap.get("loginStatus");
		CommonUtil2.debugLogLong("loginStatus:"+loginStatus);
		if(loginStatus != null)
		{
			if(loginStatus.equals("yes"))
			{
				SessionKeep.loginSuccess();
			}
				
			if(AppConstants.mainActivity instanceof LoginActivity)
			{
				if(!AppConstants.mainActivity.isFinishing())
				AppConstants.mainActivity.finish();
			}
		}
	}

	//隐藏消息中心
	@Override
	public void hidehxlife() {
	}

	//获取mac地址 android获取imei 客户真实唯一标识
	@Override
	public String macAddress() {
		// If the telephony id is null, a 15-digit random value is used instead. It is saved in
		// preferences file SP_DEVICEID under DEVICE_ID, so later calls return the same value.
		String mac = telephonyManager.getDeviceId();
		if( mac == null){
			SharedPreferences mySharedPreferences= AppConstants.mainActivity.getSharedPreferences("SP_DEVICEID",
					Activity.MODE_PRIVATE);
			mac = mySharedPreferences.getString("DEVICE_ID", "");
			if(mac == null || mac.equals(""))
				try {
					mac = LuaHxBridge.randomDigits(15);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putString("DEVICE_ID", mac);
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return mac;
	}

	//打开消息中心
	@Override
	public void openHxLife(int id) {
		// The id passes straight through; showhxlife uses the fixed id 8000.
		SessionKeep.openView(AppConstants.mainActivity, id);
	}
	
	//打开最新应用
	@Override
	public void openHxlifeFav(String infos) {
		SessionKeep.openAppActivityFromCollect(AppConstants.mainActivity, infos);
	}

	//保存用户登录信息
	@SuppressWarnings("unchecked")
	@Override
	public void setUserLogInfo(LuaObject info) {
		// Copies the Lua table into userInfoMap: only string keys are kept; string values are
		// stored as they are, booleans as "true" or "false", and any other value type as an empty
		// string. The session module is then told that the login data changed.
		int type=-1;
		info.push();
		// A nil key starts next; each step pushes a key and a value, and the value is popped at
		// the end of the loop so the key stays for the next step. When next returns 0 it has
		// popped the key, leaving only the table, which is popped afterwards.
		HtmlElement.luaState.pushNil();
		while(HtmlElement.luaState.next(-2)!=0)
		{
			String keyString="";
			type=HtmlElement.luaState.type(-2);
			if(type==LuaState.LUA_TSTRING)
			{
				// Only string-typed keys are converted, so a numeric key is never turned into a
				// string in place, which would disturb next.
				keyString=HtmlElement.luaState.toString(-2);
				CommonUtil2.debugLogLong("keyString:"+keyString);
			}
				
			String valueString="";
			type=HtmlElement.luaState.type(-1);
			if(type==LuaState.LUA_TSTRING)
			{
				valueString=HtmlElement.luaState.toString(-1);
				CommonUtil2.debugLogLong("valueString:"+valueString);
			}	
			else if(type==LuaState.LUA_TBOOLEAN)
			{
				valueString=String.valueOf(HtmlElement.luaState.toBoolean(-1));
				CommonUtil2.debugLogLong("valueString:"+valueString);
			}
			
			if(!keyString.equals(""))
				EMPView.sessionStore.userInfoMap.put(keyString,valueString);
			HtmlElement.luaState.pop(1);
		}
		HtmlElement.luaState.pop(1);
		SessionKeep.loginUpdate();
	}

	//显示消息中心
	@Override
	public void showhxlife() { 
		// Menu handlers are refreshed before view 8000 opens.
		updateMenuButtons();
		SessionKeep.openView( AppConstants.mainActivity,8000);
	}
}
