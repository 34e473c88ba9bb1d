/*
 * Shows the balance rules as formatted text. On creation it sets the title and passes
 * balance_rules.txt to FileUtil.executeTask, with this activity as the HtmlCallback. onHtmlLoaded
 * then puts the resulting Spanned into the rules view.
 */
package com.brilevio.easyparking.tab.personalcenter.mybalance.explain;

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

/**
 * <p/>
 * 余额规则
 */
public class BalanceExplainActivity extends RoboActivity implements HtmlLoader.HtmlCallback {

    @InjectView(R.id.title)
    private TextView titleView;
    @InjectView(R.id.tv_balance_rules)
    private TextView rulesView;


    private void loadRulesFile() {
        // The file name is fixed. Its content arrives later through onHtmlLoaded, so the rules
        // view stays empty until then.
        String fileName = "balance_rules.txt";
        FileUtil.executeTask(this, fileName, this);
    }

    private void initTitle() {
        titleView.setText(R.string.title_balance_notice);
    }

    @Override
    public void onHtmlLoaded( Spanned content ) {
        // Passing a Spanned keeps its style spans when shown in the TextView.
        rulesView.setText(content);
    }

    public void back( View v ) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android rejects it.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_balance_explain);

        initTitle();
        loadRulesFile();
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

}
