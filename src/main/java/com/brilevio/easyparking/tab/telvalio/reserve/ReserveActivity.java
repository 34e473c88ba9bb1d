/*
 * Books a parking space. Two spinners show the user's plates and all park names, loaded from the
 * server. Submitting first checks that both lists have items and otherwise opens the screen where
 * the missing item can be added. It then shows a notice dialog whose confirm button posts phone,
 * plate and park name. On success it replaces itself with MyReservationActivity, and on failure it
 * shows an alert chosen by the response code. Cars are reloaded in onResume, so plates added
 * elsewhere appear on return.
 */
package com.brilevio.easyparking.tab.telvalio.reserve;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.inject.Inject;
import com.brilevio.easyparking.bean.MyCar;
import com.brilevio.easyparking.bean.Result;
import com.brilevio.easyparking.tab.personalcenter.mycars.MyCarsActivity;
import com.brilevio.easyparking.tab.personalcenter.myreservation.MyReservationActivity;
import com.brilevio.easyparking.tab.personalcenter.usedpark.UsedParkActivity;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.map.DialogHelper;
import app.map.LoadingDialog;
import app.map.ToastHelper;

import app.helper.HttpRequests;
import app.helper.IntentUtil;
import app.helper.JsonParser;
import app.helper.NetworkUtils;
import app.helper.ResourceUrls;

