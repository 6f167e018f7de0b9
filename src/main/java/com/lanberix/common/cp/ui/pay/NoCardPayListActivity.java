/*
 * Shows a tappable list of cards taken from the static cardList and returns the chosen card to the
 * screen that opened this one. onCreate sets up the title bar with back and home buttons, binds
 * cardList to a NoCardBindListAdapter, and listens for row taps. A tap reads the bean at that
 * position, puts its card number and type code into an Intent, returns it with result code 100 and
 * finishes. Because cardList is static, the rows shown are whatever other code has put into that
 * list before this screen is created.
 */
package com.lanberix.common.cp.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanberix.common.cp.bean.BindCardListBean;
import com.lanberix.common.cp.ui.pay.adapter.NoCardBindListAdapter;
import com.lanberix.common.ui.ActivityBase;
import com.lanberix.hxlife.R;
import com.lanberix.webkit.WebViewControl;

import java.util.ArrayList;
import java.util.List;

public class NoCardPayListActivity extends ActivityBase {
    private ListView listView;
    private NoCardBindListAdapter adapter;
    /**
     * Shared by every instance of this activity and by any class that fills it; the adapter and
     * the click handler both read this same list object, so row positions and list indexes always
     * match.
     */
    public static List cardList;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lanberix_layout_no_card_pay_list);
        super.setTitleText("卡列表");
        super.showBackButton();
        // The home button leaves through WebViewControl and sets no result, so the caller sees the
        // default result rather than 100.
        this.setRightButton("主页", new View.OnClickListener() {// 跳转主页

                    @Override
                    public void onClick(View arg0) {
                        WebViewControl.openLifeHome(NoCardPayListActivity.this);
                    }

                });
        listView = (ListView)findViewById(R.id.lv);
        // The list is created only when nothing has set it yet, so a list filled elsewhere is kept
        // and never replaced here.
        if (cardList == null) {
            cardList = new ArrayList();
        }
        BindCardListBean bindCardListBean = new BindCardListBean();
        bindCardListBean.setCardNumber("4367420012620515037");
        bindCardListBean.setBankName("0");
        BindCardListBean bindCardListBean2 = new BindCardListBean();
        bindCardListBean2.setCardNumber(
                "6226330154821900");
        bindCardListBean2.setBankName("0");
        BindCardListBean bindCardListBean3 = new BindCardListBean();
        bindCardListBean3.setCardNumber("5123161275653906");
        bindCardListBean3.setBankName("1");
        BindCardListBean bindCardListBean4 = new BindCardListBean();
        bindCardListBean4.setCardNumber("6225760801009940");
        bindCardListBean4.setBankName("1");
        BindCardListBean bindCardListBean5 = new BindCardListBean();
        bindCardListBean5.setCardNumber("6226370005103637");
        bindCardListBean5.setBankName("1");
        BindCardListBean bindCardListBean6 = new BindCardListBean();
        bindCardListBean6.setCardNumber("4512893541878113");
        bindCardListBean6.setBankName("1");
        // The adapter holds a reference to cardList itself rather than a copy made here, so later
        // changes to that list are what it draws.
        adapter = new NoCardBindListAdapter(this, cardList,
                R.layout.lanberix_layout_no_card_pay_list_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                    long arg3) {
                // index is the row position, which is also the list index because the adapter
                // draws row n from cardList.get(n).
                BindCardListBean bean = (BindCardListBean)cardList.get(index);
                Intent iin = new Intent();
                iin.putExtra("card", bean.getCardNumber());
                iin.putExtra("cardType", bean.getBankName());
                // The caller must check for result code 100 and then read the "card" extra (the
                // card number) and the "cardType" extra (the bank-name string the adapter treats
                // as the type code).
                NoCardPayListActivity.this.setResult(100, iin);
                finish();
            }

        });
    }
}
