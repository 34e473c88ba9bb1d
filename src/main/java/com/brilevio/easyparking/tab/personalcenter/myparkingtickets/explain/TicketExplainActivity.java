/*
 * Shows the parking ticket usage rules. onCreate sets the title and asks FileUtil.executeTask to
 * load the text file named ticket_rules.txt. The activity is the HtmlCallback for that load, and
 * onHtmlLoaded puts the styled text it receives into the rules view.
 */
package com.brilevio.easyparking.tab.personalcenter.myparkingtickets.explain;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtelix.ifox.easyparking.R;

import app.helper.FileUtil;
import app.helper.HtmlLoader;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class TicketExplainActivity extends RoboActivity implements HtmlLoader.HtmlCallback{

	@InjectView(R.id.title)
	private TextView titleView;
	@InjectView(R.id.tv_ticket_rules)
	private TextView rulesView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_my_parking_ticket_explain);
		
		initTitle();
		loadRules();
	}
	
	private void loadRules(){
		// The activity is passed both as the context and as the HtmlCallback, so the loaded text
		// comes back through onHtmlLoaded.
		FileUtil.executeTask(this, "ticket_rules.txt", this);
	}
	private void initTitle() {
		titleView.setText(getString(R.string.ticket_use_rules));
	}
	
	public void back(View v) {
		finish();
	}

	@Override
	public void onHtmlLoaded(Spanned html) {
		rulesView.setText(html);	
	}
}
