/*
 * Shows the payment result screen. Its single button closes the screen with result code 3, so the
 * caller can tell that exit apart from a back press, which leaves the default cancelled result.
 */
package com.lanberix.common.cp.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanberix.common.ui.ActivityBase;
import com.lanberix.hxlife.R;

public class NoCardPayResultActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lanberix_layout_no_card_pay_result);
        setTitleText("支付结果");
        showBackButton(); 
        Button btn = (Button)findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                NoCardPayResultActivity.this.setResult(3);
                NoCardPayResultActivity.this.finish();
            }
            
        });
    }
}