import session.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ReserveActivity extends RoboActivity implements View.OnClickListener {
	@InjectView(R.id.title)
	private TextView titleView;
	@InjectView(R.id.empty_plate_text)
	private TextView emptyPlateText;
	@InjectView(R.id.empty_park_text)
	private TextView emptyParkText;
	@InjectView(R.id.reserve_notice)
	private TextView reserveNoticeText;
	@InjectView(R.id.plate)
	private Spinner plateSpinner;
	@InjectView(R.id.reserve_park)
	private Spinner parkSpinner;
	@Inject
	private ToastHelper toastHelper;
	@Inject
	private UserSession userSession;
	@Inject
	private DialogHelper alertHelper;
	@Inject
	private LoadingDialog loadingDialog;
	@InjectView(R.id.submit_order)
	private Button submitButton;

	private ArrayAdapter<String> plateAdapter;
	/**
	 * This list backs plateAdapter. It is cleared and refilled in place, never replaced, so the
	 * adapter always sees the current data after notifyDataSetChanged.
	 */
	private List<String> plateList;

	private ArrayAdapter<String> parkAdapter;
	private List<String> parkList;

	private void initTitle() {
		titleView.setText(R.string.title_reserve);
	}

	private void initPlateSpinner() {
		plateList = new ArrayList<String>();
		plateAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, plateList);
		plateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		plateSpinner.setAdapter(plateAdapter);
		// The empty text is shown in place of the spinner while the list has no plates. It also
		// works as a link to MyCarsActivity.
		plateSpinner.setEmptyView(emptyPlateText);
	}

	private void initParkSpinner() {
		parkList = new ArrayList<String>();
		parkAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, parkList);
		parkAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		parkSpinner.setAdapter(parkAdapter);
		parkSpinner.setEmptyView(emptyParkText);
	}

	private void loadCars() {
		Map<String, String> params = new HashMap<>();
		params.put("phone", userSession.getPhone());
		HttpRequests.postWithCallback(this,
				ResourceUrls.getUrl(R.string.url_get_my_car), params,
				new MyCarsCallback());
	}

	private void loadParkNames() {
		HttpRequests.getWithCallback(this, ResourceUrls
				.getUrl(R.string.url_get_all_park_names),
				new ParkNamesCallback());
	}

	private void submitReservation() {
		// With no network the method returns without sending anything or showing the dialog.
		if (NetworkUtils.isNetworkAvailable(this)) {
			Map<String, String> params = new HashMap<>();
			params.put("phone", userSession.getPhone());
			// The selection is non-null because validateForm passed before the notice dialog
			// appeared, so both lists held items.
			params.put("plate", plateSpinner.getSelectedItem().toString());
			params.put("parkName", parkSpinner.getSelectedItem().toString());
			loadingDialog.showWithBackDismiss("", "请稍后...");
			HttpRequests.postWithCallback(this,
					ResourceUrls.getUrl(R.string.url_get_reservation), params,
					new ReservationCallback());
		}
	}

	private void bindListeners() {
		submitButton.setOnClickListener(this);
		emptyPlateText.setOnClickListener(this);
		reserveNoticeText.setOnClickListener(this);
	}

	/**
	 * The park list is checked first. If both lists are empty, only UsedParkActivity opens, and
	 * the missing plate is caught on the next submit.
	 */
	private boolean validateForm() {
		boolean valid = true;
		if (parkList.size() == 0) {
			valid = false;
			goToUsedPark();
		} else if (plateList.size() == 0) {
			valid = false;
			goToMyCars();
		}
		return valid;
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(this).setTitle("预定提醒")
				.setMessage(getString(R.string.reserve_notice_content))
				.setPositiveButton("确定", new NoticeDialogClickListener())
				.setNegativeButton("取消", null).show();
	}

	private void goToMyCars() {
		IntentUtil.openActivity(this, MyCarsActivity.class);
	}

	private void goToUsedPark() {
		IntentUtil.openActivity(this, UsedParkActivity.class);
	}

	private void goToReserveNotice() {
		IntentUtil.openActivity(this, ReserveNoticeActivity.class);
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.submit_order) {
			if (validateForm()) {
				showNoticeDialog();
			}
		} else if (view.getId() == R.id.empty_plate_text) {
			goToMyCars();
		}  else if (view.getId() == R.id.reserve_notice) {
			goToReserveNotice();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_reserve);
		initTitle();
		initPlateSpinner();
		initParkSpinner();
		// onResume runs right after onCreate and loads cars again, so the first show sends two car
		// requests. Each response clears the list before filling it, so plates are not duplicated.
		loadCars();
		loadParkNames();
		bindListeners();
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
		loadCars();
	}

	private class MyCarsCallback extends HttpRequests.ResponseCallback {
		@Override
		public List<MyCar> parseResponse(String response) throws Exception {
			// The parsed list becomes result.getData(), which onSuccess casts back to List<MyCar>.
			return JsonParser.parseList(response, MyCar.class);
		}

		@Override
		public void onSuccess(Result result) {
			// Each car adds only its plate string, so the spinner order follows the server's
			// order.
			List<MyCar> list = (List<MyCar>) result.getData();
			plateList.clear();
			for (MyCar car : list) {
				plateList.add(car.getPlate());
			}
			plateAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(String responseCode, String responseMsg) {
			toastHelper.showToast(responseMsg);
		}
	}

	private class ParkNamesCallback extends HttpRequests.ResponseCallback {
		@Override
		public List<String> parseResponse(String response) throws Exception {
			// Park names are read from the "parkName" array inside the response's "data" object.
			return JSON.parseArray(JSON.parseObject(response)
					.getJSONObject("data").getJSONArray("parkName")
					.toJSONString(), String.class);
		}

		@Override
		public void onSuccess(Result result) {
			loadingDialog.dismiss();
			List<String> list = (List<String>) result.getData();
			parkList.clear();
			parkList.addAll(list);
			parkAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(String code, String msg) {
			loadingDialog.dismiss();
			toastHelper.showToast(msg);
		}
	}

	private class ReservationCallback extends HttpRequests.ResponseCallback {
		@Override
		public Void parseResponse(String response) throws Exception {
			return null;
		}

		@Override
		public void onSuccess(Result result) {
			loadingDialog.dismiss();
			IntentUtil.startActivityAndFinish(ReserveActivity.this,
					MyReservationActivity.class);
		}

		@Override
		public void onFailure(String responseCode, String responseMsg) {
			loadingDialog.dismiss();
			// "400.8" means the park has no free spaces, "400.9" means the user already reserved
			// at this park, and any other code shows a server error.
			if (TextUtils.equals(responseCode, "400.8")) {
				alertHelper.showNotice("非常抱歉，您选择的停车场车位不足，无法预订");
				alertHelper.show();
			} else if (TextUtils.equals(responseCode, "400.9")) {
				alertHelper.showNotice("您已经预定过该停车场车位");
				alertHelper.show();
			} else {
				alertHelper.showNotice("服务器异常，请稍后再试");
				alertHelper.show();
			}
		}
	}

	private class NoticeDialogClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			// Only the confirm button submits; the cancel button has no listener and just closes
			// the dialog.
			submitReservation();
		}
	}
}
