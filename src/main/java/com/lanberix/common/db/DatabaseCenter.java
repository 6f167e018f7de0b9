/*
 * Keeps an SQLite file holding a desktop table and a local order table, and offers static helpers
 * that load, insert and delete orders for the current customer. Every helper opens its own helper
 * instance and database and closes the database before returning. Rows are tagged with
 * UserInfo.customerId in a phone column, so loading and deleting only see rows saved while that
 * same customer id was set. The schema is built through onUpgrade, so a fresh install and an
 * upgrade from version 1 both end with the order table.
 */
package com.lanberix.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanberix.common.bean.OrderBean;
import com.lanberix.common.cons.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseCenter extends SQLiteOpenHelper {
	
	public DatabaseCenter(Context context) {
		// Version 2 is the schema level that onUpgrade checks against.
		super(context, "hxlife.db", null, 2);
	}

	/**
	 * Reads every order row whose phone column equals UserInfo.customerId and maps each column
	 * onto a new OrderBean by name.
	 */
	public static List loadOrders(Context context) { 
		DatabaseCenter db =new DatabaseCenter(context);//手动管理
		SQLiteDatabase sdb = db.getReadableDatabase();
		Cursor cursor = sdb.query("hx_life_order", null, "phone=?", new String[] {UserInfo.customerId}, null,
			 null,  null);
			List list = new ArrayList ();
			try {
				// An empty result skips the loop and returns an empty list.
				if(cursor.getCount() > 0){
					while (cursor.moveToNext()) {
						OrderBean orderBean = new OrderBean();
						orderBean.setAccountIn(cursor.getString(cursor.getColumnIndex("accountIn")));
						orderBean.setAccountOut(cursor.getString(cursor.getColumnIndex("accountOut")));
						orderBean.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
						orderBean.setBillAmount(cursor.getString(cursor.getColumnIndex("billAmount")));
						orderBean.setBillDate(cursor.getString(cursor.getColumnIndex("billDate")));
						orderBean.setBillNum(cursor.getString(cursor.getColumnIndex("billNum")));
						orderBean.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
						orderBean.setFee(cursor.getString(cursor.getColumnIndex("fee")));
						orderBean.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
						orderBean.setIsCard(cursor.getInt(cursor.getColumnIndex("isCard")));
						orderBean.setMerchantName(cursor.getString(cursor.getColumnIndex("merchantName")));
						orderBean.setOrderNum(cursor.getString(cursor.getColumnIndex("orderNum")));
						orderBean.setOrderTime(cursor.getString(cursor.getColumnIndex("orderTime")));
						orderBean.setPayStatus(cursor.getString(cursor.getColumnIndex("payStatus")));
						orderBean.setPhoneNum(cursor.getString(cursor.getColumnIndex("phoneNum")));
						orderBean.setPunishItem(cursor.getString(cursor.getColumnIndex("punishItem")));
						orderBean.setStatus(cursor.getString(cursor.getColumnIndex("status")));

						list.add(orderBean);
					}
				}
			} catch (Exception e) {
				// 读取失败时返回已读取的订单
			} finally {
				// Cursor first, then the database, then the helper, since the cursor reads through
				// the open database.
				cursor.close();
				sdb.close();
				db.close();
			}
			return list;
	}

	/**
	 * Stores one order under the current customer id, which is the key that loadOrders and
	 * deleteOrder filter on.
	 */
	public static void saveOrder(Context context, OrderBean orderBean) {
		DatabaseCenter db = new DatabaseCenter(context);
		SQLiteDatabase sdb = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("phone", UserInfo.customerId);
		values.put("orderNum", orderBean.getOrderNum());
		values.put("orderTime", orderBean.getOrderTime());
		values.put("amount", orderBean.getAmount());
		values.put("phoneNum", orderBean.getPhoneNum());
		values.put("billNum", orderBean.getBillNum());
		values.put("billDate", orderBean.getBillDate());
		values.put("billAmount", orderBean.getBillAmount());
		values.put("payStatus", orderBean.getPayStatus());
		values.put("punishItem", orderBean.getPunishItem());
		values.put("accountIn", orderBean.getAccountIn());
		values.put("accountOut", orderBean.getAccountOut());
		values.put("fee", orderBean.getFee());
		values.put("status", orderBean.getStatus());
		values.put("channelId", orderBean.getChannelId());
		values.put("merchantName", orderBean.getMerchantName());
		values.put("goodsName", orderBean.getGoodsName());
		values.put("isCard", orderBean.getIsCard());
		
		sdb.insert("hx_life_order", null, values);
		sdb.close();
		db.close();
	}

	/**
	 * Removes rows matching both the current customer id and the order number; true means at least
	 * one row went.
	 */
	public static boolean deleteOrder(Context context, OrderBean orderBean) {
		DatabaseCenter db = new DatabaseCenter(context);
		SQLiteDatabase sdb = db.getWritableDatabase();
		int r = sdb.delete("hx_life_order", "phone=? and " + "orderNum =?", new String[] {UserInfo.customerId,
				orderBean.getOrderNum()});
		sdb.close();
		return r > 0;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE hx_life_maindesktop (id INTEGER PRIMARY KEY  NOT NULL , name varchar , icon BLOB,state INTEGER,page NOT NULL  DEFAULT 1)");
		// Runs the version 1 to 2 step here so new installs get the order table from the same
		// statement as upgrades.
		onUpgrade(db, 1, 2);
	}

	/**
	 * 版本2增加本地订单表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only databases below version 2 lack the order table; higher starting versions skip the
		// create.
		if (oldVersion < 2) {
			db.execSQL("CREATE TABLE hx_life_order (phone varchar, orderNum varchar, orderTime varchar, amount varchar, phoneNum varchar, billNum varchar, billDate varchar, billAmount varchar, payStatus varchar, punishItem varchar, accountIn varchar, accountOut varchar, fee varchar, status varchar, channelId varchar, merchantName varchar, goodsName varchar, isCard INTEGER)");
		}
	}

}
