/*
 * Binds one ParkingTicket to a list row. The row gets the amount followed by a currency suffix,
 * the expiry time, and the park name wrapped in a usage-restriction phrase. Row inflation and view
 * lookup are left to ViewHolderAdapter.
 */
package com.brilevio.easyparking.tab.personalcenter.myparkingtickets;

import app.widget.ViewHolder;

import android.content.Context;

import com.brilevio.easyparking.bean.ParkingTicket;
import com.valtelix.ifox.easyparking.R;

import app.widget.ViewHolderAdapter;

import java.util.List;

public class ParkingTicketAdapter extends ViewHolderAdapter<ParkingTicket> {

    public ParkingTicketAdapter(Context context, List<ParkingTicket> items, int resource) {
        super(context, items, resource);
    }

    @Override
    public void convert(ViewHolder holder, ParkingTicket item) {
        holder.setText(R.id.money, item.getMoney() + "元");
        holder.setText(R.id.failure_time, item.getFailureTime());
        holder.setText(R.id.park_name, "仅限" + item.getParkName() + "使用");
    }

}
