/*
 * Binds each Bill to a row of the bill list and forwards row clicks to a Handler supplied by the
 * caller. convert fills in the plate, the entry and exit times and the amount, then gives the
 * delete view and the detail view one shared click listener. That listener posts a message
 * carrying the bill, so the Handler's owner decides what to do.
 */
package com.brilevio.easyparking.tab.personalcenter.mybill;

import app.widget.ViewHolder;
import app.widget.ViewHolderAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brilevio.easyparking.bean.Bill;
import com.valtelix.ifox.easyparking.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @Description： 个人中心账单列表的适配器
 * 
 */
public class BillAdapter extends ViewHolderAdapter<Bill> {
	private Handler handler;

	public BillAdapter(Context context,List<Bill> list,int layoutResId,Handler h) {
		super(context,list,layoutResId);
		handler = h;
	}

	@Override
	public void convert(ViewHolder holder, Bill t) {
		holder.setText(R.id.car_number, t.getPlate());
		holder.setText(R.id.in_time, t.getStartTime());
		holder.setText(R.id.out_time, t.getEndTime());
		// Paid must be a numeric string or parseDouble throws; the sum with getFreeMoney() is
		// formatted to two decimals, so a total of 14.5 shows as 14.50.
		holder.setText(
				R.id.money,
				new DecimalFormat("0.00").format(Double.parseDouble(t.getPaid())
						+ t.getFreeMoney()) + "");
		ItemClickListener l = new ItemClickListener(t);
		holder.setOnClickListener(R.id.delete, l);
		holder.setOnClickListener(R.id.item_detail, l);
	}

	private class ItemClickListener implements View.OnClickListener {
		private Bill bill;

		public ItemClickListener(Bill bill) {
			this.bill = bill;
		}

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			switch (v.getId()) {
			case R.id.delete:
				msg.what = MyBillActivity.DELETE_BILL_WHAT;
				break;
			case R.id.item_detail:
				msg.what = MyBillActivity.DETAIL_BILL_WHAT;
				break;
			default:
				break;
			}
			// The bill travels in the message bundle under the key "bill", which MyBillActivity's
			// handler reads back.
			Bundle b = new Bundle();
			b.putSerializable("bill", bill);
			msg.setData(b);
			msg.sendToTarget();
		}
	}

}
