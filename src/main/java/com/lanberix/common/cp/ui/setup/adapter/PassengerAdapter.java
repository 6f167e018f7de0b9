/*
 * Binds a list of ResponseTraniPassenger objects to list rows, showing name, telephone, ID type
 * and ID number in four TextViews of a caller-supplied layout. Inflated rows are recycled, and
 * their TextView references are kept in a ViewHolder set as the view's tag. The row background is
 * chosen from the row's position, and the caller can make the last row use the middle shape
 * instead of the bottom one.
 */
package com.lanberix.common.cp.ui.setup.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberix.common.cp.setup.response.ResponseTraniPassenger;
import com.lanberix.hxlife.R;

import java.util.List;

public class PassengerAdapter  extends  BaseAdapter {
	private   Activity activity;
	/**
	 * Untyped list; getView casts each element to ResponseTraniPassenger.
	 */
	private   List passengers;
	private int itemLayout;
	private boolean bottomBorderHidden=false;

	public PassengerAdapter(Activity activity,List passengers, int itemLayout) {
		this.passengers = passengers;
		this.activity = activity;
		this.itemLayout = itemLayout;
	}


	/**
	 * Checked on every getView call, so after changing it the list must be redrawn for visible
	 * rows to pick up the new background.
	 */
	public void setBottomBorderHidden(boolean bottomBorderHidden) {
		this.bottomBorderHidden = bottomBorderHidden;
	}


	class ViewHolder {
		public   TextView firstLine;
		public   TextView secondLine;
		public   TextView thirdLine;
		public   TextView fourthLine;
	}

	@Override
	public int getCount() {
		return passengers.size();
	}

	public Object getItem(int position) {
		// Out-of-range positions give null rather than an exception.
		if(position < passengers.size())
			return passengers.get(position);
		else return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		ResponseTraniPassenger data = (ResponseTraniPassenger) passengers.get(position);

		// Only new views need inflating and lookups; reused ones bring their holder back through
		// getTag.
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

		// Example: four rows with the bottom border hidden get top, middle, middle, middle; with
		// it shown, the fourth row gets the bottom shape.
		if(position == 0 && getCount() == 1){	
			convertView.setBackgroundResource(R.drawable.lanberix_pic_list_selector);
		}else if(position == 0 && getCount() != 1){
			convertView.setBackgroundResource(R.drawable.lanberix_pic_shape_top);
		}else if( !bottomBorderHidden && position == (getCount() - 1)){
			convertView.setBackgroundResource(R.drawable.lanberix_pic_shape_bottom);
		}else {
			convertView.setBackgroundResource(R.drawable.lanberix_pic_shape_middle);
		}
		
		
		holder.firstLine.setText(data.getName());
		holder.secondLine.setText(data.getTelephone());
		holder.thirdLine.setText(data.getIdType());
		holder.fourthLine.setText(data.getIdNo());
		return convertView;
	}

}
