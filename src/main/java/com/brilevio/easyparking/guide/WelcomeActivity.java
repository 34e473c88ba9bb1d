/*
 * Shows a splash screen, then routes to the first real screen. On the first launch, as reported by
 * the injected UserSession, it records the launch and opens GuideActivity at once; otherwise it
 * opens MainTabActivity after two seconds. onCreate then enables push messaging and logs the
 * device registration id.
 */
package com.brilevio.easyparking.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import app.helper.BackKeyUtil;
import session.UserSession;

import com.google.inject.Inject;
import com.brilevio.easyparking.tab.main.MainTabActivity;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import roboguice.activity.RoboActivity;

/**
 * 欢迎页面（用于显示一个简单的欢迎画面）
 */
public class WelcomeActivity extends RoboActivity {
	@Inject private UserSession startupPolicy;
	private static final int SPLASH_DELAY_MS = 2000;
	
    private PushAgent pushAgent;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_welcome);

		// finish() inside the routing does not end onCreate, so the push setup below runs on both
		// paths.
		routeFirstScreen();
		
	        pushAgent = PushAgent.getInstance(this);
	        // 开启推送
	        pushAgent.enable();
	        
            // A failure while reading the id or signalling app start is printed and swallowed so
            // the splash still proceeds.
            try {
    			String deviceToken = UmengRegistrar.getRegistrationId(this);
    			PushAgent.getInstance(this).onAppStart();
    			if(deviceToken != null)
    				Log.i("device_token", deviceToken);
			} catch (Exception e) {
				e.printStackTrace();
			}	

	}
	
	private void routeFirstScreen(){
		if(startupPolicy.isFirstLaunch()){
			// Recorded before navigating so the next launch takes the delayed path straight to the
			// main tabs.
			startupPolicy.markLaunched();
			openGuideActivity();
		}else
			scheduleStart();
	}
	
	private void openGuideActivity(){
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void scheduleStart(){
		// The Handler is created on the main thread here, so the task runs there after
		// SPLASH_DELAY_MS.
		new Handler().postDelayed(new DelayedStartTask(), SPLASH_DELAY_MS);
	}

	private class DelayedStartTask implements Runnable{

		@Override
		public void run() {
			Intent intent = new Intent(WelcomeActivity.this, MainTabActivity.class);
			startActivity(intent);
			finish();
		}
		
	}

	/**
	 * 屏蔽按键（包括返回键）
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BackKeyUtil.isBackKey(keyCode);
		return false;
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
