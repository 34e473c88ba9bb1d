/*
 * Runs the bill list's network requests from its own Handler queue and writes the results into a
 * list it shares with the screen. Callers first attach an activity, the list and a ResultListener,
 * then post actions through sendAction. handleMessage records the action, clears or keeps the
 * list, and fires a POST whose callback appends the parsed page or reports a failure. Each result
 * goes to the listener tagged with the action that handleMessage ran most recently, and RoboGuice
 * keeps one instance per context.
 */
package com.brilevio.easyparking.tab.personalcenter.mybill;

import android.os.Handler;
import android.os.Message;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.Bill;
import com.brilevio.easyparking.bean.Result;
import com.valtelix.ifox.easyparking.R;

import session.UserSession;
import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.ResourceUrls;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContextSingleton;

/**
 * @Description:负责个人中心账单的加载
 */
@ContextSingleton
public class BillLoader extends Handler {

	/**
	 * Action codes carried in Message.what; MyBillActivity's onResult switches on the same values.
	 */
	public static final int LOAD_FIRST_PAGE = 0;
	public static final int LOAD_NEXT_PAGE = 1;
	public static final int DELETE_BILL = 2;
	public static final int LOAD_FIRST_MONTH_PAGE = 3;
	public static final int LOAD_NEXT_MONTH_PAGE = 4;

	@Inject
	private UserSession userSession;

	/**
	 * Reported with every result; it stays -1 until the first message is handled.
	 */
	private int currentAction = -1;

	/**
	 * One map is reused by every request, so each request method clears it before filling it.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	private List<Bill> bills;

	private ResultListener listener;

	/**
	 * Set true when a page request starts. After a successful page it becomes false if the page
	 * was empty, and otherwise takes addAll's return, which is true when bills were appended. A
	 * failure leaves it unchanged.
	 */
	private boolean loading;
	private WeakReference<MyBillActivity> activityRef;

	public interface ResultListener {
		void onResult(int action, boolean success, String statusCode,
				String content);
	}

	private class BillsCallback extends HttpRequests.ResponseCallback {

		@Override
		public Object parseResponse(String json) throws Exception {
			return parseBills(json);
		}

		public List<Bill> parseBills(String json) throws Exception {
			return JsonParser.parseList(json, Bill.class);
		}

		@Override
		public void onSuccess(Result result) {
			// An empty page skips addAll entirely, so the shared list is left untouched.
			loading = ((List<?>) result.getData()).size() > 0 ? bills
					.addAll((Collection<Bill>) result.getData()) : false; // 返回确实数量的账单后入内存
			notifyResult(true, null, null);
		}

		@Override
		public void onFailure(String statusCode, String content) {
			notifyResult(false, statusCode, content);
		}

	}

	private class DeleteCallback extends HttpRequests.ResponseCallback {

		@Override
		public Object parseResponse(String content) throws Exception {
			return parseDeleteResponse(content);
		}

		public String parseDeleteResponse(String json) throws Exception {
			return null;
		}

		@Override
		public void onSuccess(Result result) {
			notifyResult(true, null, null);
		}

		@Override
		public void onFailure(String statusCode, String content) {
			notifyResult(false, statusCode, content);
		}

	}

	@Inject
	public BillLoader() {

	}

	private void requestDelete(String orderId) {
		params.clear();
		params.put("orderID", orderId);
		// The activity is held weakly and passed in as the request's context.
		HttpRequests.postWithCallback(activityRef.get(),
				ResourceUrls.getUrl(R.string.url_delete_personal_bill), params,
				new DeleteCallback());
	}

	/**
	 * 通知界面当前操作的结果
	 */
	private void notifyResult(boolean success, String statusCode, String content) {
		if (listener != null)
			listener.onResult(currentAction, success, statusCode, content);
	}

	private void requestBillsPage(int startPosition) {
		// 发送获取账单请求
		loading = true;
		params.clear();
		params.put("phone", userSession.getPhone());
		// startPosition is an offset into the full list; LOAD_NEXT_PAGE passes bills.size(), so
		// after 20 loaded bills the next request asks from position 20.
		params.put("startPosition", startPosition + "");
		HttpRequests.postWithCallback(activityRef.get(),
				ResourceUrls.getUrl(R.string.url_get_bills_by_page), params,
				new BillsCallback());
	}

	private void requestMonthBillsPage(int startPosition, int year, int month) {
		params.clear();
		loading = true;
		params.put("phone", userSession.getPhone());
		params.put("startPosition", String.valueOf(startPosition));
		params.put("year", String.valueOf(year));
		params.put("month", String.valueOf(month));
		HttpRequests.postWithCallback(activityRef.get(),
				ResourceUrls.getUrl(R.string.url_get_bills_by_month_page), params,
				new BillsCallback());
	}

	/**
	 * 发送消息
	 * 
	 * @param action
	 */
	public void sendAction(int action) {
		sendAction(action, 0, 0, null);
	}

	public void sendAction(int action, int year, int month) {
		sendAction(action, year, month, null);
	}

	/**
	 * Posts to this Handler's own queue, so the work runs later in handleMessage rather than on
	 * the caller's stack.
	 */
	public void sendAction(int what, int arg1, int arg2, Object obj) {
		Message msg = obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public void sendAction(int action, Object obj) {
		sendAction(action, 0, 0, obj);
	}

	/**
	 * Must run before any action is handled, because handleMessage and the callbacks use bills
	 * without a null check.
	 */
	public void attach(MyBillActivity activity, List<Bill> bills, ResultListener listener) {
		this.bills = bills;
		this.activityRef = new WeakReference<MyBillActivity>(activity);
		this.listener = listener;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * 消息处理
	 */
	@Override
	public void handleMessage(Message msg) {
		currentAction = msg.what;
		switch (msg.what) {
		case LOAD_FIRST_PAGE:
			bills.clear();
			requestBillsPage(0);
			break;
		case LOAD_NEXT_PAGE:
			requestBillsPage(bills.size());
			break;
		case LOAD_FIRST_MONTH_PAGE:
			bills.clear(); // 清空之前的账单
			// For the month actions, arg1 is the year and arg2 the month, as passed by
			// sendAction(action, year, month).
			requestMonthBillsPage(0, msg.arg1, msg.arg2);
			break;
		case LOAD_NEXT_MONTH_PAGE:
			requestMonthBillsPage(bills.size(), msg.arg1, msg.arg2);
			break;
		case DELETE_BILL:
			// DELETE_BILL needs a non-null obj, and its toString() is sent as the order id.
			requestDelete(msg.obj.toString());
			break;
		default:
			break;
		}
	}
}
