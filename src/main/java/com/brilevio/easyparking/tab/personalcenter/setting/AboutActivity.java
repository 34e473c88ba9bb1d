/*
 * Shows the about screen. It sets the title and the app's version name from AppVersion, prefixed
 * with "Version" and no space, so version name 1.2 appears as Version1.2. Umeng analytics is told
 * of each resume and pause.
 */
package com.brilevio.easyparking.tab.personalcenter.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.helper.AppVersion;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class AboutActivity extends RoboActivity {

	@InjectView(R.id.title)
	private TextView titleView;
	@InjectView(R.id.version_name)
	private TextView versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_about);

		initTitle();
		showVersion();
	}

	private void initTitle() {
		titleView.setText(R.string.title_about_this_application);
	}

	private void showVersion() {
		String version = "Version" + AppVersion.getVersionName(this);
		versionView.setText(version);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng onResume and onPause calls come in pairs, so the analytics session covers
		// exactly the time this screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
