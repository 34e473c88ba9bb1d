/*
 * Shows the signed-in user's parking tickets as a list. onCreate sets the title, wires the shared
 * tickets list into a ParkingTicketAdapter with an empty view, and posts the user's phone number
 * to the ticket endpoint. TicketsCallback parses the response body into ParkingTicket objects. On
 * success it refills that same list in place and notifies the adapter; on failure it closes the
 * wait dialog and toasts the server's error text. Tapping the explain view opens
 * TicketExplainActivity, and Umeng analytics is told of each resume and pause.
 */
package com.brilevio.easyparking.tab.personalcenter.myparkingtickets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.brilevio.easyparking.bean.ParkingTicket;
import com.brilevio.easyparking.bean.Result;
import com.brilevio.easyparking.tab.personalcenter.myparkingtickets.explain.TicketExplainActivity;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.helper.HttpRequests;
import app.helper.JsonParser;
import app.helper.ResourceUrls;
import app.map.LoadingDialog;
import app.map.ToastHelper;

import session.UserSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class MyParkingTicketsActivity extends RoboActivity implements View.OnClickListener {

    @InjectView(R.id.title)
    private TextView titleView;
    @InjectView(R.id.empty_view)
    private TextView emptyView;
    @InjectView(R.id.list_tickets)
    private ListView ticketList;
    @InjectView(R.id.ticket_explain)
    private View ticketExplain;

    @Inject
    private LoadingDialog progressDialog;
    @Inject
    private UserSession userStore;
    @Inject
    private ToastHelper toaster;

    private ParkingTicketAdapter adapter;

    /**
     * The adapter is built on this instance, so it must be changed in place and never reassigned,
     * or the list would keep showing the old contents.
     */
    private List<ParkingTicket> tickets = new ArrayList<ParkingTicket>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android rejects a window feature requested after content has been added, so this must
        // come before setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_my_parking_ticket);

        initTitle();
        // The adapter has to exist before loadTickets starts the request, because the callback
        // calls notifyDataSetChanged on it.
        initList();
        initExplainClick();
        loadTickets();
    }

    private void initTitle() {
        titleView.setText(R.string.title_my_parking_tickets);
    }

    private void initList() {
        adapter = new ParkingTicketAdapter(this, tickets, R.layout.list_view_item_my_parking_ticket);
        ticketList.setAdapter(adapter);
        // While the list is empty, whether the response is still pending or came back with no
        // tickets, the ListView shows emptyView instead.
        ticketList.setEmptyView(emptyView);
    }

    private void initExplainClick() {
        ticketExplain.setOnClickListener(this);
    }

    private void loadTickets() {
        // Back can dismiss the dialog without stopping the request, and both callback paths
        // dismiss it again when the answer arrives.
        progressDialog.showWithBackDismiss("", "请稍后...");

        Map<String, String> paramas = new HashMap<String, String>();
        paramas.put("phone", userStore.getPhone());

        HttpRequests.postWithCallback(this, ResourceUrls.getUrl(R.string.url_get_parking_ticket), paramas,
                new TicketsCallback());
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ticket_explain) {
            Intent intent = new Intent(this, TicketExplainActivity.class);
            startActivity(intent);
        }
    }

    private class TicketsCallback extends HttpRequests.ResponseCallback {

        /**
         * Parses the raw response body as a JSON list of ParkingTicket objects; a parse exception
         * propagates to HttpRequests.
         */
        public List<ParkingTicket> parseTickets(String data) throws Exception {
            return JsonParser.parseList(data, ParkingTicket.class);
        }

        @Override
        public void onSuccess(Result result) {
            progressDialog.dismiss();

            // Clearing first means a repeated load replaces the rows instead of appending
            // duplicates.
            tickets.clear();
            // The cast assumes the data is the ticket list that parseResponse returned for this
            // request.
            tickets.addAll((Collection<ParkingTicket>) result.getData());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(String status, String error) {
            progressDialog.dismiss();

            toaster.showToast(error);
        }

        @Override
        public Object parseResponse(String data) throws Exception {
            return parseTickets(data);
        }

    }
}
