/*
 * Runs the recharge-record requests for the record screen. As a Handler it receives MSG_REFRESH,
 * MSG_LOAD_MORE or MSG_DELETE, and each message starts one HTTP request. Refresh clears the shared
 * list and asks from position 0; load-more asks from the current list size; delete posts an order
 * id. Replies append to the list, update hasMoreFlag and report to the listener under
 * currentMessage. init must be called first, since handleMessage and the requests use the list,
 * activity reference and listener it sets.
 */
package com.brilevio.easyparking.tab.personalcenter.mybalance.record;

import android.os.Handler;
import android.os.Message;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.RechargeRecord;
import com.brilevio.easyparking.bean.Result;
import com.valtelix.ifox.easyparking.R;

import app.map.ToastHelper;

import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.ResourceUrls;

import session.UserSession;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContextSingleton;

/**
 * Roboguice keeps one instance per Context, so the activity's injected service is this shared
 * handler.
 */
@ContextSingleton
public class RechargeRecordService extends Handler {

    public static final int MSG_REFRESH = 0;
    public static final int MSG_LOAD_MORE = 1;
    public static final int MSG_DELETE = 2;

    private List<RechargeRecord> records;
    private WeakReference<RechargeRecordActivity> activityRef;
    private boolean hasMoreFlag;
    /**
     * The last message handled, and replies are reported under it. A reply that arrives after a
     * newer message was handled is reported under the newer code.
     */
    private int currentMessage = -1;
    private RecordListener listener;
    /**
     * One map reused for every request, cleared before each fill so keys from a page request do
     * not leak into a delete.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    @Inject
    private UserSession userSession;
    @Inject
    private ToastHelper toaster;


    @Inject
    public RechargeRecordService() {
    }

    /**
     * position is the offset of the first record wanted, e.g. 20 after two pages of 10.
     * hasMoreFlag is set true up front and corrected only by a successful reply, so it stays true
     * after a failure.
     */
    private void loadPage( int position ) {
        hasMoreFlag = true;
        requestParams.clear();
        requestParams.put("phone", userSession.getPhone());
        requestParams.put("startPosition", position + "");
        HttpRequests.postWithCallback(activityRef.get(),
                                      ResourceUrls.getUrl(R.string.url_get_recharge_record_by_page),
                                      requestParams,
                                      new LoadRecordsCallback());
    }

    private void deleteRecord( String orderId ) {
        requestParams.clear();
        requestParams.put("orderID", orderId);
        HttpRequests.postWithCallback(activityRef.get(),
                                      ResourceUrls.getUrl(R.string.url_delete_recharge_record),
                                      requestParams,
                                      new DeleteRecordCallback());
    }

    private void notifyListener( boolean success,
            String errorCode,
            String errorMessage ) {
        if ( listener != null ) {
            listener.onResult(currentMessage, success, errorCode, errorMessage);
        }
    }


    public void init( RechargeRecordActivity activity,
            List<RechargeRecord> records,
            RecordListener listener ) {
        this.activityRef = new WeakReference<RechargeRecordActivity>(activity);
        this.records = records;
        this.listener = listener;
    }

    public boolean hasMore() {
        return hasMoreFlag;
    }

    @Override
    public void handleMessage( Message msg ) {
        currentMessage = msg.what;
        switch ( msg.what ) {
            case MSG_REFRESH:// 刷新
                // Cleared before the request, so old records are gone even if the refresh fails.
                records.clear();
                loadPage(0);
                break;
            case MSG_LOAD_MORE:// 加载更多
                // The list size is the next offset, so the offset only stays correct while the
                // list holds just loaded pages.
                loadPage(records.size());
                break;
            case MSG_DELETE:
                // msg.obj must be non-null; the activity sends the record's order id here.
                deleteRecord(msg.obj.toString());
                break;
        }
    }


    private class LoadRecordsCallback extends HttpRequests.ResponseCallback {

        @Override
        public List<RechargeRecord> parseResponse( String json )
                throws Exception {
            return JsonParser.parseList(json, RechargeRecord.class);
        }

        @Override
        public void onSuccess( Result result ) {
            List<RechargeRecord> resultRecords = (List<RechargeRecord>) result.getData();
            // A non-empty page sets the flag to addAll's return, which is true when elements were
            // added; an empty page sets it false. E.g. 10 new records give true, 0 give false, and
            // load-more stops.
            hasMoreFlag = resultRecords.size() > 0 ? records.addAll(resultRecords) : false;
            notifyListener(true, null, null);
        }

        @Override
        public void onFailure( String errorCode, String errorMessage ) {
            // Shows the error here, then passes it to the listener too.
            toaster.showToast(errorMessage);
            notifyListener(false, errorCode, errorMessage);
        }

    }

    private class DeleteRecordCallback extends HttpRequests.ResponseCallback {

        @Override
        public String parseResponse( String json ) throws Exception {
            // 删除的响应不需要解析
            return null;
        }

        @Override
        public void onSuccess( Result result ) {
            notifyListener(true, null, null);
        }

        @Override
        public void onFailure( String errorCode, String errorMessage ) {
            notifyListener(false, errorCode, errorMessage);
        }
    }


    /**
     * 充值记录服务事件监听器
     */
    public interface RecordListener {

        /**
         * 一次请求完成后回调
         *
         * @param message       哪条消息
         * @param success       是否成功
         * @param errorCode     错误代码
         * @param errorMessage 错误提示信息
         */
        public void onResult( int message,
                boolean success,
                String errorCode,
                String errorMessage );
    }
}
