/*
 * Lists the signed-in user's cars and lets them add or delete a plate through the server. onCreate
 * sets the layout, builds the message handler before the adapter because the adapter is given that
 * handler to report delete taps, and then posts the session phone number to fetch the car list. A
 * delete tap goes from the adapter to CarMessageHandler, then to a confirmation dialog and
 * sendCarRequest; adding goes from the button to an input dialog, plate validation and
 * sendCarRequest. Both changes share CarRequestCallback, which on success fetches the whole list
 * again instead of editing it locally. The single injected DialogHelper serves both dialogs and is
 * dismissed on pause.
 */
package com.brilevio.easyparking.tab.personalcenter.mycars;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.MyCar;
import com.brilevio.easyparking.bean.Result;
import com.brilevio.easyparking.tab.personalcenter.mybalance.MyBalanceActivity;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.NetworkUtils;
import app.helper.ResourceUrls;
import app.map.DialogHelper;
import app.map.LoadingDialog;
import app.map.ToastHelper;
import session.UserSession;
import app.validate.ValidationChain;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * DESC：我的车辆
 */
public class MyCarsActivity extends RoboActivity implements View.OnClickListener {

    @InjectView(R.id.title)
    private TextView titleView;
    @InjectView(R.id.empty_view)
    private TextView emptyView;
    @InjectView(R.id.add_car)
    private Button addCarButton;
    @InjectView(R.id.my_car_list)
    private ListView carList;
    @InjectView(R.id.my_cars_container)
    private View carsContainer;
    @InjectView(R.id.tv_my_cars_network_exception)
    private TextView networkErrorView;

    @Inject
    private ToastHelper errorNotifier;
    @Inject
    private UserSession userSession;

    @Inject
    private DialogHelper dialogBuilder;

    @Inject
    private LoadingDialog loadingDialog;
    @Inject
    private ValidationChain plateValidator;

    /**
     * 删除车
     */
    private CarMessageHandler handler;
    private MyCarAdapter carAdapter;
    /**
     * Handed to the adapter; CarListCallback clears and refills this same list instead of
     * replacing it, then notifies the adapter.
     */
    private List<MyCar> cars = new ArrayList<MyCar>();

    /**
     * DESC：删除车辆 onClick 功能
     */
    private class DeleteCarClickListener implements DialogInterface.OnClickListener {

        private String carPlate;

