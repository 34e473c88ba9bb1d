/*
 * Shows a first-run guide as swipeable pages, one inflated from each layout in
 * MainTabs.guideLayouts, in order, and backed by a ListPagerAdapter on the injected ViewPager. The
 * activity listens to its own pager, and only when the last page is selected does it wire the
 * start view to open MainTabActivity and close the guide.
 */
package com.brilevio.easyparking.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.constant.MainTabs;
import app.helper.BackKeyUtil;
import app.pager.ListPagerAdapter;

import com.brilevio.easyparking.tab.main.MainTabActivity;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 新手导航页面
 */
public class GuideActivity extends RoboActivity implements ViewPager.OnPageChangeListener{

	@InjectView(R.id.viewpager)
	private ViewPager viewPager;
	
	private ListPagerAdapter adapter;
	private List<View> pageViews = new ArrayList<View>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_guide);

		setupPages();
	}

	private void setupPages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for(int i = 0; i < MainTabs.guideLayouts.length; ++i){
			pageViews.add(createPageView(inflater, i));
		}

		adapter = new ListPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	private View createPageView(LayoutInflater inflater, int index){
		return inflater.inflate(MainTabs.guideLayouts[index], null);
	}

	/**
	 * 屏蔽按键（包括返回键）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Never calls super, so Activity's default key-down handling is skipped for every key.
		BackKeyUtil.isBackKey(keyCode);
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// With three guide layouts this fires at position 2; each time that page is selected a new
		// listener replaces the previous one on the start view.
		if(position == pageViews.size() - 1){
			final TextView start = (TextView) findViewById(R.id.start);
			start.setOnClickListener(new StartClickListener());
		}
	}
	
	private class StartClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GuideActivity.this, MainTabActivity.class);
			startActivity(intent);
			// Finishing removes the guide from the back stack, so back from the main screen does
			// not return here.
			finish();
		}
		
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
