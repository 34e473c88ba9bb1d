/*
 * Hosts the main screen as fragment tabs, one per entry in MainTabs.tabFragments, each tagged with
 * the matching tabTitles entry and shown with the matching tabIcons image. On creation it also
 * triggers an update check that runs on any network. It exits only on a second back press within
 * two seconds, and forwards activity results to the fragment tagged 个人中心.
 */
package com.brilevio.easyparking.tab.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import app.constant.MainTabs;
import app.helper.BackKeyUtil;
import app.map.ToastHelper;

import com.google.inject.Inject;
import com.brilevio.easyparking.view.MyFragmentTabHost;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

/**
 * 主页面
 */
public class MainTabActivity extends RoboFragmentActivity{
	public static List<String> tabTags =new ArrayList<String>();
	@InjectView(R.id.tab_host)
	private MyFragmentTabHost tabHost;//Fragment的TabHost
	@Inject
	private ToastHelper toaster;
	
	/**
	 * tabTitles and tabIcons are indexed in step with tabFragments, so they need at least this
	 * many entries.
	 */
	private int tabCount = MainTabs.tabFragments.length; //标签个数
	private long lastBackPressed; //前一次按返回键的时间戳
	private int exitIntervalMs = 2000; //退出的时间间隔
	private LayoutInflater inflater;
	private TabHost.TabSpec tabSpec;
	private FragmentManager fragmentManager;
	
	/**
	 * 设置并使TabHost生效
	 */
	private void setupTabs(){
		// Must precede every addTab, since the host needs its fragment manager and content
		// container first.
		configureTabHost(); //设置TabHost
		for(int i = 0; i< tabCount; ++i){
			// setupTab leaves its result in the tabSpec field and addTabContent reads it, so the
			// two must run in this order for the same index.
			setupTab(i); //获取对应的TabSpec
			addTabContent(i); //添加到TabHost里使之生效，进行TabHost的设置
		}
	}
	
	/**
	 * 设置对应的TabSpec
	 */
	private void setupTab(int index){
		tabSpec = tabHost.newTabSpec(MainTabs.tabTitles[index])
				.setIndicator(createTabIndicator(index));
	}

	/**
	 * 设置TabHost
	 */
	private void configureTabHost(){
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);
		//TabWidget没任何分割线
		TabWidget tabWidget = tabHost.getTabWidget();
		tabWidget.setDividerDrawable(null);
	}
	
	/**
	 * 添加标签内容：即关联的Fragment
	 */
	private void addTabContent(int index){
		tabHost.addTab(tabSpec, MainTabs.tabFragments[index], null /* Bundle */);
	}

	/**
	 * 创建标签的Indicator视图
	 */
	private View createTabIndicator(int index){
		inflater = LayoutInflater.from(this);
		View indicator = inflater.inflate(R.layout.activity_tab_item, null);
		ImageView iv = (ImageView) indicator.findViewById(R.id.img);
		iv.setImageResource(MainTabs.tabIcons[index]);
		return indicator;
	}

	/**
	 * 处理按下Back键(即后退键)的情况：连续按两次退出程序
	 */
	private void handleBackPress(){
		// lastBackPressed starts at 0, so the first press always shows the toast; a press at 10000
		// ms followed by one at 11500 ms finishes, while a gap over 2000 ms only shows the toast
		// again.
		if(System.currentTimeMillis() - lastBackPressed > exitIntervalMs){
			toaster.showToast("再按一次退出程序");
			lastBackPressed = System.currentTimeMillis();
		}else{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
			// Tab tags are the tab titles, so this finds the fragment added under that title;
			// fragmentManager is assigned at the end of onCreate.
			fragmentManager.findFragmentByTag("个人中心").onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_tab);
		UmengUpdateAgent.setUpdateOnlyWifi(false);  //非Wi-Fi网络下也进行更新提醒
		UmengUpdateAgent.update(this);
		setupTabs();

		fragmentManager=getSupportFragmentManager();
	}

	/**
	 * Override双击返回退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (BackKeyUtil.isBackKey(keyCode)) {
			handleBackPress();
			// Back is always consumed here; other keys fall through to the default handling.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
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
