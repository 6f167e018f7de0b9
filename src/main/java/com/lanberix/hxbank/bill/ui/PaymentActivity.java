/*
 * Shows a payment screen that hands the order data it was started with back to its caller.
 * onCreate loads the layout, wires the button and copies three extras from the launching Intent
 * into fields. A click packs amount and phone into a JSON string under "result", returns
 * callbackFun unchanged with RESULT_OK, and closes the screen.
 */
package com.lanberix.hxbank.bill.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanberix.common.util.JsonUtil;
import com.lanberix.hxlife.R;

import org.json.JSONObject;

public class PaymentActivity extends Activity implements View.OnClickListener {

	private String callbackFun;
	private String orderAmount;
	private String orderPhone;
	private Button payButton;


	private void bindViews() {
		payButton = (Button) findViewById(R.id.btn_topay);
		payButton.setOnClickListener(this);
	}

	/**
	 * An extra missing from the Intent leaves its field null.
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();
		callbackFun = intent.getStringExtra("callbackFun");
		orderPhone  = intent.getStringExtra("orderPhone");
		orderAmount = intent.getStringExtra("orderAmount");
	}
	@Override
	public void onClick(View view) {
		JSONObject jo = new JSONObject();
		JsonUtil.putValue(jo, "orderAmount", orderAmount);
		JsonUtil.putValue(jo, "orderPhone", orderPhone);
		Intent data = new Intent();
		data.putExtra("callbackFun", callbackFun);
		data.putExtra("result", jo.toString());
		setResult(Activity.RESULT_OK,data);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanberix_layout_payment);
		bindViews();
		readIntentExtras();
	}
}
