/*
 * Shows one bill's details: onCreate sets a title-less window and the layout, then fills the
 * injected text views from a Bill passed in the launching intent's extras under the key "bill".
 * Amounts are derived from the bill's paid string and free-money value. The trade type code is
 * mapped to a Chinese payment-method label.
 */
package com.brilevio.easyparking.tab.personalcenter.mybill.detail;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brilevio.easyparking.bean.Bill;
import com.valtelix.ifox.easyparking.R;

import java.text.DecimalFormat;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * DESC：账单详情
 */
public class DetailBillActivity extends RoboActivity {

	@InjectView(R.id.title)
	private TextView titleView;
	@InjectView(R.id.bill_id)
	private TextView billIdView;
	@InjectView(R.id.create_time)
	private TextView createTimeView;
	@InjectView(R.id.total_money)
	private TextView totalMoneyView;
	@InjectView(R.id.bill_money)
	private TextView billMoneyView;
	@InjectView(R.id.bill_discount)
	private TextView billDiscountView;
	@InjectView(R.id.trade_type)
	private TextView tradeTypeView;
	@InjectView(R.id.plate)
	private TextView plateView;
	@InjectView(R.id.park_name)
	private TextView parkNameView;
	@InjectView(R.id.in_time)
	private TextView inTimeView;
	@InjectView(R.id.out_time)
	private TextView outTimeView;

	private void initTitle() {
		titleView.setText(R.string.title_bill_detail);
	}

	/**
	 * DESC：显示账单 编号 创建时间等在view
	 */
	private void loadBill() {
		// getExtras() returns null when the intent has no extras, and a missing "bill" entry
		// leaves bill null; either way the lines below throw.
		Bundle data = getIntent().getExtras();
		Bill bill = (Bill) data.getSerializable("bill");
		billIdView.setText(bill.getOrderId());
		// The creation-time field shows getEndTime, the same value later written to the out-time
		// view.
		createTimeView.setText(bill.getEndTime());
		// Total is the paid amount plus the free amount: paid "12.5" and free 2 give 14.5, shown
		// as "14.50元"; a paid string that is not a number makes parseDouble throw.
		double total=Double.parseDouble(bill.getPaid())+bill.getFreeMoney();


		// The "0.00" pattern always prints two decimals, so 3 becomes "3.00" and 3.456 becomes
		// "3.46".
		DecimalFormat df = new DecimalFormat("0.00");
		String totalMon=df.format(total);
		String billMon=df.format(Double.parseDouble(bill.getPaid()));

		totalMoneyView.setText(totalMon + "元");
		billMoneyView.setText(billMon + "元");
		// The discount skips the 0.00 format and is printed in String.valueOf's default form.
		billDiscountView.setText(String.valueOf(bill.getFreeMoney()) + "元");
		plateView.setText(bill.getPlate());
		parkNameView.setText(bill.getParkName());
		inTimeView.setText(bill.getStartTime());
		outTimeView.setText(bill.getEndTime());
		// Codes match case-sensitively; any code other than the three listed, including one
		// differing only in case, gets the account-balance auto-pay label.
		if(bill.getTradeType().equals("ALiPay")){
			tradeTypeView.setText("支付宝支付");
		}else if(bill.getTradeType().equals("WeChatApp")){
			tradeTypeView.setText("微信支付");
		}else if(bill.getTradeType().equals("JSAPI")){
			tradeTypeView.setText("微信公众号支付");
		}else {
			tradeTypeView.setText("账户余额自动付费");
		}

	}

	/**
	 * Takes a View so it can serve as a click handler; it only finishes the activity.
	 */
	public void back(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail_bill);
		// RoboGuice fills the @InjectView fields when the content view is set, so both calls must
		// come after setContentView.
		initTitle();
		loadBill();
	}
}
