/*
 * Hosts the parking-helper tab: an auto-scrolling ad carousel plus pay, reserve and QR-code
 * buttons that require login. Ads load through an AdManager that reports to onAdsStateChanged; the
 * first usable result builds the carousel, and reloadAllowed records whether the last load still
 * needs a network refresh. A connectivity receiver registered in onViewCreated calls
 * onConnectivityChanged, which retries the refresh once the network is back while that flag is
 * false. Reserve first posts the user's phone number to look up reservations, then opens one
 * screen or another depending on the reply.
 */
package telvalio;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.Ad;
import com.brilevio.easyparking.bean.ReserveInfo;
import com.brilevio.easyparking.bean.Result;
import com.brilevio.easyparking.service.NetworkChangeReceiver;
import com.brilevio.easyparking.tab.main.AdManager;
import com.brilevio.easyparking.tab.telvalio.pay.OrderGenerationActivity;
import com.brilevio.easyparking.tab.telvalio.qrcode.MyQRCodeActivity;
import com.brilevio.easyparking.tab.telvalio.reserve.ReserveActivity;
import com.brilevio.easyparking.tab.personalcenter.account.LoginActivity;
import com.brilevio.easyparking.tab.personalcenter.myreservation.MyReservationActivity;
import com.brilevio.easyparking.view.CircleFlowIndicator;
import com.brilevio.easyparking.view.ViewFlow;
import com.valtelix.ifox.easyparking.R;

import app.helper.HttpRequests;
import app.helper.IntentUtil;
import app.helper.NetworkUtils;
import app.helper.ResourceUrls;
import app.map.LoadingDialog;
import app.map.ToastHelper;
import session.UserSession;
import app.widget.AdImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * 车位助手Fragment
 *
 */
public class TelvaLioFragment extends RoboFragment implements View.OnClickListener, NetworkChangeReceiver.NetworkChangeListener, AdManager.AdListener {

    private static final String TAG = TelvaLioFragment.class.getSimpleName();

    @Inject
    private UserSession userSession;
    @Inject
    private ToastHelper messageHelper;
    @Inject
    private LoadingDialog loadingDialog;

    // 广告
    @InjectView(R.id.viewflow)
    private ViewFlow adFlow;
    @InjectView(R.id.pay)
    private ImageView payButton;
    @InjectView(R.id.reserve)
    private ImageView reserveButton;
    @InjectView(R.id.iv_parking_helper_qr_code)
    private ImageView qrCodeButton;
    @InjectView(R.id.cycle_dots)
    private CircleFlowIndicator flowIndicator;

    // 网络变化广播接收器，检测网络变化的时候查看是否加载成功
    private NetworkChangeReceiver networkReceiver;
    /**
     * Created in initAds; loadAds and refreshAds both need it to be set.
     */
    private AdManager adManager;

    private final static int AD_SPAN_MS = 4000;    // 切换广告时间
    private final static int SELECTION_START = 0;  // 广告切换的起点
    /**
     * Set by setupAdFlow, so later ad callbacks do not build the carousel a second time.
     */
    private boolean adsShown = false;
    /**
     * The same list object is given to AdManager in initAds and to AdImageAdapter in setupAdFlow.
     */
    private List<Ad> ads;
    /**
     * false means the last ad result came from cache, failed, or left nothing shown, and a
     * connectivity change then calls refreshAds. true means a network load succeeded with the
     * carousel shown, and no retry happens.
     */
    private boolean reloadAllowed = true;

    /**
     * 加载广告，有缓存时先用缓存
     */
    private void loadAds() {
        // Cached ads give something to show at once; onAdsStateChanged then asks for a network
        // refresh.
        if (adManager.hasCachedAds()) {
            adManager.refreshFromCache();
        } else {
            adManager.refresh();
        }
    }

    /**
     * 设置广告滑动
     */
    private void setupAdFlow() {
        adFlow.setAdapter(new AdImageAdapter(getActivity(), ads));
        // The carousel advances every AD_SPAN_MS (4000 ms), starting at index SELECTION_START (0),
        // with a side buffer of 3.
        adFlow.setmSideBuffer(3);
        adFlow.setFlowIndicator(flowIndicator);
        adFlow.setTimeSpan(AD_SPAN_MS);
        adFlow.setSelection(SELECTION_START);
        adFlow.startAutoFlow();
        adsShown = true;
    }

    private void bindClickListeners() {
        payButton.setOnClickListener(this);
        reserveButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
    }

