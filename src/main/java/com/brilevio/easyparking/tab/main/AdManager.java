/*
 * Coordinates one list of ads of a given type for a park, filled either from the network or from a
 * local cache. AdNetworkLoader and AdCacheLoader both write into the list from getAds, then report
 * through notifyListener, which passes the current LoadMode to the single AdListener. LOAD appends
 * further pages, while REFRESH replaces the list; useNetwork and cacheUsed decide whether a call
 * reaches a loader at all.
 */
package com.brilevio.easyparking.tab.main;

import android.content.Context;
import android.util.Log;

import app.helper.AdCache;

import com.brilevio.easyparking.bean.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载各种广告的管理者
 */
public class AdManager {

    private static final String TAG = AdManager.class.getSimpleName();

    public static final String DEFAULT_ID = "0";

    private List<Ad> ads;  //所有数据
    private String adType; //标明刷新的类型
    private boolean cacheUsed; //是否使用缓存
    private LoadMode loadMode;
    private AdListener listener;
    private boolean useNetwork = true; //是否用网络

    private AdNetworkLoader networkLoader; //从网络加载
    private AdCacheLoader cacheLoader; // 从本地缓存加载

    private Context context;

    private String parkId; 

    public AdManager(Context context, String adType, String parkId, List<Ad> ads) {
        // A null list becomes an empty one, so loaders can always clear and append.
        this.ads = ads == null ? new ArrayList<Ad>() : ads;
        this.context = context;
        this.adType = adType;
        this.parkId = parkId;
        this.networkLoader = new AdNetworkLoader(this);
        this.cacheLoader = new AdCacheLoader(this);
    }

    /**
     * 以指定的模式加载广告
     */
    public synchronized void loadAds() {
        loadMode = LoadMode.LOAD;
        // The count already held is the next start position: with 20 ads loaded, the page request
        // carries startPosition 20. Once a network page comes back empty, useNetwork is false and
        // this reports success without any request.
        if(useNetwork)
            networkLoader.loadPage(ads.size());
        else
            notifyListener(true, "");
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setLoadMode(LoadMode loadMode) {
        this.loadMode = loadMode;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public void setUseNetwork(boolean useNetwork) {
        this.useNetwork = useNetwork;
    }

    /**
     * 通知加载状态的监听器
     */
    synchronized void notifyListener(boolean success, String errorMsg){
        // Requires setListener to have been called before any load or refresh.
        listener.onAdsStateChanged(loadMode, success, errorMsg);
    }

    /**
     * 重新刷新(从网络加载)事件
     */
    public synchronized void refresh(){
        loadMode = LoadMode.REFRESH;
        cacheUsed = false;
        //设为true表示从网络加载
        useNetwork = true;
        // Always starts from position 0, whatever the number of ads already held.
        networkLoader.load();
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setCacheUsed(boolean b) {
    	cacheUsed=b;
    }

    /**
     * 从缓存刷新
     */
    public synchronized void refreshFromCache(){
    	loadMode = LoadMode.REFRESH;
        useNetwork = false;
        // Only the first cache refresh reads the cache; later ones report success at once until
        // refresh() clears cacheUsed.
        if(cacheUsed)
            listener.onAdsStateChanged(loadMode, true, "");
        else{
            cacheUsed = true;
            Log.e("准备读取广告缓存", "isUsedCache"+cacheUsed);
            cacheLoader.loadFromCache(); //采用子线程
        }
    }

    public boolean hasCachedAds(){
        return AdCache.hasCache(context, adType);
    }

    public List<Ad> getAds() {
        return ads;
    }

    public String getAdType() {
        return adType;
    }

    public String getParkId() {
        return parkId;
    }

    public LoadMode getLoadMode() {
        return loadMode;
    }

    public boolean isUseNetwork() {
        return useNetwork;
    }

    public Context getContext() {
        return context;
    }

    public boolean isCacheUsed() {
        return cacheUsed;
    }

    public AdCacheLoader getCacheLoader() {
        return cacheLoader;
    }

    /**
     * 广告数据加载的监听者
     */
    public static interface AdListener{
        void onAdsStateChanged(LoadMode loadMode, boolean success, String errorMsg);

    }

    /**
     * 负载模式
     */
    public static enum LoadMode{
        LOAD, REFRESH
    }
}
