/*
 * Shows the user's saved parking lots and lets them add or delete lots through server requests.
 * onCreate builds the delete handler before the list adapter, because the adapter is given that
 * handler, and then fetches the list using the session phone number. The add button fetches all
 * park names, offers them in a spinner dialog and posts the chosen name. A row's delete button
 * sends a message to the handler, which opens a confirm dialog and then posts the park ID. After a
 * successful add or delete the whole list is fetched again, and usedParks, which the adapter
 * shares, is refilled in place.
 */
package com.brilevio.easyparking.tab.personalcenter.usedpark;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.inject.Inject;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.Result;
import com.brilevio.easyparking.bean.UsedPark;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 常用停车场
 */
public class UsedParkActivity extends RoboActivity implements View.OnClickListener {

	/**
	 * Must equal the adapter's own DELETE_PARK_MSG, because the adapter sends messages with that
	 * what value and the handler acts only on a match.
	 */
	private static final int DELETE_PARK_MSG = 512;
	
	@InjectView(R.id.title)
	private TextView titleView;
	
	@InjectView(R.id.empty_view)
	private TextView emptyView;
	
	@InjectView(R.id.used_park_lists)
	private ListView parkListView;
	
	@InjectView(R.id.add_park)
	private Button addParkButton;
	
	@InjectView(R.id.used_park_container)
	private View containerView;
	
	@InjectView(R.id.tv_used_park_network_exception)
	private TextView networkErrorView;
	
	@Inject
	private ToastHelper messageHelper;
	
	@Inject
	private UserSession userSession;
	
	@Inject
	private DialogHelper dialogHelper;
	
	@Inject
	private LoadingDialog progressDialog;
	
	private UsedParkAdapter parkAdapter;
	
	/**
	 * Created in initDeleteHandler, which has to run before initListView, or the adapter would
	 * receive null.
	 */
	private DeleteParkHandler deleteHandler;
	
	// 常用停车场列表
	private List<UsedPark> usedParks = new ArrayList<UsedPark>();
	
	// 停车场名称列表
	private List<String> parkNames = new ArrayList<String>();
	
	/**
	 * 设置标题
	 */
	private void showTitle() {
		titleView.setText(R.string.title_used_parks);
	}
	
	/**
	 * 显示删除对话框
	 * 
	 * @param parkId 当前要删除的停车场ID
	 */
	private void showDeleteDialog(String parkId) {
		// Inflating against a throwaway LinearLayout with attachToRoot false resolves the root's
		// layout params without attaching the view anywhere.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_park, new LinearLayout(this), false);
		dialogHelper.showViewDialog(dialogView);
		dialogHelper.setTitle("删除停车场");
		dialogHelper.setCancelable(false);
		// The listener captures parkId, so each dialog deletes the park it was opened for.
		dialogHelper.setClickListener(new DeleteConfirmListener(parkId));
		dialogHelper.show();
	}
	
	// 删除确认监听器
	private class DeleteConfirmListener implements DialogInterface.OnClickListener {
		
		private String parkId;
		
