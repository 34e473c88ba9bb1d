/*
 * Fragment showing an auto-scrolling ad banner above three category tiles that open
 * DetailActivity. On view creation it builds an AdManager around its ads list, then loads from the
 * cache if ads are cached or else requests a refresh. It also registers for connectivity changes.
 * AdManager callbacks set up the ViewFlow once and update wasOffline, which onConnectivityChanged
 * checks before it refreshes. The receiver registered in onViewCreated is unregistered in
 * onDestroy.
 */
package app.travel;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.Ad;
import com.brilevio.easyparking.service.NetworkChangeReceiver;
import com.brilevio.easyparking.tab.main.AdManager;
import com.brilevio.easyparking.tab.travelservice.detail.DetailActivity;
import com.brilevio.easyparking.view.CircleFlowIndicator;
import com.brilevio.easyparking.view.ViewFlow;
import com.valtelix.ifox.easyparking.R;

import app.helper.NetworkUtils;
import app.map.ToastHelper;
import session.UserSession;
import app.widget.AdImageAdapter;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class TravelServiceFragment extends RoboFragment implements View.OnClickListener,
        NetworkChangeReceiver.NetworkChangeListener, AdManager.AdListener
{
    private static final int INITIAL_POSITION = 0;
    private static final int FLOW_TIME_SPAN = 3000;

    @InjectView(R.id.viewflow)
    private ViewFlow viewFlow;

    @InjectView(R.id.cycle_dots)
    private CircleFlowIndicator dotsIndicator;

    @InjectView(R.id.tasty_food)
    private ImageView tastyFoodView;
    @InjectView(R.id.shopping)
    private ImageView shoppingView;
    @InjectView(R.id.entertainment)
    private ImageView entertainmentView;
    
    @Inject
    private ToastHelper toastHelper;

    @Inject
    private UserSession userSession;

    /**
     * The same list instance is given to AdManager and later to the banner adapter, so both work
     * on one set of ads.
     */
    private List<Ad> ads;

    private AdManager adLoader;

    private NetworkChangeReceiver networkReceiver;

    /**
     * Becomes true in setupViewFlow; every call to that method is guarded by !flowReady, so the
     * banner is set up at most once.
     */
    private boolean flowReady = false;
    /**
     * Set by onAdsStateChanged; onConnectivityChanged refreshes only while it is false.
     */
    private boolean wasOffline = true;
    
    /**
     * onClick passes 0, 1 or 2 for the three tiles, and the detail screen receives it as the
     * "travel_flag" extra.
     */
    private void openDetail(int flag) {
    	Intent intent = new Intent(getActivity(), DetailActivity.class);
    	intent.putExtra("travel_flag", flag);
    	getActivity().startActivity(intent);
    }

    private void setupViewFlow() {
        // 绑定数据
        viewFlow.setAdapter(new AdImageAdapter(getActivity(), ads));

        // 设置bar
        viewFlow.setmSideBuffer(3);
        viewFlow.setFlowIndicator(dotsIndicator);

        // 切换时间
        viewFlow.setTimeSpan(FLOW_TIME_SPAN);
        viewFlow.setSelection(INITIAL_POSITION);

        // 开始滚动
        viewFlow.startAutoFlow();

        flowReady = true;
    }

    private void bindClickListeners() {
        tastyFoodView.setOnClickListener(this);
        shoppingView.setOnClickListener(this);
        entertainmentView.setOnClickListener(this);
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        getActivity().registerReceiver(networkReceiver, filter);
        // This fragment joins NetworkChangeReceiver's static listener list; onDestroy removes it
        // from the list and unregisters the receiver.
        NetworkChangeReceiver.listeners.add(this);
    }

    private void initAdLoader() {
        ads = new ArrayList<Ad>();
        adLoader = new AdManager(getActivity(), "TravelService", AdManager.DEFAULT_ID, ads);
        // The listener is set here, before loadAdsIfNeeded starts any load, so results can reach
        // onAdsStateChanged.
        adLoader.setListener(this);
    }

    private void refreshAds() {
        adLoader.refresh();
    }

    private void loadAdsIfNeeded() {
        // If ads are cached they are read from the cache; otherwise a full refresh is requested.
        if (adLoader.hasCachedAds()) {
            adLoader.refreshFromCache();
        }
        else {
            refreshAds();
        }
    }

    @Override
    public void onConnectivityChanged() {
        // Refreshes only when a network is available and wasOffline is false; losing the network
        // does nothing here.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (!wasOffline) {
                refreshAds();
            }
        }
    }

    @Override
    public void onAdsStateChanged(AdManager.LoadMode loadMode, boolean done, String errorMsg) {
        // 当广告没加载完成，并成功读取缓存时，从缓存中加载图片
        if (!flowReady && adLoader.isCacheUsed()) {
            // Cached ads arrived before the banner exists, so they are shown at once and a fresh
            // load is requested. The return skips the wasOffline update for this cached callback
            // and leaves it to the refresh callback.
            setupViewFlow();
            refreshAds();
            // 刷新的结果再次回到这里，由它设置离线状态
            return;
        }

        // 当广告没有加载完成，而且不是从缓存加载，即从服务端加载时
        if (!flowReady && done)
            setupViewFlow();

        // 设置离线状态
        if (adLoader.isCacheUsed() == false && done && flowReady)
            wasOffline = true;
        else
            wasOffline = false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tasty_food:
            	openDetail(0);
                break;

            case R.id.shopping:
            	openDetail(1);
                break;

            case R.id.entertainment:
            	openDetail(2);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_service, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes registerNetworkReceiver in two parts: the system broadcast receiver and the entry
        // in the static listener list.
        getActivity().unregisterReceiver(networkReceiver);
        NetworkChangeReceiver.listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super.onViewCreated fills the injected views, so the loader setup, loading and click
        // binding all come after it; the loader must exist before loadAdsIfNeeded uses it.
        initAdLoader();
        loadAdsIfNeeded();
        bindClickListeners();
        registerNetworkReceiver();
    }
}
