/*
 * Lists ads for one of three categories in a pull-to-refresh list. The travel_flag intent extra
 * chooses the title and the ad tag: 0 is food, 1 is shopping and 2 is entertainment. The ads list
 * is created in initAdapter and given to both the list adapter and AdManager, so the manager fills
 * it and onAdsStateChanged only has to notify the adapter. Pull-to-refresh and load-more gestures
 * arrive at onRefresh and onLoadMore, which pass them on to the manager.
 */
package com.brilevio.easyparking.tab.travelservice.detail;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilevio.easyparking.bean.Ad;
import com.brilevio.easyparking.tab.main.AdManager;
import com.valtelix.ifox.easyparking.R;

import app.map.PullRefreshController;
import app.map.ToastHelper;
import app.widget.ViewHolder;
import app.widget.ViewHolderAdapter;
import session.UserSession;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 吃喝玩乐详情页面
 */
public class DetailActivity extends RoboActivity implements AdManager.AdListener, PullRefreshController.LoadMoreListener, PullRefreshController.RefreshListener {

	@InjectView(R.id.title)
	private TextView titleView;

	@InjectView(R.id.list_detail)
	private PullToRefreshListView listView;

	@Inject
	private PullRefreshController pullToRefreshHelper;
	
	@Inject
	private ToastHelper toaster;
	
	/**
	 * Shared between the adapter and the loader, so it must exist before startLoader runs.
	 */
	private List<Ad> ads;

	private int travelFlag;
	
	private AdManager loader;
	
	private ViewHolderAdapter<Ad> adAdapter;
	
	@Inject
	private UserSession userInfo;
	
	private void showTitle(int resId) {
		titleView.setText(resId);
	}

	private void startLoader(String tag) {
		loader = new AdManager(this, tag, userInfo.getUserId(), ads);
		loader.setListener(this);
	}
	
	private void readTravelFlag() {
		// Defaults to 0 when the extra is missing, which selects the food category.
		travelFlag = getIntent().getIntExtra("travel_flag", 0);
	}

	private void applyCategory() {
		switch (travelFlag) {
		case 0:
			showTitle(R.string.tasty_food);
			startLoader("TravelServiceFood");
			break;

		case 1:
			showTitle(R.string.shopping);
			startLoader("TravelServiceShopping");
			break;

		case 2:
			showTitle(R.string.entertainment);
			startLoader("TravelServiceEntertainment");
			break;

		// Any other value leaves the title unchanged and creates no loader.
		default:
			break;
		}
	}
	
	private void initPullToRefresh() {
		// The activity registers as both the load-more listener and the refresh listener.
		pullToRefreshHelper.init(listView, this, this);
	}
	
	private void initAdapter() {
		ads = new ArrayList<Ad>();
		adAdapter = new ViewHolderAdapter<Ad>(this, ads, R.layout.list_view_item_travel_service_detail) {
			@Override
			public void convert(ViewHolder holder, Ad ad) {
				holder.loadImage(R.id.iv_detail, ad.getImg());
				holder.setText(R.id.tv_detail_name, ad.getName());
				holder.setText(R.id.tv_detail_phone_number, ad.getPhone());
				holder.setText(R.id.tv_detail_address, ad.getAddress());
				holder.setText(R.id.tv_detail_discount, ad.getDiscount());
			}
		};
		listView.setAdapter(adAdapter);
	}
	
	private void refreshList() {
		pullToRefreshHelper.resetMode();
	}
	
	@Override
	public void onLoadMore() {
		loader.loadAds();
	}

	@Override
	public void onAdsStateChanged(AdManager.LoadMode mode, boolean flag, String msg) {
		switch (mode) {
		case LOAD:
			pullToRefreshHelper.stopLoading(loader.isUseNetwork());
			break;

		case REFRESH:
			// When flag is false and the cache has not been used yet, the user is told about the
			// network problem and the loader refreshes from cache. The refresh indicator is
			// finished in every case.
			if (!flag && !loader.isCacheUsed()) {
				toaster.showToast("网络连接异常，将从缓存读取数据");
				loader.refreshFromCache();
			}
			pullToRefreshHelper.finishRefresh();
			break;

		default:
			break;
		}
		// Runs for every mode, because the manager writes into ads directly and the adapter must
		// redraw afterward.
		adAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRefresh() {
		loader.refresh();
	}
	
	public void back(View v) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_travel_service_detail);

		readTravelFlag();

		// Must run before applyCategory, because it creates the ads list that startLoader passes
		// to AdManager.
		initAdapter();
		applyCategory();
		initPullToRefresh();
		
		refreshList();
	}
}
