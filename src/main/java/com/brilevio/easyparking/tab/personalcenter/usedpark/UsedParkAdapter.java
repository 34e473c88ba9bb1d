/*
 * Binds each saved park to a list row and wires up the row's two buttons. The delete button does
 * not delete anything itself: it sends a message carrying the park ID as a string to the handler
 * passed in by UsedParkActivity, which then shows the confirm dialog. The go-there button starts
 * navigation from the app's stored current location to the park's coordinates.
 */
package com.brilevio.easyparking.tab.personalcenter.usedpark;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.UsedPark;
import com.valtelix.ifox.easyparking.R;

import app.map.NaviLauncher;
import app.widget.ViewHolder;
import app.widget.ViewHolderAdapter;

import java.util.List;

/**
 * 常用停车场适配器
 */
public class UsedParkAdapter extends ViewHolderAdapter<UsedPark> {
	
	/**
	 * Duplicates the activity's constant; the two values must stay equal, or the handler ignores
	 * delete messages.
	 */
	private static final int DELETE_PARK_MSG = 512;
	
	private Handler handler;
	
	public UsedParkAdapter(Context context, List<UsedPark> list, int layoutId, Handler handler) {
		super(context, list, layoutId);
		this.handler = handler;
	}

	/**
	 * New listeners are created on every bind and capture this park's values, so a reused row
	 * always acts on the park it currently shows.
	 */
	@Override
	public void convert(ViewHolder holder, final UsedPark park) {
		holder.setText(R.id.park_name, park.getParkName())
			.setText(R.id.park_price, park.getRateInfo())
			.setText(R.id.park_address, park.getAddress())
			.setText(R.id.space_count, park.getSpaceCount() + "");
		// More than 20 free spaces shows green; 20 or fewer shows red. For example, 21 is green
		// and 20 is red.
		if (park.getSpaceCount() > 20) {
			// 车位数量超过20
			holder.setTextColor(R.id.space_count, Color.GREEN);
		} else {
			holder.setTextColor(R.id.space_count, Color.RED);
		}
		
		// 去那里
		holder.setOnClickListener(R.id.go_there, new GoThereClickListener(park.getBdLatitude(), park.getBdLongitude()));
		
		// 删除
		holder.setOnClickListener(R.id.delete_park, new DeleteClickListener(park.getParkID() + ""));
	}
	
	private class DeleteClickListener implements View.OnClickListener {
		
		private String parkId;
		
		public DeleteClickListener(String parkId) {
			this.parkId = parkId;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// DeleteParkHandler reads the ID back using this same key, "parkID".
			bundle.putString("parkID", parkId);

			Message msg = new Message();
			msg.what = DELETE_PARK_MSG;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	// 去那里按钮监听器
	private class GoThereClickListener implements View.OnClickListener {
		
		private double latitude, longitude;
		
		public GoThereClickListener(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}
		
		@Override
		public void onClick(View v) {
			LatLng latLng = new LatLng(latitude, longitude);
			NaviLauncher launcher = new NaviLauncher(context);
			// CustomApplication.location is read when the button is clicked, not when the row is
			// bound.
			launcher.navigate(CustomApplication.location, latLng);
		}
	}
}
