/*
 * Lists the user's recharge records in a pull-to-refresh list and deletes a record after
 * confirmation. The activity shares one records list with RechargeRecordService and the adapter.
 * The service clears or appends to that list as pages arrive, and onResult redraws the adapter
 * after every service reply. Pull gestures from PullRefreshController become MSG_REFRESH or
 * MSG_LOAD_MORE messages to the service. A row's delete button sends MSG_DELETE_RECORD to
 * RecordHandler, which opens a confirm dialog; its positive button sends MSG_DELETE with the order
 * id. onCreate gives the service the list and listener before the adapter and list controller are
 * set up.
 */
package com.brilevio.easyparking.tab.personalcenter.mybalance.record;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.RechargeRecord;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.map.DialogHelper;
import app.map.PullRefreshController;
import app.map.ToastHelper;

import app.helper.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * <p/>
 * 充值记录
 */
public class RechargeRecordActivity extends RoboActivity
        implements RechargeRecordService.RecordListener, PullRefreshController.LoadMoreListener,
        PullRefreshController.RefreshListener {

    /**
     * Sent by the adapter's delete buttons and handled by RecordHandler, not by the service's own
     * message codes.
     */
    public static final int MSG_DELETE_RECORD = 0x200;

    @InjectView(R.id.title)
    private TextView titleView;
    @InjectView(R.id.empty_view)
    private TextView emptyView;
    @InjectView(R.id.recharge_record)
    private PullToRefreshListView recordList;
    @InjectView(R.id.recharge_record_container)
    private View recordContainer;
    @InjectView(R.id.tv_recharge_record_network_exception)
    private View networkErrorView;

    @Inject
    private PullRefreshController listController;
    @Inject
    private DialogHelper confirmDialog;
    @Inject
    private ToastHelper toaster;
    @Inject
    private RechargeRecordService recordService;

    private RechargeRecordAdapter adapter;
    /**
     * The one list instance shared with the service and the adapter. It must be changed in place
     * rather than replaced, or the others would keep working on the old list.
     */
    private List<RechargeRecord> records = new ArrayList<RechargeRecord>();
    /**
     * Remembers which record a pending delete is for, so onDeleteResult can remove it. Starting a
     * second delete before the first reply arrives overwrites it.
     */
    private RechargeRecord selectedRecord;
    private RecordHandler handler = new RecordHandler(this);


    /**
     * The temporary LinearLayout only supplies layout parameters; attachToRoot is false, so the
     * view is not added to it.
     */
    private void showDeleteConfirm( RechargeRecord record ) {
        TextView messageView = (TextView) getLayoutInflater().inflate(R.layout.dialog_delete_bill,
                                                                      new LinearLayout(this),
                                                                      false);
        messageView.setText("确认删除充值记录?");
        confirmDialog.showViewDialog(messageView);
        confirmDialog.setTitle("删除充值记录");
        confirmDialog.setClickListener(new ConfirmDeleteListener(record));
        confirmDialog.show();
    }

    /**
     * Passes the service's hasMore flag so the list controller knows whether further pages can be
     * requested; a failure also shows a toast.
     */
    private void onRecordsLoaded( boolean success, String errorMessage ) {
        listController.stopLoading(recordService.hasMore());
        if ( !success ) {
            toaster.showToast(errorMessage);
        }
    }

    /**
     * 刷新列表的响应
     * 刷新的结果有两种：网络错误、加载失败。后者一般是业务错误
     *
     * @param success    刷新列表是否成功
     * @param errorCode  错误类型代码
     * @param errorMessage 错误提示信息
     */
    private void onRefreshResult( boolean success, String errorCode, String errorMessage ) {
        // The refresh indicator is stopped first, on success and failure alike. Network-error
        // codes swap the list for the error view, and other failures only show a toast.
        listController.finishRefresh();
        if ( !success && NetworkUtils.isNetworkError(errorCode) ) {
            showNetworkError();
        } else if ( !success ) {
            toaster.showToast(errorMessage);
        }
    }

    /**
     * Deletion is asynchronous: only the order id goes to the service, and the row stays until
     * onDeleteResult removes selectedRecord.
     */
    private void deleteRecord( RechargeRecord record ) {
        selectedRecord = record;
        Message msg = recordService.obtainMessage();
        msg.what = RechargeRecordService.MSG_DELETE;
        msg.obj = record.getOrderId();
        msg.sendToTarget();
    }

    private void onDeleteResult( boolean success, String errorMessage ) {
        if ( success ) {
            // remove uses the record's equals against the shared list; the adapter redraw in
            // onResult then drops the row.
            records.remove(selectedRecord);
        } else {
            toaster.showToast(errorMessage);
        }
    }

    private void initTitle() {
        titleView.setText("充值记录");
    }

    private void initService() {
        recordService.init(this, records, this);
    }

    private void initAdapter() {
        adapter = new RechargeRecordAdapter(this,
                                            records,
                                            R.layout.list_view_item_recharge_record,
                                            handler);
        recordList.setAdapter(adapter);
        recordList.setEmptyView(emptyView);
    }

    private void initListController() {
        listController.init(recordList, this, this);
    }


    private void startLoading() {
        listController.resetMode();
    }

    /**
     * Hides and disables the list container and shows the error view; nothing in this class shows
     * the list again.
     */
    private void showNetworkError() {
        recordContainer.setVisibility(View.GONE);
        recordContainer.setEnabled(false);
        networkErrorView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onLoadMore() {
        recordService.sendEmptyMessage(RechargeRecordService.MSG_LOAD_MORE);
    }

    /**
     * message is the service's currentMessage when the reply came in. The adapter is notified
     * after every case, including failures and unknown codes.
     */
    @Override
    public void onResult( int message, boolean success, String errorCode, String errorMessage ) {
        switch ( message ) {
            case RechargeRecordService.MSG_REFRESH:// 刷新
                onRefreshResult(success, errorCode, errorMessage);
                break;

            case RechargeRecordService.MSG_LOAD_MORE:// 加载更多
                onRecordsLoaded(success, errorMessage);
                break;

            case RechargeRecordService.MSG_DELETE:// 删除
                onDeleteResult(success, errorMessage);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        recordService.sendEmptyMessage(RechargeRecordService.MSG_REFRESH);
    }

    public void back( View v ) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recharge_record);

        initTitle();
        initService();
        initAdapter();
        initListController();
        startLoading();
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

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels this activity's outstanding requests when it stops; nothing reloads on return,
        // so the list keeps what it already had.
        CustomApplication.cancelRequests(this);
    }

    private static class RecordHandler extends Handler {

        private WeakReference<RechargeRecordActivity> activityRef;


        public RecordHandler( RechargeRecordActivity activity ) {
            activityRef = new WeakReference<RechargeRecordActivity>(activity);
        }

        @Override
        public void handleMessage( Message msg ) {
            RechargeRecordActivity activity = activityRef.get();
            // Reads the record under the "rechargeOrder" key that the adapter's
            // DeleteClickListener writes.
            RechargeRecord record = (RechargeRecord) msg.getData().getSerializable("rechargeOrder");
            switch ( msg.what ) {
                case MSG_DELETE_RECORD:
                    activity.showDeleteConfirm(record);
                    break;
            }
        }
    }

    private class ConfirmDeleteListener implements DialogInterface.OnClickListener {

        private RechargeRecord record;


        public ConfirmDeleteListener( RechargeRecord record ) {
            this.record = record;
        }

        @Override
        public void onClick( DialogInterface dialog, int which ) {
            // Only the positive button starts the delete; any other button leaves the record
            // alone.
            if ( which == DialogInterface.BUTTON_POSITIVE ) {
                deleteRecord(record);
            }
        }
    }

}
