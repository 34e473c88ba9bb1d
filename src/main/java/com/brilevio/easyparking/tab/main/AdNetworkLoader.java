/*
 * Sends ad requests for the manager's type and park, parses the JSON reply into a list of Ad,
 * merges it into the manager's list, and notifies the listener before handing a copy to the cache
 * loader. buildParams fills the shared url, paged and params fields, so it must run right before
 * each post that reads them.
 */
package com.brilevio.easyparking.tab.main;

import android.text.TextUtils;

import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.ResourceUrls;

import com.brilevio.easyparking.bean.Ad;
import com.brilevio.easyparking.bean.Result;
import com.valtelix.ifox.easyparking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据URL和参数加载网络数据
 * 并对广告进行缓存(本地)
 */
public class AdNetworkLoader {
    private String url;
    private boolean paged; //true表示分页的，false表示不分页
    private final String[] urls = {
            ResourceUrls.getUrl(R.string.url_get_roll_ads),
            ResourceUrls.getUrl(R.string.url_get_travel_ads),
    };

    private Map<String, String> params = new HashMap<String, String>();

    private AdManager manager;

    public AdNetworkLoader(AdManager manager) {
        this.manager = manager;
    }

    /**
     * 创建请求参数表
     */
    private void buildParams(int startId){
        String adType = manager.getAdType();
        params.clear();
        params.put("type", adType);
        // The park id is concatenated into a string, so a null id is sent as the text null.
        params.put("parkID", manager.getParkId() + "");
        // "TelvaLio" and "TravelService" are fetched in one request with no start position.
        // Every other type is paged.
        if(TextUtils.equals(adType,"TelvaLio")
                || TextUtils.equals(adType, "TravelService")){
            url = urls[0];
            paged = false;
        }else{
            paged = true;
            url = urls[1];
            params.put("startPosition", startId + "");
        }
    }

    /**
     * 从起始位置加载数据
     */
    public void load(){
        buildParams(0);
        HttpRequests.postWithCallback(manager.getContext(), url, params, new AdResponseCallback());
    }

    /**
     * 刷新事件中分页加载事件
     */
    public void loadPage(int startId){
        buildParams(startId);
        // Unpaged types send nothing here and the listener is not called; only load() requests
        // them.
        if(paged)
            HttpRequests.postWithCallback(manager.getContext(), url, params, new AdResponseCallback());
    }

    /**
     * JSON结果接受回调
     */
    private class AdResponseCallback extends HttpRequests.ResponseCallback{

        public List<Ad> parseAds(String json) throws Exception{
            return JsonParser.parseList(json, Ad.class);
        }

        @Override
        public Object parseResponse(String json) throws Exception {
            return parseAds(json);
        }

        /**
         * 加载成功
         */
        @Override
        public void onSuccess(Result result) {
            List<Ad> newAds = (List<Ad>) result.getData();
            List<Ad> oldAds = (List<Ad>) manager.getAds();
            // REFRESH replaces the held ads, and LOAD appends the new page after them.
            if(manager.getLoadMode() == AdManager.LoadMode.REFRESH)
            	oldAds.clear();
            //把所有广告数据放入到相应的集合中
            manager.setUseNetwork(newAds.size() > 0 ? oldAds.addAll(newAds) : false);
            // The result code fills the errorMsg slot even on success. The cache gets a copy of
            // the list, so the writer thread never sees later changes to the live list.
            manager.notifyListener(true, result.getCode());
            //把数据放入到缓存中
            manager.getCacheLoader().saveToCache(new ArrayList<Ad>(oldAds));
        }

        /**
         * 加载失败
         */
        @Override
        public void onFailure(String resultCode, String info){
            manager.notifyListener(false, resultCode);
        }

    }

}