		public DeleteConfirmListener(String parkId) {
			this.parkId = parkId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button sends the delete request; any other button sends nothing.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String url = ResourceUrls.getUrl(R.string.url_delete_used_park);
				deleteUsedPark(url, parkId);
			}
		}
	}
	
	/**
	 * 添加停车场
	 * 
	 * @param url 请求地址
	 * @param parkName 停车场名称
	 */
	private void addUsedPark(String url, String parkName) {
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		// Saved parks are keyed by the session phone number, and the new park is sent by name, not
		// by ID.
		params.put("phone", userSession.getPhone());
		params.put("parkName", parkName);
		// Uses the same ParkChangeCallback as delete, so a successful add also triggers a full
		// reload.
		HttpRequests.postWithCallback(this, url, params, new ParkChangeCallback());
	}
	
	/**
	 * 初始化删除句柄
	 */
	private void initDeleteHandler() {
		deleteHandler = new DeleteParkHandler(this);
	}
	
	private static class DeleteParkHandler extends Handler {
		
		/**
		 * Held weakly so a queued message does not keep a finished activity alive; once the
		 * activity is collected, handleMessage drops the message.
		 */
		private WeakReference<UsedParkActivity> activityRef;
		
		public DeleteParkHandler(UsedParkActivity activity) {
			activityRef = new WeakReference<UsedParkActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			UsedParkActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			
			switch (msg.what) {
			case DELETE_PARK_MSG:
				// The key "parkID" must match the key that DeleteClickListener in the adapter puts
				// into the bundle.
				String parkId = msg.getData().getString("parkID");
				activity.showDeleteDialog(parkId);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 删除常用停车场
	 * 
	 * @param url 请求地址
	 * @param parkId 停车场ID
	 */
	private void deleteUsedPark(String url, String parkId) {
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", userSession.getPhone());
		params.put("parkID", parkId);
		HttpRequests.postWithCallback(this, url, params, new ParkChangeCallback());
	}
	
	// 停车场添加、删除回调方法
	private class ParkChangeCallback extends HttpRequests.ResponseCallback {

		/**
		 * Ignores the response body and returns a new empty list, because add and delete only need
		 * success or failure and the real list comes from loadUsedParks.
		 */
		public List<UsedPark> parseEmptyList(String jsonStr) {
			return new ArrayList<UsedPark>();
		}
		
		@Override
		public void onSuccess(Result result) {
			dismissLoading();
			// Reloads from the server instead of editing usedParks locally, so the list matches
			// the server after each change. The progress dialog is dismissed and then opened again
			// by loadUsedParks.
			loadUsedParks();
		}

		@Override
		public void onFailure(String cause, String msg) {
			dismissLoading();
			messageHelper.showToast(msg);
		}
		
		@Override
		public Object parseResponse(String jsonStr) throws Exception {
			return parseEmptyList(jsonStr);
		}
	}
	
	/**
	 * 初始化列表
	 */
	private void initListView() {
		// The adapter receives the usedParks instance itself, so clearing it, refilling it and
		// calling notifyDataSetChanged updates the rows. Assigning a new list to the field would
		// leave the adapter showing the old one.
		parkAdapter = new UsedParkAdapter(this, usedParks, R.layout.list_view_item_used_park, deleteHandler);
		parkListView.setAdapter(parkAdapter);
		// The empty view appears whenever usedParks is empty, including after a successful
		// response that holds no saved parks.
		parkListView.setEmptyView(emptyView);
	}
	
	/**
	 * 加载常用停车场
	 */
	private void loadUsedParks() {
		progressDialog.showWithBackDismiss("", "请稍后...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", userSession.getPhone());
		HttpRequests.postWithCallback(this, ResourceUrls.getUrl(R.string.url_get_used_park), params, new UsedParkListCallback());
	}
	
	private class UsedParkListCallback extends HttpRequests.ResponseCallback {
		
		public List<UsedPark> parseUsedParks(String jsonStr) {
			return JsonParser.parseList(jsonStr, UsedPark.class);
		}
		
		@Override
		public void onSuccess(Result result) {
			progressDialog.dismiss();
			// Refills the same list instance instead of assigning a new one, because the adapter
			// keeps that reference. getData holds the list returned by parseUsedParks.
			usedParks.clear();
			usedParks.addAll((List<UsedPark>)result.getData());
			parkAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onFailure(String cause, String msg) {
			progressDialog.dismiss();
			// A network failure swaps the whole screen for the error view. Any other failure only
			// shows the server message and keeps the current list.
			if (NetworkUtils.isNetworkError(cause)) {
				showNetworkError();
			} else {
				messageHelper.showToast(msg);
			}
		}
		
		@Override
		public Object parseResponse(String jsonStr) throws Exception {
			return parseUsedParks(jsonStr);
		}
	}
	
	/**
	 * 显示网络连接错误
	 */
	private void showNetworkError() {
		// Hides both the list and the add button. Nothing in this class makes the container
		// visible again.
		containerView.setVisibility(View.GONE);
		containerView.setEnabled(false);
		networkErrorView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 加载停车场名称列表
	 */
	private void loadParkNames() {
		showLoading();
		// Passes null params, so this request carries no phone number or other fields.
		HttpRequests.postWithCallback(this, ResourceUrls.getUrl(R.string.url_get_all_park_names), null, new ParkNamesCallback());
	}
	
	private class ParkNamesCallback extends HttpRequests.ResponseCallback {
		
		public List<String> parseParkNames(String jsonStr) {
			JSONObject jsonObject = JSON.parseObject(jsonStr);
			// Expects a body shaped like {"data": {"parkName": [...]}}. If either key is missing,
			// the getter returns null and the chained call throws.
			JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("parkName");
			return JSON.parseArray(jsonArray.toJSONString(), String.class);
		}
		
		@Override
		public void onSuccess(Result result) {
			dismissLoading();
			// Replaces the field with the new list. showAddParkDialog and AddParkClickListener
			// both read this field, so they see the latest fetch. An empty result shows a toast
			// instead of an empty spinner.
			parkNames = (List<String>)result.getData();
			if (parkNames.size() > 0) {
				showAddParkDialog();
			} else {
				messageHelper.showToast(R.string.no_park_be_added);
			}
		}

		@Override
		public void onFailure(String cause, String msg) {
			dismissLoading();
			messageHelper.showToast(msg);
		}
		
		@Override
		public Object parseResponse(String jsonStr) throws Exception {
			return parseParkNames(jsonStr);
		}
	}
	
	/**
	 * 绑定添加按钮
	 */
	private void bindAddButton() {
		addParkButton.setOnClickListener(this);
	}
	
	/**
	 * 显示添加停车场对话框
	 */
	private void showAddParkDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_park, new LinearLayout(this), false);
		Spinner spinner = (Spinner) dialogView.findViewById(R.id.park_list);
		
		// The spinner's positions line up one-to-one with the indices of parkNames as it is at
		// this moment.
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, parkNames);
		
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		
		dialogHelper.showContentView(dialogView);
		dialogHelper.setTitle("添加停车场");
		dialogHelper.setCancelable(false);
		
		dialogHelper.setClickListener(new AddParkClickListener(spinner));
		dialogHelper.show();
	}
	
	private void showLoading() {
		progressDialog.showWithBackDismiss("", "请稍后...");
	}
	
	private void dismissLoading() {
		progressDialog.dismiss();
	}
	
	/**
	 * 停车场选择对话框监听器
	 */
	private class AddParkClickListener implements DialogInterface.OnClickListener {
		
		private Spinner spinner;
		
		public AddParkClickListener(Spinner spinner) {
			this.spinner = spinner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				String url = ResourceUrls.getUrl(R.string.url_add_used_park);
				// The selected position indexes straight into parkNames. For example, picking the
				// third entry gives position 2, and parkNames.get(2) is posted.
				addUsedPark(url, parkNames.get(spinner.getSelectedItemPosition()));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_park:
			// 加载停车场名称列表
			loadParkNames();
			break;
		default:
			break;
		}
	}
	
	public void back(View v) {
		this.finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// cancelRequests is called both here and in onDestroy, so it runs whether the screen
		// closes through finish or is destroyed some other way.
		CustomApplication.cancelRequests(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_used_park);
		
		showTitle();
		
		initDeleteHandler();
		
		initListView();
		
		// 绑定添加按钮
		bindAddButton();
		
		// This is the first list fetch. Later fetches happen only after a successful add or
		// delete.
		loadUsedParks();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; the onResume call here is paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CustomApplication.cancelRequests(this);
	}
}
