/*
 * Runs a park-name search and lists the matching parks. The keyword comes from the "search_key"
 * intent extra; it is placed in the search bar and searched at once, and later searches come from
 * the bar's listener. SearchCallback parses the JSON into ParkSuggestionInfo items and refills the
 * list the adapter was built on. Tapping a row records it in the user's search history, opens
 * ParkDetailActivity with that suggestion and closes this screen.
 */
package com.brilevio.easyparking.tab.myparking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.ParkSuggestionInfo;
import com.brilevio.easyparking.bean.Result;
import com.brilevio.easyparking.view.CustomSearchBar;
import com.brilevio.easyparking.view.CustomSearchBar.OnSearchListener;
import com.valtelix.ifox.easyparking.R;

import session.UserSession;

import app.helper.BackKeyUtil;
import app.helper.HttpRequests;
import app.helper.HttpRequests.ResponseCallback;
import app.helper.JsonParser;
import app.helper.ResourceUrls;
import app.map.ToastHelper;
import app.widget.ViewHolder;
import app.widget.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * Search result screen
 */
public class ParkSearchActivity extends RoboActivity {
    @InjectView(R.id.search_bar)
    private CustomSearchBar               searchBar;
    @InjectView(R.id.empty_view)
    private TextView                      emptyView;

    @InjectView(R.id.lv_search_result)
    private ListView                      resultListView;

    /**
     * The same list object is shared with resultAdapter, so it is refilled in place and never
     * replaced; assigning a new list would leave the adapter showing the old one.
     */
    private List<ParkSuggestionInfo>      results;
    private ViewHolderAdapter<ParkSuggestionInfo> resultAdapter;

    @Inject
    private UserSession              userSession;
    @Inject
    private ToastHelper              toaster;

    /**
     * Initialize search bar
     */
    private void initSearchBar() {
        String key = getIntent().getStringExtra("search_key");
        searchBar.setSearchText(key);
        // Puts the cursor after the last character of the keyword, for example at index 4 for a
        // four-character key.
        searchBar.setSearchTextSelection(key.length());
        searchBar.setSearchTextFocus(true);
        searchBar.setOffset(0, 0);
        // Searches immediately with the incoming key, so results appear without another tap.
        searchParks(key);
    }

    private void openParkDetail(ParkSuggestionInfo suggestionInfo) {
        Intent intent = new Intent(this, ParkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("parkingSuggestionInfo", suggestionInfo);
        intent.putExtras(bundle);
        startActivity(intent);
        // Because this screen closes itself, going back from the detail screen returns to the
        // screen before the results.
        finish();
    }

    /**
     * Search park
     * @param keyword search keyword
     */
    private void searchParks(String keyword) {
        Map<String, String> params = new HashMap<String, String>();
        // Only the keyword is sent; the matches arrive in SearchCallback.
        params.put("parkName", keyword);
        HttpRequests.postWithCallback(this, ResourceUrls.getUrl(R.string.url_park_name_search),
                                      params, new SearchCallback());
    }

    private void initAdapter() {
        results = new ArrayList<ParkSuggestionInfo>();
        resultAdapter = new ViewHolderAdapter<ParkSuggestionInfo>(this, results,
                                                             R.layout.list_view_item_search_result) {
            @Override
            public void convert(ViewHolder helper, ParkSuggestionInfo item) {
                // Each row shows only the park name of its suggestion.
                helper.setText(R.id.tv_search_result_item_park_name, item.getParkName());
            }
        };
    }

    private void bindResultList() {
        resultListView.setAdapter(resultAdapter);
        // The empty view shows whenever the adapter has no rows, including before the first
        // response and after a search with no matches.
        resultListView.setEmptyView(emptyView);
        resultListView.setOnItemClickListener(new ResultClickListener());
    }

    private void bindSearchBar() {
        searchBar.setmSearchListener(new SearchBarListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_park);
        initAdapter();
        bindResultList();
        bindSearchBar();
        // Runs last because the search it starts fills results and notifies resultAdapter, and
        // both are created by initAdapter above.
        initSearchBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 检测返回键
        BackKeyUtil.attach(searchBar);
    }

    /**
     * Respond on item click
     */
    private class ResultClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ParkSuggestionInfo suggestionInfo = results.get(position);
            // The tapped suggestion is saved to history before this screen leaves, so the history
            // screen can list it on its next load.
            userSession.saveSearchHistory(suggestionInfo);
            openParkDetail(suggestionInfo);
        }
    }

    /**
     * Search bar callback
     */
    private class SearchBarListener implements OnSearchListener {
        @Override
        public void onBack() {
            finish();
            // Turning off the exit animation makes leaving instant, matching how the history
            // screen opens this one.
            overridePendingTransition(0, 0);
        }

        @Override
        public void onSearch(String str) {
            searchParks(str);
        }
    }

    /**
     * Search http request callback
     */
    private class SearchCallback extends ResponseCallback {
        @Override
        public Object parseResponse(String json) throws Exception {
            return parseSuggestions(json);
        }

        /**
         * Parse search results
         */
        public List<ParkSuggestionInfo> parseSuggestions(String json) {
            return JsonParser.parseList(json, ParkSuggestionInfo.class);
        }

        @Override
        public void onSuccess(Result response) {
            // clear followed by addAll replaces the old results inside the shared list, and
            // notifyDataSetChanged redraws the rows; for example, three matches after a search
            // with five leave three rows.
            results.clear();
            results.addAll((Collection<ParkSuggestionInfo>) response.getData());
            resultAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            // The server's message is shown as it is, and the previous results stay listed.
            toaster.showToast(errorMessage);
        }
    }
}
