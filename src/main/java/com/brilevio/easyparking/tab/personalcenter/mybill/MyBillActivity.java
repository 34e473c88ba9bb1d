/*
 * Shows the user's bills in a pull-to-refresh list, either all bills or those of one picked month,
 * and handles deleting a bill or opening its details. onCreate builds the list and adapter, hands
 * the same list to BillLoader, and registers this activity for refresh and load-more events. Those
 * events become BillLoader actions, and onResult updates the UI and redraws the adapter. Row
 * clicks from BillAdapter arrive as messages on MessageHandler, which opens a delete confirmation
 * dialog or the detail screen. showAllBills, together with the year and month chosen in the month
 * dialog, decides which loader actions refresh and load-more send.
 */
package com.brilevio.easyparking.tab.personalcenter.mybill;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.Bill;
import com.brilevio.easyparking.tab.personalcenter.mybill.detail.DetailBillActivity;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.helper.NetworkUtils;
import app.map.DialogHelper;
import app.map.PullRefreshController;
import app.map.ToastHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class MyBillActivity extends RoboActivity implements View.OnClickListener,
		BillLoader.ResultListener, PullRefreshController.LoadMoreListener,
		PullRefreshController.RefreshListener {

	/**
	 * Message codes used by BillAdapter's row listener; 0x02 << 8 is 512, which differs from 528,
	 * so MessageHandler can tell delete from detail.
	 */
	public static final int DELETE_BILL_WHAT = 0x02 << 8;
	public static final int DETAIL_BILL_WHAT = 528;

	@InjectView(R.id.title)
	private TextView titleView;

	@InjectView(R.id.empty_view)
	private TextView emptyView;

	@InjectView(R.id.my_bills)
	private PullToRefreshListView billListView;

	@InjectView(R.id.all_bills)
	private TextView allBillsView;

	@InjectView(R.id.this_month_bills)
	private TextView thisMonthBillsView;

	@InjectView(R.id.my_bill_container)
	private View billContainer;

	@InjectView(R.id.tv_my_bill_network_exception)
	private View networkErrorView;

	@Inject
	private PullRefreshController loadingHelper;

	@Inject
	private DialogHelper dialogHelper;

	@Inject
	private ToastHelper toastHelper;

	@Inject
	private BillLoader billLoader;

	private BillAdapter adapter;

	/**
	 * Holds the activity weakly; posted row messages are handled on the thread that created it.
	 */
	private MessageHandler handler = new MessageHandler(this);

	/**
	 * This instance is replaced in initList, and the list shared by the adapter and BillLoader is
	 * the one created there.
	 */
	private List<Bill> bills = new ArrayList<Bill>();

	/**
	 * Chooses between the whole-history loader actions and the by-month loader actions in
	 * onRefresh and onLoadMore.
	 */
	private boolean showAllBills = true;

	private View selectedTypeView;

    private View monthDialogView;

	private Bill selectedBill;

    /**
     * Set only when the month dialog is confirmed; onRefresh and onLoadMore send them as the month
     * actions' year and month.
     */
    private int selectedYear;
    private int selectedMonth;

    private void showDeleteDialog(Bill bill) {
		View deleteView = getLayoutInflater().inflate(
				R.layout.dialog_delete_bill, new LinearLayout(this), false);

		dialogHelper.showViewDialog(deleteView);
		dialogHelper.setTitle("删除账单");
		dialogHelper.setClickListener(new DeleteClickListener(bill));
		dialogHelper.show();
	}

	private void handleSimpleResult(boolean responseResult, String content) {
		// Passes on the loader's loading flag, which stays true after a non-empty page and turns
		// false after an empty one.
		loadingHelper.stopLoading(billLoader.isLoading());
		if (!responseResult)
			toastHelper.showToast(content);
	}

	private void handleBillsResult(boolean responseResult, String statusCode,
			String content) {
		loadingHelper.finishRefresh();
		// Only a first-page failure whose status code counts as a network error swaps the list for
		// the error view; any other failure shows the message as a toast.
		if (!responseResult && NetworkUtils.isNetworkError(statusCode))
			showNetworkError();
		else if (!responseResult) {
			toastHelper.showToast(content);
		}
	}

	/**
	 * 发送删除账单请求
	 */
	private void requestDelete(Bill bill) {
		// Remembered so handleDeleteResult can remove that same bill from the shared list when the
		// server confirms the delete.
		selectedBill = bill;
		billLoader.sendAction(BillLoader.DELETE_BILL, bill.getOrderId());
	}

	/**
	 * 处理删除账单的结果
	 */
	private void handleDeleteResult(boolean responseResult, String content) {
		if (responseResult) {
			// The adapter is redrawn afterwards by onResult.
			bills.remove(selectedBill);
		} else {
			toastHelper.showToast(content);
		}
	}

	private void showTitle() {
		titleView.setText(R.string.title_my_bill);
	}

	private void openBillDetail(Bill bill) {
		// The bill goes to the detail screen as a Serializable extra under "bill".
		Intent i = new Intent(this, DetailBillActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("bill", bill);
		i.putExtras(b);
		startActivity(i);
	}

	private void setupPullToRefresh() {
		// Registers this activity as both the refresh listener and the load-more listener.
		loadingHelper.init(billListView, this, this);
	}

	/**
	 * 显示所有账单并将之前的数据清空
	 */
	private void showAllBills() {
		showListState();
		showAllBills = true;
		// Clearing the shared list and redrawing means no rows from the previous mode stay on
		// screen.
		bills.clear();
		adapter.notifyDataSetChanged();
		loadingHelper.resetMode();
	}

	private void showListState() {
		networkErrorView.setVisibility(View.GONE);
		billContainer.setVisibility(View.VISIBLE);
		billContainer.setEnabled(true);
	}

	private void showNetworkError() {
		billContainer.setVisibility(View.GONE);
		billContainer.setEnabled(false);
		networkErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定加载账单服务
	 */
	private void attachLoader() {
		billLoader.attach(this, bills, this);
	}

	private void initList() {
		bills = new ArrayList<Bill>();
		adapter = new BillAdapter(this, bills, R.layout.list_view_item_my_bill,
				handler);
		billListView.setAdapter(adapter);
		billListView.setEmptyView(emptyView);
	}

	/**
	 * 为切换账单显示模式的按钮绑定事件
	 */
	private void bindClickListeners() {
		thisMonthBillsView.setOnClickListener(this);
		allBillsView.setOnClickListener(this);
	}

	/**
	 * 显示月份选择器，年份范围为2010年至今年，默认选中当前年月，月份选择器最大值为12月
	 */
	private void showMonthPicker() {
		Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January becomes 1 to match the picker's range of 1 to
        // 12.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
		monthDialogView = getLayoutInflater().inflate(R.layout.dialog_select_month_of_bills,
				new LinearLayout(this), false);
		
		NumberPicker yearPicker = (NumberPicker) monthDialogView.findViewById(R.id.year);
		NumberPicker monthPicker = (NumberPicker) monthDialogView.findViewById(R.id.month);

		// The range is set before setValue, because NumberPicker clamps the value to its current
		// bounds.
		yearPicker.setMaxValue(currentYear);
		yearPicker.setMinValue(2010);
        yearPicker.setValue(currentYear);
        // Keep the pickers from being edited by typing characters.
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		monthPicker.setMaxValue(12);
		monthPicker.setMinValue(1);
        monthPicker.setValue(currentMonth);
		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		
		dialogHelper.setView(monthDialogView);
		dialogHelper.setClickListener(new MonthPickListener(yearPicker, monthPicker));
		dialogHelper.setTitle(getString(R.string.please_select_the_month));
		dialogHelper.show();
	}

	/**
	 * 切换到按月显示账单，清空之前的数据
	 */
	private void showMonthBills() {
		showListState();
		showAllBills = false;
		bills.clear();
		adapter.notifyDataSetChanged();
		loadingHelper.resetMode();
	}

	@Override
	public void onLoadMore() {
		if (showAllBills) {
			billLoader.sendAction(BillLoader.LOAD_NEXT_PAGE);
		} else {
            Log.e("加载月账单", "加载月账单：" + selectedYear + selectedMonth);
			billLoader.sendAction(BillLoader.LOAD_NEXT_MONTH_PAGE, selectedYear, selectedMonth);
		}
	}

	@Override
	public void onResult(int action, boolean success, String statusCode,
			String content) {
		// First-page and first-month results share the error handling that can show the network
		// error view; next-page results only stop the loading indicator and toast any failure.
		switch (action) {
		case BillLoader.LOAD_FIRST_PAGE:
			handleBillsResult(success, statusCode, content);
			break;
		case BillLoader.LOAD_NEXT_PAGE:
			handleSimpleResult(success, content);
			break;
		case BillLoader.DELETE_BILL:
			handleDeleteResult(success, content);
			break;
		case BillLoader.LOAD_FIRST_MONTH_PAGE:
			handleBillsResult(success, statusCode, content);
			break;
		case BillLoader.LOAD_NEXT_MONTH_PAGE:
			handleSimpleResult(success, content);
			break;
		default:
			break;
		}
		// Every result redraws the list, because BillLoader appends to or clears the list the
		// adapter shows.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		if (showAllBills) {
			billLoader.sendAction(BillLoader.LOAD_FIRST_PAGE);
		} else {
			billLoader.sendAction(BillLoader.LOAD_FIRST_MONTH_PAGE, selectedYear, selectedMonth);
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_bills:
			showAllBills();
			break;
		case R.id.this_month_bills:
			showMonthPicker();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_bill);

		showTitle();
		initList();
		// Must follow initList, which replaces the bills field; attaching earlier would give the
		// loader a list the adapter never shows.
		attachLoader();
		setupPullToRefresh();
		bindClickListeners();
		// Starts in all-bills mode with an empty list.
		showAllBills();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics session tracking, paired with the call in onResume.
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
		CustomApplication.cancelRequests(this);
	}

	public void selectBillType(View v) {
		if (selectedTypeView == null) {
			selectedTypeView = v;
		} else if (selectedTypeView != v) {
			selectedTypeView = v;
		}
	}

	/**
	 * @Description：处理账单列表ITEM的删除和查看详细信息事件,
	 * 
	 */
	private static class MessageHandler extends Handler {

		private WeakReference<MyBillActivity> activityRef;

		public MessageHandler(MyBillActivity activity) {
			activityRef = new WeakReference<MyBillActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyBillActivity activity = activityRef.get();
			// Reads back the bill that BillAdapter put in the bundle under "bill".
			Bill bill = (Bill) msg.getData().getSerializable("bill");
			switch (msg.what) {
			case MyBillActivity.DELETE_BILL_WHAT:
				activity.showDeleteDialog(bill);
				break;
			case MyBillActivity.DETAIL_BILL_WHAT:
				activity.openBillDetail(bill);
				break;
			default:
				break;
			}
		}

	}

	private class DeleteClickListener implements DialogInterface.OnClickListener {

		private Bill bill;

		public DeleteClickListener(Bill bill) {
			this.bill = bill;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button sends the delete; other buttons do nothing here.
			if (which == DialogInterface.BUTTON_POSITIVE)
				requestDelete(bill);

		}
	}

	/**
	 * 当对月份选择器的点击确定按钮后执行.
	 * 
	 */
	private class MonthPickListener implements DialogInterface.OnClickListener {

		private NumberPicker yearPicker;
		private NumberPicker monthPicker;

		public MonthPickListener(NumberPicker yearPicker, NumberPicker monthPicker) {
			this.yearPicker = yearPicker;
			this.monthPicker = monthPicker;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
                // Stored before showMonthBills, so later refresh and load-more actions use this
                // month.
                selectedYear = yearPicker.getValue();
                selectedMonth = monthPicker.getValue();
				showMonthBills();
			}
		}
	}
}
