/*
 * Adapter that turns a raw list of BindCardListBean into list rows. getView inflates the given
 * layout once per recycled row, caches its three text views in a ViewHolder tag, and fills them
 * with the bean's card number, a debit or credit label and the bank code. The list is held by
 * reference and never copied, so the owner controls its contents.
 */
package com.lanberix.common.cp.ui.pay.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberix.common.cp.bean.BindCardListBean;
import com.lanberix.hxlife.R;

import java.util.List;

public class NoCardBindListAdapter extends BaseAdapter {
    private List bindCards;
    private Activity activity;
    private int layoutId;

    public NoCardBindListAdapter(Activity activity, List mBindCards, int layoutId) {
        this.bindCards = mBindCards;
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
	return bindCards.size();
    }

    @Override
    public Object getItem(int arg0) {
	// An index at or past the end gives null instead of an exception.
	if (arg0 < bindCards.size()) {
	    return bindCards.get(arg0);
	}
	return null;
    }

    @Override
    public long getItemId(int arg0) {
	// Every row reports id 0, so ids cannot tell rows apart; callers go by position instead.
	return 0;
    }
    /**
     * Holds the text views of one inflated row so that a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
	public TextView cardView;
	public TextView cardTypeView;
	public TextView cardNameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	BindCardListBean bean = (BindCardListBean) bindCards.get(position);
	// A null convertView means no row can be reused, so a new one is inflated and its holder
	// stored as the tag; otherwise the stored holder is reused.
	if (convertView == null) {
	    LayoutInflater inflater = LayoutInflater.from(activity);
	    convertView = inflater.inflate(layoutId, parent, false);
	    holder = new ViewHolder();
	    holder.cardView = (TextView) convertView.findViewById(R.id.tv_card);
	    holder.cardTypeView = (TextView) convertView.findViewById(R.id.tv_card_type);
	    holder.cardNameView = (TextView) convertView.findViewById(R.id.tv_card_name);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	holder.cardView.setText(bean.getCardNumber());
	// "0" 为借记卡，其余为信用卡
	holder.cardTypeView.setText(bean.getBankName().equals("0") ? "借记卡" : "信用卡");
	holder.cardTypeView.setVisibility(View.VISIBLE);
	// The name field shows the bean's bank code, while its bank name is only used above to choose
	// the type label.
	holder.cardNameView.setText(bean.getBankCode());
	holder.cardNameView.setVisibility(View.VISIBLE);
	return convertView;
    }
}
