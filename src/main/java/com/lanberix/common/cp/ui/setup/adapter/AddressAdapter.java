/*
 * Binds a list of ResponseAddress objects to list rows, writing four address fields into four
 * TextViews of the row layout supplied by the caller. Rows are inflated once and then reused, with
 * their TextView lookups cached in a ViewHolder stored as the view's tag. Each row's background
 * depends on where the row sits in the list, so a group of rows draws as one rounded block.
 */
package com.lanberix.common.cp.ui.setup.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberix.common.cp.setup.response.ResponseAddress;
import com.lanberix.hxlife.R;

import java.util.List;

public class AddressAdapter  extends  BaseAdapter {
	private   Activity activity;
	/**
	 * Untyped list; getView casts each element to ResponseAddress, so any other element type fails
	 * when its row is drawn.
	 */
	private   List addresses;
	private int itemLayout;
	/**
	 * Nothing in this class sets it, so the last row of a list with two or more rows gets the
	 * bottom shape.
	 */
	private boolean bottomBorderHidden=false;

	public AddressAdapter(Activity activity,List addresses, int itemLayout) {
		this.addresses = addresses;
		this.activity = activity;
		this.itemLayout = itemLayout;
	}

	class ViewHolder {
		public   TextView firstLine;
		public   TextView secondLine;
		public   TextView thirdLine;
		public   TextView fourthLine;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	public Object getItem(int position) {
		// Returns null past the end instead of throwing.
		if(position < addresses.size())
			return addresses.get(position);
		else return null;
	}

	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		ResponseAddress data = (ResponseAddress) addresses.get(position);

		// A recycled view already carries its holder in its tag, so the lookups only run for
		// freshly inflated rows.
		if(convertView==null){
			convertView = LayoutInflater.from(activity).inflate(itemLayout,parent,false);
			holder= new ViewHolder();	
			holder.firstLine=(TextView)convertView.findViewById(R.id.tv2);
			holder.secondLine=(TextView)convertView.findViewById(R.id.tv4);
			holder.thirdLine=(TextView)convertView.findViewById(R.id.tv6);
			holder.fourthLine=(TextView)convertView.findViewById(R.id.tv8);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}

		// With one row it gets the list selector; with three rows they get top, middle and bottom
		// in that order.
		if(position == 0 && getCount() == 1){	
			convertView.setBackgroundResource(R.drawable.lanberix_pic_list_selector);
		}else if(position == 0 && getCount() != 1){
			convertView.setBackgroundResource(R.drawable.lanberix_pic_shape_top);
		}else if( !bottomBorderHidden && position == (getCount() - 1)){
			convertView.setBackgroundResource(R.drawable.lanberix_pic_shape_bottom);
		}else {
			convertView.setBackgroundResource(R.drawable.lanberix_pic_shape_middle);
		}
		
		
		holder.firstLine.setText(data.getConnector());
		holder.secondLine.setText(data.getConnectorPhone());
		holder.thirdLine.setText(data.getPostcode());
		holder.fourthLine.setText(data.getDirection());
		return convertView;
	}

}
