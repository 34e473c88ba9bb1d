/*
 * Tests the used-park list: the seeded park's name, price, free-space count and its color, and
 * adding a second park picked from a spinner in a dialog. It also covers deleting after a confirm
 * and the navigation Intent built from the stored location. setUp logs in, builds the screen and
 * waits for the one seeded row.
 */
package com.brilevio.easyparking.tab.personalcenter.usedpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.brilevio.easyparking.application.CustomApplication;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The seeded user keeps 国贸停车场 (36 free spaces) as a used park.
 */
@RunWith(RobolectricTestRunner.class)
public class UsedParkActivityTest {

    private UsedParkActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Screens.logIn();
        activity = Robolectric.buildActivity(UsedParkActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.used_park_lists);
        Backend.waitUntil(() -> list.getCount() == 1);
    }

    private TextView cell(int row, int id) {
        return (TextView) Screens.row(list, row).findViewById(id);
    }

    @Test
    public void listsAddsAndDeletesUsedParks() throws Exception {
        assertEquals("国贸停车场", cell(0, R.id.park_name).getText().toString());
        assertEquals("6元/小时", cell(0, R.id.park_price).getText().toString());
        assertEquals("36", cell(0, R.id.space_count).getText().toString());
        // The count's color is checked per row: green for this park and red for the one added
        // below.
        assertEquals(Color.GREEN, cell(0, R.id.space_count).getCurrentTextColor());

        activity.findViewById(R.id.add_park).performClick();
        // Both the dialog and its park_list view are waited for, since getLatestDialog may still
        // be null until the add dialog shows.
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null
                && ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.park_list) != null);
        Spinner parks = (Spinner) ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.park_list);
        // Three parks are offered; index 1 is picked and becomes the second row.
        assertEquals(3, parks.getCount());
        parks.setSelection(1);
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Backend.waitUntil(() -> list.getCount() == 2);
        assertEquals("三里屯停车场", cell(1, R.id.park_name).getText().toString());
        assertEquals(Color.RED, cell(1, R.id.space_count).getCurrentTextColor());

        cell(0, R.id.delete_park).performClick();
        Backend.waitUntil(() -> Screens.dialogShows("确定要删除该停车场吗？"));
        Screens.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Backend.waitUntil(() -> list.getCount() == 1);
        // Deleting row 0 removes the seeded park, so the added one moves up to row 0.
        assertEquals("三里屯停车场", cell(0, R.id.park_name).getText().toString());
    }

    @Test
    public void goThereNavigatesFromMyLocation() {
        // The static location is set before the click: it becomes the origin of the navigation
        // URI, while the destination is the park's own coordinates.
        CustomApplication.location = new LatLng(39.91, 116.45);
        cell(0, R.id.go_there).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertTrue(navigation.getData().getQueryParameter("origin").contains("39.91,116.45"));
        assertTrue(navigation.getData().getQueryParameter("destination").contains("39.9087,116.4605"));
    }
}
