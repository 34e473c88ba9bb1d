/*
 * Reads and writes the cached ads of the owning AdManager's ad type through AdCache. Reads run on
 * an AsyncTask and deliver on the main thread into the manager's list and listener. Writes run on
 * a plain background thread with no callback.
 */
package com.brilevio.easyparking.tab.main;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.helper.AdCache;

import com.brilevio.easyparking.bean.Ad;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 负责广告缓存的加载与数据的加载操作
 */
public class AdCacheLoader {

    private static final String LOG_TAG  = AdCacheLoader.class.getSimpleName();

	private AdManager manager;

	public AdCacheLoader(AdManager manager) {
	    this.manager = manager;
    }

	/**
	 * 从缓存加载
	 */
	public void loadFromCache(){
		new CacheReadTask(manager.getContext()).execute();
	}

	/**
	 * 存入缓存事件
	 */
	public void saveToCache(List<Ad> ads){
		new CacheWriteThread(ads).start(); //启动子线程进行广告缓存
	}

	/**
	 * 广告缓存写的线程
	 */
	private class CacheWriteThread extends Thread{

		private List<Ad> ads;

		public CacheWriteThread(List<Ad> ads) {
			this.ads = ads;
		}

		@Override
		public void run() {
			try {
				// A failure is only logged; the manager is never told a save failed.
				AdCache.saveAds(manager.getContext(), ads, manager.getAdType());
			} catch (IOException e) {
                Log.e(LOG_TAG, "广告缓存失败");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 广告缓存读取异步任务
	 */
	private class CacheReadTask extends AsyncTask<Void, Void, List<Ad>> {

		WeakReference<Context> contextRef;

		public CacheReadTask(Context context) {
			// Held weakly so a pending read does not keep a finished screen alive.
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		protected List<Ad> doInBackground(Void... params) {
			return readAds(params);
		}

		protected List<Ad> readAds(Void...params){
			List<Ad> ads = null;
			try {
				ads = AdCache.loadAds(contextRef.get(), manager.getAdType());
				Log.e(LOG_TAG, "广告缓存读取" + ads);
			} catch (IOException e) {
                Log.e(LOG_TAG, "广告缓存读取失败");
				e.printStackTrace();
			}
			return ads;
		}

		@Override
		protected void onPostExecute(List<Ad> ads) {
			deliverAds(ads);
		}

		protected void deliverAds(List<Ad> ads){
			// Marked used before the context check, so even a cancelled delivery counts as the
			// cache having been read.
			manager.setCacheUsed(true);
			if(contextRef.get() == null){
				cancel(true);
				return;
			}
			//如果广告数据不为空
			if(ads != null && ads.size() != 0){
				//加入到本地广告集合中
				List<Ad> currentAds = manager.getAds();
				// Filled in place rather than swapped, so whoever holds the manager's list sees
				// the cached ads.
				currentAds.clear();
				currentAds.addAll(ads);
				manager.notifyListener(true, "");
			}else{
				// A null list from a failed read and an empty cache both report failure.
				manager.notifyListener(false, "");
                Log.e(LOG_TAG, "刷新 ：：：：从缓存获取数据 失败");
			}
		}
	}

}
