/*
 * Shows a static screen of reserve notice text: it lays out the notice, titles it, and closes on
 * back.
 */
package com.brilevio.easyparking.tab.telvalio.reserve;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtelix.ifox.easyparking.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Shows the reserve notice; its text is in the layout.
 */
public class ReserveNoticeActivity extends RoboActivity {

	@InjectView(R.id.title)
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_reserve_notice);
		// This relies on RoboGuice having injected titleView during setContentView; moving it
		// above that call leaves titleView null.
		titleView.setText(getString(R.string.title_reserve_notice));
	}

	/**
	 * A public method taking one View, as an android:onClick attribute expects.
	 */
	public void back(View v) {
		finish();
	}
}