        public DeleteCarClickListener(String carPlate) {
            this.carPlate = carPlate;
            Log.e("carPlate", carPlate);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button sends the delete request; any other button does nothing
            // here.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                String url = ResourceUrls.getUrl(R.string.url_delete_car);
                sendCarRequest(url, carPlate);
            }
        }
    }

    /**
     * DESC：加车 onClick 的功能 输入确认
     */
    private class AddCarClickListener implements DialogInterface.OnClickListener {

        private EditText editText;

        public AddCarClickListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Input is trimmed and upper-cased with the default locale before validation, so "
                // ab12345 " is checked and sent as "AB12345".
                String plate = editText.getText().toString().trim().toUpperCase(Locale.getDefault());
                // The try also covers URL lookup and sending, so a failed plate check stops before
                // any request and its message is shown as a toast.
                try {
                    plateValidator.setName(plate).validatePlate("车牌号格式不正确，请重新输入");
                    String url = ResourceUrls.getUrl(R.string.url_add_car);
                    sendCarRequest(url, plate);
                } catch (Exception e) {
                    errorNotifier.showToast(e.getMessage());
                }
            }
        }
    }

    /**
     * DESC：删除或增加车 回调
     */
    private class CarRequestCallback extends HttpRequests.ResponseCallback {

        /**
         * The add/delete response body is not used; parseResponse returns null for it.
         */
        public String parseData(String data) {
            return null;
        }

        /**
         * After a successful add or delete, the full list is fetched again, which also shows the
         * loading dialog.
         */
        @Override
        public void onSuccess(Result result) {
            // 加载车
            requestCars();

        }

        @Override
        public void onFailure(String responseCode, String exceptionMessage) {
            // 400.15 opens a dialog; every other failure shows its message.
            if (responseCode.equals("400.10")) {
                errorNotifier.showToast(exceptionMessage);
            } else if (responseCode.equals("400.11")) {
                errorNotifier.showToast(exceptionMessage);
            } else if (responseCode.equals("400.15")) {
                showOverdueDialog();
            } else {
                errorNotifier.showToast(exceptionMessage);
            }
        }

        @Override
        public Object parseResponse(String data) throws Exception {
            return parseData(data);
        }
    }

    /**
     * DESC：删除车 点击事件处理 handler
     */
    private static class CarMessageHandler extends Handler {

        /**
         * The activity is held weakly; once it has been collected, incoming messages are ignored.
         */
        private WeakReference<MyCarsActivity> activityRef;

        public CarMessageHandler(MyCarsActivity activity) {
            activityRef = new WeakReference<MyCarsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyCarsActivity activity = activityRef.get();
            if (activity != null) {
                // What值等于0 说明可能是要删除车 请求删除
                if (msg.what == 0) {
                    Bundle data = msg.getData();
                    String carPlate = data.getString("carPlate");
                    activity.showDeleteDialog(carPlate);
                }
            }
        }
    }

    /**
     * DESC：弹出删除车辆的 对话框
     */
    private void showDeleteDialog(String carPlate) {

        // The throwaway LinearLayout only gives inflate a parent to resolve layout params; with
        // attachToRoot false the view is not added to it.
        LinearLayout layout = new LinearLayout(this);
        View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_car, layout, false);

        dialogBuilder.showViewDialog(diaView);
        dialogBuilder.setTitle("删除车辆");
        dialogBuilder.setCancelable(false);
        // The listener is set on the shared DialogHelper each time, binding this dialog's confirm
        // button to the plate being deleted.
        dialogBuilder.setClickListener(new DeleteCarClickListener(carPlate));
        dialogBuilder.show();
    }

    /**
     * DESC：删除或者增加车 的通用方法 发请求
     */
    private void sendCarRequest(String url, String carPlate) {
        // Add and delete post the same two fields, the session phone and the plate; only the URL
        // differs.
        Map<String, String> requestData = new HashMap<String, String>();
        requestData.put("myCar.phone", userSession.getPhone());
        requestData.put("myCar.plate", carPlate);
        HttpRequests.postWithCallback(this, url, requestData, new CarRequestCallback());
    }

    /**
     * DESC：初始化 标题
     */
    private void showTitle() {
        titleView.setText(R.string.title_my_cars);
    }

    /**
     * DESC：初始化handel
     */
    private void initHandler() {
        handler = new CarMessageHandler(this);
    }

    /**
     * DESC：初始化车辆列表
     */
    private void initList() {
        // Needs the handler built by initHandler first, or delete taps would send to null; the
        // list shows emptyView whenever the adapter has no rows.
        carAdapter = new MyCarAdapter(this, cars, R.layout.list_view_item_my_car, handler);
        carList.setAdapter(carAdapter);
        carList.setEmptyView(emptyView);
    }

    /**
     * DESC：绑定添加车辆按钮的点击
     */
    private void bindListeners() {
        findViewById(R.id.add_car).setOnClickListener(this);
    }

    /**
     * DESC：我的车 在页面建立时
     */
    private void loadCars() {

        requestCars();
    }

    /**
     * DESC：加载我的车 请求方法 成功则 回调
     */
    private void requestCars() {
        // Shown before every list request; both CarListCallback outcomes dismiss it first.
        loadingDialog.showWithBackDismiss("", "请稍后...");
        Map<String, String> requestData = new HashMap<String, String>();
        requestData.put("phone", userSession.getPhone());
        HttpRequests.postWithCallback(this, ResourceUrls.getUrl(R.string.url_get_my_car), requestData,
                new CarListCallback());
    }

    /**
     * DESC：从服务器加载我的车辆列表 回调
     */
    private class CarListCallback extends HttpRequests.ResponseCallback {

        public List<MyCar> parseCars(String data) {
            // onSuccess casts result.getData() to Collection<MyCar>, so it expects this parsed
            // list there; any other data would fail the cast.
            return JsonParser.parseList(data, MyCar.class);
        }

        @Override
        public void onSuccess(Result result) {
            loadingDialog.dismiss();
            cars.clear();
            cars.addAll((Collection<MyCar>) result.getData());
            carAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(String responseCode, String exceptionMessage) {
            loadingDialog.dismiss();
            // A network error swaps the whole list area for the network error view; other failures
            // keep the list and show the server message as a toast.
            if (NetworkUtils.isNetworkError(responseCode)) {
                showEmptyState();
            } else {
                errorNotifier.showToast(exceptionMessage);
            }
        }

        @Override
        public Object parseResponse(String data) throws Exception {
            return parseCars(data);
        }

    }

    /**
     * DESC：显示我的页面 空(异常错误)
     */
    private void showEmptyState() {
        carsContainer.setVisibility(View.GONE);
        carsContainer.setEnabled(false);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * DESC：弹出加车对话框
     */
    private void showAddCarDialog() {
        LinearLayout layout = new LinearLayout(this);
        View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_add_car, layout, false);
        EditText editText = (EditText) diaView.findViewById(R.id.new_car_num);

        dialogBuilder.showContentView(diaView);
        dialogBuilder.setTitle("添加车辆");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setClickListener(new AddCarClickListener(editText));
        dialogBuilder.show();
    }

    private void dismissDialog() {
        // Guarded so pausing with no dialog open skips dismiss.
        if (dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }

    /**
     * 弹出欠费提示框
     */
    private void showOverdueDialog() {
        // The positive button opens the balance screen; the negative button has no listener and
        // only closes the dialog.
        new AlertDialog.Builder(this).setTitle("欠费提醒").setMessage("您已欠费，请充值后再绑定")
                .setPositiveButton("确定", new OverdueDialogListener()).setNegativeButton("取消", null).show();
    }

    /**
     * 导航到我的钱包页面
     */
    public void navigateToBalance() {
        Intent intent = new Intent(this, MyBalanceActivity.class);
        startActivity(intent);
    }

    private class OverdueDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            navigateToBalance();
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // bindListeners registers this listener only on the add-car button; other ids fall
        // through.
        switch (v.getId()) {
            case R.id.add_car:
                showAddCarDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and injected views are only
        // filled once it runs, so the init calls follow it.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_my_cars);
        showTitle();
        initHandler();
        initList();
        bindListeners();
        loadCars();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause call pairs with the resume call below, and the shared dialog is
        // closed on every pause, so an unfinished add or delete dialog does not survive leaving
        // the screen.
        MobclickAgent.onPause(this);
        dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
