/*
 * Covers the parking-ticket list: a seeded user's two tickets with amount, expiry and park limit,
 * the rules screen reached from the explain link, and the empty view for a user with none. open
 * logs in as the given phone, builds the screen and waits for both the row count and the empty
 * view's state, so the empty-list test needs no assertion of its own.
 */
package com.brilevio.easyparking.tab.personalcenter.myparkingtickets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.brilevio.easyparking.tab.personalcenter.myparkingtickets.explain.TicketExplainActivity;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyParkingTicketsActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private MyParkingTicketsActivity open(String phone, int tickets) throws Exception {
        Screens.logIn(new Intent(), phone);
        MyParkingTicketsActivity activity = Robolectric.buildActivity(MyParkingTicketsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list_tickets);
        // Zero tickets must leave the empty view VISIBLE and any other count must leave it GONE,
        // so a filled list with the empty view still showing keeps the wait going.
        Backend.waitUntil(() -> list.getCount() == tickets && activity.findViewById(R.id.empty_view).getVisibility()
                == (tickets == 0 ? View.VISIBLE : View.GONE));
        return activity;
    }

    @Test
    public void listsMyTicketsAndTheirRules() throws Exception {
        MyParkingTicketsActivity activity = open(Screens.PHONE, 2);
        View first = Screens.row((ListView) activity.findViewById(R.id.list_tickets), 0);
        assertEquals("5元", ((TextView) first.findViewById(R.id.money)).getText().toString());
        assertEquals("2027-12-31", ((TextView) first.findViewById(R.id.failure_time)).getText().toString());
        assertEquals("仅限国贸停车场使用", ((TextView) first.findViewById(R.id.park_name)).getText().toString());

        activity.findViewById(R.id.ticket_explain).performClick();
        // The rules screen is built from the Intent the explain click recorded; its text arrives
        // after setup, hence the wait on the content.
        TicketExplainActivity rules = Robolectric.buildActivity(TicketExplainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        final TextView text = (TextView) rules.findViewById(R.id.tv_ticket_rules);
        Backend.waitUntil(() -> text.getText().toString().contains("停车券使用规则"));
    }

    @Test
    public void withoutTicketsTheEmptyViewShows() throws Exception {
        open("13912345678", 0);
    }
}
