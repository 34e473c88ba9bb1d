/*
 * Shows a static screen of pay notice text: it lays out the notice, titles it, and closes on back.
 */
package com.brilevio.easyparking.tab.telvalio.pay;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtelix.ifox.easyparking.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Shows the pay notice; its text is in the layout.
 */
public class PayNoticeActivity extends RoboActivity {

	@InjectView(R.id.title)
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView; requesting it after content is
		// added throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_pay_notice);
		// titleView is null until RoboGuice injects the views, which happens once setContentView
		// has run, so this line must stay after it.
		titleView.setText(getString(R.string.title_pay_notice));
	}

	/**
	 * Public with a single View parameter, the shape an android:onClick attribute in a layout
	 * requires.
	 */
	public void back(View v) {
		finish();
	}
}
