/*
 * Receives WeChat's answer to a payment. onCreate and onNewIntent both pass their intent to the
 * WeChat API object, which calls back onResp. onResp hands the response to WXPayManager, asks it
 * to show the result, then finishes this screen.
 */
package com.valtelix.ifox.easyparking.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valtelix.ifox.easyparking.R;

import app.map.WXPayManager;

/**
 * WeChat starts this screen with the answer of a payment; WXPayManager shows the result on the
 * paying screen once this one is gone.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_result);
        // Created with the app id from the app's strings.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent this screen was reopened with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are not acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WXPayManager.onPayResponse(resp);
        WXPayManager.showPayResult();
        finish();
    }
}
