/*
 * Shows the user service agreement. onCreate sets the title and hands the asset name
 * "user_service_protocol.txt" to FileUtil with this activity as the HtmlCallback. When loading
 * finishes, onHtmlLoaded puts the formatted text into the TextView.
 */
package com.brilevio.easyparking.tab.personalcenter.account;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.helper.FileUtil;
import app.helper.HtmlLoader;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class UserServiceProtocolActivity extends RoboActivity implements HtmlLoader.HtmlCallback {

    @InjectView(R.id.title)
    private TextView titleView;

    @InjectView(R.id.tv_user_service_protocol)
    private TextView protocolText;

    private void loadProtocol() {
        // This activity is passed both as the context and as the callback that receives the loaded
        // text.
        FileUtil.executeTask(this, "user_service_protocol.txt", this);
    }
    
    private void initTitle() {
        titleView.setText(R.string.title_user_notice);
    }
    
    private void showProtocol(Spanned protocol) {
        protocolText.setText(protocol);
    }

    @Override
    public void onHtmlLoaded(Spanned html) {
        showProtocol(html);
    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before the layout is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_user_service_protocol);
        initTitle();
        loadProtocol();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
