/*
 * Entry screen of park search: it shows the stored search history under a search bar, with a
 * footer row that clears it. On each resume, a background thread reads the history from
 * UserSession and posts it through SearchHistoryHandler. That handler calls refreshList on the UI
 * thread, which refills the adapter's list and switches between the list and the empty view. A
 * search opens ParkSearchActivity with the key, a history row opens ParkDetailActivity, and the
 * footer clears both storage and list. finish drops the handler, so a load still running does not
 * post back.
 */
package com.brilevio.easyparking.tab.myparking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.ParkSuggestionInfo;
import com.brilevio.easyparking.view.CustomSearchBar;
import com.brilevio.easyparking.view.CustomSearchBar.OnSearchListener;
import com.valtelix.ifox.easyparking.R;

import session.UserSession;

import app.helper.BackKeyUtil;
import app.widget.ViewHolder;
import app.widget.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Search Main
 */
public class ParkSearchHistroyActivity extends RoboActivity {
    @InjectView(R.id.search_bar)
    private CustomSearchBar                  searchBar;
    @InjectView(R.id.empty_view)
    private TextView                         emptyView;

    @InjectView(R.id.lv_search_histroy)
    private ListView                         historyList;
    /**
     * Added after the adapter's rows, so its position in the list equals the adapter's count.
     */
    private View                             footerView;

    private List<ParkSuggestionInfo>         histories;
    private ViewHolderAdapter<ParkSuggestionInfo> historyAdapter;
    /**
     * Starts false, so a first setEmptyState(false) changes nothing while setEmptyState(true)
     * switches the views.
     */
    private boolean                   isEmptyShown;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there; finish sets it to null.
     */
    private Handler                          handler = new SearchHistoryHandler(this);

    @Inject
    private UserSession                 historyStore;

    private void openParkDetail(ParkSuggestionInfo suggestionInfo) {
        Intent intent = new Intent(this, ParkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("parkingSuggestionInfo", suggestionInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openSearch(String key) {
        Intent intent = new Intent(this, ParkSearchActivity.class);
        intent.putExtra("search_key", key);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    private void setEmptyState(boolean isEmpty) {
        // Views are touched only when the requested state differs from the one shown; calling with
        // true twice switches only on the first call.
        if (isEmpty != isEmptyShown) {
            if (isEmpty) {
                historyList.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                historyList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
            }
            isEmptyShown = isEmpty;
        }
    }

    private void initAdapter() {
        histories = new ArrayList<ParkSuggestionInfo>();
        historyAdapter = new ViewHolderAdapter<ParkSuggestionInfo>(this, histories,
                                                                           R.layout.list_view_item_search_histroy) {
            @Override
            public void convert(ViewHolder helper, ParkSuggestionInfo item) {
                helper.setText(R.id.tv_histroy_item_word, item.getParkName());
            }
        };
    }

    private void initFooter() {
        footerView = LayoutInflater.from(this).inflate(R.layout.list_view_footer_search_histroy, null);
        historyList.setAdapter(historyAdapter);
        historyList.addFooterView(footerView);
    }

    private void loadHistory() {
        // Starts a new thread on each call, so every resume triggers another read of storage.
        new HistoryLoadThread().start();
    }

    private void bindListeners() {
        searchBar.setmSearchListener(new historySearchBarListener());
        historyList.setOnItemClickListener(new historyClickListener());
    }

    /**
     * Updates the list with the history the load thread read. Called from the handler.
     */
    void refreshList(List<ParkSuggestionInfo> stored) {
        // The list is emptied and refilled here on the UI thread; an empty store leaves it empty.
        histories.clear();
        if (stored.size() > 0) {
            histories.addAll(stored);
        }
        historyAdapter.notifyDataSetChanged();

        // The empty state follows the refilled list: one stored entry shows the list, and none
        // shows the empty view.
        if (histories.size() == 0) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
        }
    }

    public void clearHistory() {
        // Clear stored history
        historyStore.clearSearchHistory();

        // Clear list
        histories.clear();
        // The list is emptied directly rather than reloaded from storage, and the empty state is
        // shown straight away.
        historyAdapter.notifyDataSetChanged();

        // Show the empty state
        setEmptyState(true);
    }

    @Override
    public void finish() {
        // The load thread reads this field once and skips posting when it is null, so a load that
        // finishes after finish does not refresh this screen.
        handler = null; // Drop the handler
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_park_histroy);
        initAdapter();
        initFooter();
        bindListeners();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so entries saved by ParkSearchActivity appear when the user
        // returns here.
        loadHistory();
        // 输入框获取焦点
        searchBar.requestInputFocus();
        // 检测返回键
        BackKeyUtil.attach(searchBar);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Respond on search bar actions
     */
    private class historySearchBarListener implements OnSearchListener {
        @Override
        public void onBack() {
            finish();
            overridePendingTransition(0, 0);
        }

        @Override
        public void onSearch(String key) {
            openSearch(key);
        }
    }

    /**
     * Respond on list click
     */
    private class historyClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Check if we clicked the footer ("Clear history") view
            if (position == historyAdapter.getCount()) {
                clearHistory();
            } else {
                // Unlike ParkSearchActivity, this screen stays open beneath the detail screen.
                openParkDetail(histories.get(position));
            }
        }
    }

    /**
     * Thread that loads the search history
     */
    private class HistoryLoadThread extends Thread {
        @Override
        public void run() {
            // This runs on its own thread and only reads storage; the handler hands what it read
            // to refreshList.
            List<ParkSuggestionInfo> historyList = historyStore.getSearchHistory();
            // The field is copied once, so the null check and the send use the same value even if
            // finish clears the field in between.
            Handler currentHandler = handler;
            if (currentHandler != null) {
                // The list read here travels as msg.obj and is applied on the handler's thread.
                currentHandler.obtainMessage(SearchHistoryHandler.MSG_LOAD_HISTORY, historyList).sendToTarget();
            }
        }
    }
}
