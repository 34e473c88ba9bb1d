/*
 * Settings hub screen. onClick matches the tapped view's id and then opens feedback or about, asks
 * to confirm logout, shares the app through ShareSDK's one-key share panel, runs a manual Umeng
 * update check, or starts a CacheCleanTask. Confirmed logout clears the stored user name and
 * password, marks the session logged out, and returns RESULT_OK with a userName extra before
 * finishing. The cache task deletes the cache directory and the image loader cache off the main
 * thread, with the shared progress dialog shown around the work.
 */
package com.brilevio.easyparking.tab.personalcenter.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.inject.Inject;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import app.map.DialogHelper;
import app.map.LoadingDialog;

import app.helper.AppVersion;
import app.helper.FileUtil;
import app.helper.ImageLoaderUtil;

import session.UserSession;

import java.lang.ref.WeakReference;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SettingActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.title)
	private TextView titleView;

	@InjectView(R.id.update)
	private FrameLayout updateButton;
	@InjectView(R.id.version_name)
	private TextView versionView;
	@InjectView(R.id.clean_cache)
	private FrameLayout cleanCacheButton;
	@InjectView(R.id.recommend)
	private FrameLayout recommendButton;// 推荐好友
	@InjectView(R.id.feedback)
	private FrameLayout feedbackButton;
	@InjectView(R.id.about)
	private FrameLayout aboutButton;

	@InjectView(R.id.logout)
	private Button logoutButton;

	@Inject
	private DialogHelper dialog;
	@Inject
	private LoadingDialog progressDialog;

	@Inject
	private UserSession userStore;

	// 缓存清理task
	private CacheCleanTask cacheTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_setting);

		initTitle();
		showVersion();

		bindClicks();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// The clean task may be null if it was never started. Cancelling means onPostExecute does
		// not run, so the "cleared" notice is skipped; onCancelled closes the progress dialog.
		if (cacheTask != null) {
			cacheTask.cancel(true);
		}
		super.onStop();
	}

	private void initTitle() {
		titleView.setText(R.string.title_setting);
	}

	private void showVersion() {
		// A lowercase "v" prefix, so version name 2.0 appears as v2.0.
		String version = "v" + AppVersion.getVersionName(this);
		versionView.setText(version);
	}

	private void bindClicks() {
		updateButton.setOnClickListener(this);
		cleanCacheButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (isFeedbackClicked(v)) {
			openFeedback();
		}
		if (isAboutClicked(v)) {
			openAbout();
		}
		if (isLogoutClicked(v)) {
			confirmLogout();
		}
		if (isRecommendClicked(v)) {
			shareApp();
		}
		if (isUpdateClicked(v)) {
			checkUpdate();
		}
		if (isCleanCacheClicked(v)) {
			startCacheClean(v);
		}
	}

	private boolean isUpdateClicked(View v) {
		return v.getId() == R.id.update;
	}

	private boolean isFeedbackClicked(View v) {
		return v.getId() == R.id.feedback;
	}

	private boolean isAboutClicked(View v) {
		return v.getId() == R.id.about;
	}

	private boolean isLogoutClicked(View v) {
		return v.getId() == R.id.logout;
	}

	private boolean isRecommendClicked(View v) {
		return v.getId() == R.id.recommend;
	}

	private boolean isCleanCacheClicked(View v) {
		return v.getId() == R.id.clean_cache;
	}

	private void openAbout() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void confirmLogout() {
		// The injected DialogHelper is also used for update and cache notices, so the logout
		// layout, listener and title are set right before each show.
		dialog.setLayout(R.layout.dialog_logout);
		dialog.setClickListener(new LogoutDialogListener());
		dialog.setTitle("提醒");
		dialog.show();
	}

	private void shareApp() {
		// The SDK is initialised on every share tap, just before the share panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.app-download.example/app");
		// text是分享文本
		oks.setText("分享一个特别好用的APP，停如意让停车不再难，消费更心欢！http://www.app-download.example/app");
		// imageUrl网络图片
		oks.setImageUrl("http://files.app-download.example/share-icon.png");
		oks.setUrl("http://www.app-download.example/app");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.app-download.example/app");
		// 启动分享GUI
		oks.show(this);
	}

	private void startCacheClean(View v) {
		// Each tap creates a new task and keeps only the latest in cacheTask, and that one is the
		// task onStop cancels.
		cacheTask = new CacheCleanTask(this);
		cacheTask.execute();
	}

	private void checkUpdate() {
		// 手动更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse response) {
				// Status 1 shows an up-to-date notice, status 0 hands the response to the
				// library's update dialog, and any other status is ignored.
				switch (updateStatus) {

				case 1: {
					dialog.showNotice("您当前版本已是最新！！");
					dialog.show();
					break;
				}
				case 0: {
					UmengUpdateAgent.showUpdateDialog(getApplicationContext(),
							response);
					break;
				}
				default:
					break;
				}

			}
		});
		// The listener is registered above before this starts the check, so it is in place to
		// receive the result.
		UmengUpdateAgent.update(this);

	}

	private void openFeedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	public void back(View v) {
		finish();
	}

	private class LogoutDialogListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			// Only the positive button logs out; any other button does nothing in this listener.
			if (which == DialogInterface.BUTTON_POSITIVE) {

				userStore.setUserName("");
				userStore.setPassword("");
				userStore.setLoggedIn(false);

				// The result intent goes back to the activity that started this one, with a
				// userName extra and RESULT_OK.
				Intent intent = new Intent();
				intent.putExtra("userName", "登录");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

	}

	public class CacheCleanTask extends AsyncTask<Void, Void, Void> {

		/**
		 * A weak reference lets the task run without holding the activity in memory after it is
		 * gone.
		 */
		WeakReference<SettingActivity> activityRef;

		public CacheCleanTask(SettingActivity activity) {
			activityRef = new WeakReference<SettingActivity>(activity);
		}

		@Override
		protected Void doInBackground(Void... params) {
			cleanCache();
			return null;
		}

		@Override
		protected void onPreExecute() {
			// The wait dialog is shown only if the activity is still reachable when the task
			// starts.
			if (activityRef.get() != null) {
				progressDialog.showWithBackDismiss(
						"", "正在清理缓存，请稍候...");
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after doInBackground returns, and does not run if the task
			// was cancelled.
			onCacheCleared(result);
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
		}

		private void cleanCache(Void... params) {
			// The activity's cache directory is deleted first, then ImageLoaderUtil's cache is
			// cleared.
			FileUtil.deleteRecursively(activityRef.get().getCacheDir());
			// Runs after the cache directory has been deleted and clears the image loader's own
			// cache.
			ImageLoaderUtil.clearCache();
			
		}

		private void onCacheCleared(Void result) {
			// If the activity has already been collected, both the progress dismissal and the
			// completion notice are skipped.
			if (activityRef.get() != null) {
				progressDialog.dismiss();
				dialog.showNotice("缓存清除完毕");
				dialog.show();
			}
		}

	}
}