    private void registerNetworkReceiver() {
        // Listens for CONNECTIVITY_ACTION broadcasts and adds this fragment to the static
        // NetworkChangeReceiver.listeners list. onDestroy undoes both.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter mobileFilter = new IntentFilter();
        mobileFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, mobileFilter);
        NetworkChangeReceiver.listeners.add(this);
    }

    // 跳转到登录页面
    private void openLogin() {
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        // Started without a result, so after logging in the user has to tap the button again.
        getActivity().startActivity(loginIntent);
    }

    // 跳转到付款
    private void openOrder() {
        // When NetworkUtils.checkNetwork returns false, nothing opens.
        if (NetworkUtils.checkNetwork(getActivity())) {
            Intent orderIntent = new Intent(getActivity(), OrderGenerationActivity.class);
            getActivity().startActivity(orderIntent);
        }
    }

    // 跳转到预约
    private void reserve() {
        // The reservation query runs only when the network check passes.
        if (NetworkUtils.checkNetwork(getActivity())) {
            queryReservation();
        }
    }

    private void openQrCode() {
        IntentUtil.openActivity(getActivity(), MyQRCodeActivity.class);
    }

    private void initAds() {
        ads = new ArrayList<Ad>();
        // Registers the listener before any load starts; loadAds, called right after this in
        // onViewCreated, relies on that.
        adManager = new AdManager(getActivity(), "TelvaLio", AdManager.DEFAULT_ID, ads);
        adManager.setListener(this);
    }

    // 刷新广告
    private void refreshAds() {
        adManager.refresh();
    }

    // 先去后台查询用户预约的信息
    private void queryReservation() {
        // The loading dialog is shown before the request, and ReserveCallback dismisses it on both
        // success and failure.
        loadingDialog.showWithBackDismiss(null, "正在查询用户预定");
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", userSession.getPhone());
        HttpRequests.postWithCallback(getActivity(), ResourceUrls.getUrl(R.string.url_get_reserve_info), params, new ReserveCallback());
    }

    @Override
    public void onConnectivityChanged() {
        // Refreshes only when the network is available and reloadAllowed is false. For example,
        // ads served from cache followed by a dropped and restored connection lead to refreshAds.
        synchronized (this) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (!reloadAllowed) {
                    refreshAds();
                }
            }
        }
    }

    @Override
    public void onAdsStateChanged(AdManager.LoadMode loadMode, boolean success, String failureReason) {
        // Logs the load mode, the outcome, the failure reason and whether cache was used.
        Log.e(TAG, "广告获取完成 " + loadMode + "  " + success + "  " + failureReason + "  " + adManager.isCacheUsed());
        // The first cached result sets up the flow right away, then a network refresh is
        // requested. Its result comes back through this method and sets reloadAllowed.
        if (!adsShown && adManager.isCacheUsed()) {
            setupAdFlow();
            refreshAds();
            return;
        }

        // With no cache, the first successful network load builds the carousel. A failed first
        // load leaves adsShown false.
        if (!adsShown && success) {
            setupAdFlow();
        }

        // Trace: a cache result, a failure, or nothing shown gives false, so the next connectivity
        // change retries. A network success with the carousel shown gives true.
        if (adManager.isCacheUsed() || !success || !adsShown) {
            reloadAllowed = false;
        } else {
            reloadAllowed = true;
        }
    }

    @Override
    public void onClick(View view) {
        // All three buttons need a logged-in session; otherwise login opens whichever button was
        // tapped.
        if (userSession.isLoggedIn()) {
            switch (view.getId()) {
                case R.id.pay:
                    openOrder();
                    break;
                case R.id.reserve:
                    reserve();
                    break;
                case R.id.iv_parking_helper_qr_code:
                    openQrCode();
                    break;
            }
        } else {
            openLogin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_parking_helper, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerNetworkReceiver in onViewCreated; it removes both the broadcast
        // registration and the static listener entry.
        getActivity().unregisterReceiver(networkReceiver);
        NetworkChangeReceiver.listeners.remove(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initAds must run first because it creates adManager and sets this fragment as listener
        // before loadAds starts loading, so no load result is missed.
        initAds();
        loadAds();
        bindClickListeners();
        registerNetworkReceiver();
    }

    // 预约回调
    private class ReserveCallback extends HttpRequests.ResponseCallback {
        @Override
        public Object parseResponse(String resp) throws Exception {
            return parseReserveInfo(resp);
        }

        public ReserveInfo parseReserveInfo(String resp) throws Exception {
            return null;
        }

        @Override
        public void onSuccess(Result result) {
            // On success the dialog is closed and MyReservationActivity opens.
            loadingDialog.dismiss();
            IntentUtil.openActivity(getActivity(), MyReservationActivity.class);
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            loadingDialog.dismiss();
            // Error code 400.7 opens ReserveActivity. Any other failure code shows a
            // network-unavailable toast.
            if (TextUtils.equals(errorCode, "400.7")) {
                IntentUtil.openActivity(getActivity(), ReserveActivity.class);
            } else {
                messageHelper.showToast("网络不可用，请检查网络设置");
            }
        }
    }
}
