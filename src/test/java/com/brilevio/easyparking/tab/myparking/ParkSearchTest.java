/*
 * Tests of ParkSearchActivity, which searches the text in its "search_key" extra, and of
 * ParkSearchHistroyActivity. Picking a result opens ParkDetailActivity, finishes the search screen
 * and records the pick. The history screen then lists picks, opens them, clears them, and starts
 * new searches from its own box. The history test relies on the pick made earlier in that same
 * test.
 */
package com.brilevio.easyparking.tab.myparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.bean.ParkSuggestionInfo;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParkSearchTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Passes position as both position and id. It needs a laid-out child at that position, so only
     * visible rows can be clicked.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Consumes the next started intent, checks that it targets ParkDetailActivity and returns the
     * park it carries.
     */
    private static ParkSuggestionInfo detailOpened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkDetailActivity.class.getName(), intent.getComponent().getClassName());
        return (ParkSuggestionInfo) intent.getSerializableExtra("parkingSuggestionInfo");
    }

    private ParkSearchActivity search(String key) throws Exception {
        Intent intent = new Intent().putExtra("search_key", key);
        final ParkSearchActivity activity = Robolectric.buildActivity(ParkSearchActivity.class, intent).setup().get();
        final ListView results = (ListView) activity.findViewById(R.id.lv_search_result);
        // Waits only until at least one result has arrived. Callers then read the list as loaded.
        Backend.waitUntil(() -> results.getAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void searchListsTheNamesAndAPickIsSavedAndOpensItsDetail() throws Exception {
        // "停车场" matches three parks, and row 1, 三里屯停车场, is park 102.
        ParkSearchActivity activity = search("停车场");
        ListView results = (ListView) activity.findViewById(R.id.lv_search_result);
        assertEquals(3, results.getAdapter().getCount());
        TextView name = (TextView) results.getChildAt(1).findViewById(R.id.tv_search_result_item_park_name);
        assertEquals("三里屯停车场", name.getText().toString());
        click(results, 1);
        assertEquals(102, detailOpened(activity).getParkID());
        assertTrue(activity.isFinishing());

        // A second search checks that back_frame closes the screen without a pick.
        ParkSearchActivity again = search("三里屯");
        again.findViewById(R.id.back_frame).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void historyListsThePicksOpensThemClearsAndSearches() throws Exception {
        ParkSearchActivity picked = search("国贸");
        // Picking row 0 of the 国贸 search records it in the history.
        click((ListView) picked.findViewById(R.id.lv_search_result), 0);
        detailOpened(picked);

        final ParkSearchHistroyActivity history = Robolectric.buildActivity(ParkSearchHistroyActivity.class).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.lv_search_histroy);
        // Two rows appear: the recorded pick in row 0, and row 1, which acts as the clear row.
        Backend.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("国贸停车场", ((TextView) list.getChildAt(0).findViewById(R.id.tv_histroy_item_word)).getText().toString());
        click(list, 0);
        // The history entry reopens park 101 in ParkDetailActivity.
        assertEquals(101, detailOpened(history).getParkID());

        // After the clear row is tapped, the empty view shows and the adapter count drops to 1.
        click(list, 1);
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_view).getVisibility());
        assertEquals(1, list.getAdapter().getCount());

        EditText input = (EditText) history.findViewById(R.id.search_src_text);
        input.setText("西单");
        // The IME search action starts ParkSearchActivity with the typed text as its search_key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(history).getNextStartedActivity();
        assertEquals(ParkSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("西单", search.getStringExtra("search_key"));
    }

    @Test
    public void backInTheHistorysSearchBarClosesIt() throws Exception {
        ParkSearchHistroyActivity history = Robolectric.buildActivity(ParkSearchHistroyActivity.class).setup().get();
        history.findViewById(R.id.back_frame).performClick();
        assertTrue(history.isFinishing());
    }
}
