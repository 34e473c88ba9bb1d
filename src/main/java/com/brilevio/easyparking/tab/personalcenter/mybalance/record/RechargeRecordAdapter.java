/*
 * Binds each RechargeRecord to a list row showing phone, amount with a yuan suffix, paid time and
 * payment method. The method reads as Alipay only when the trade type equals "alipay", and as
 * WeChat Pay otherwise. Each row's delete button posts MSG_DELETE_RECORD to the handler passed in
 * at construction, carrying its record in a Bundle under "rechargeOrder".
 */
package com.brilevio.easyparking.tab.personalcenter.mybalance.record;

import app.widget.ViewHolder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brilevio.easyparking.bean.RechargeRecord;
import com.valtelix.ifox.easyparking.R;

import app.widget.ViewHolderAdapter;

import java.util.List;

public class RechargeRecordAdapter extends ViewHolderAdapter<RechargeRecord> {

    /**
     * The handler that receives delete requests; RechargeRecordActivity passes its RecordHandler
     * here.
     */
    private Handler callbackHandler;

    public RechargeRecordAdapter( Context context,
            List<RechargeRecord> data,
            int layoutId,
            Handler callbackHandler ) {
        super(context, data, layoutId);
        this.callbackHandler = callbackHandler;
    }

    @Override
    public void convert( ViewHolder h, RechargeRecord record ) {
        h.setText(R.id.phone, "充值手机：" + record.getPhone())
         .setText(R.id.paid, "金额：" + record.getPaid() + "元")
         .setText(R.id.paid_time, "充值时间：" + record.getPaidTime())
         .setOnClickListener(R.id.delete_record, new DeleteClickListener(record));
        // equals is called on getTradeType(), so the trade type must be non-null. Any other value,
        // including an empty one, is labelled WeChat Pay.
        if(record.getTradeType().equals("alipay")){
            h.setText(R.id.trade_type, "支付方式：" + "支付宝支付");
        }else{
            h.setText(R.id.trade_type, "支付方式：" + "微信支付");
        }
    }

    private class DeleteClickListener implements View.OnClickListener {

        private RechargeRecord record;


        /**
         * Captures the row's record when the row is bound, so a click reports the record the row
         * showed then.
         */
        public DeleteClickListener( RechargeRecord record ) {
            this.record = record;
        }

        @Override
        public void onClick( View v ) {
            // obtainMessage sets callbackHandler as the target, so sendToTarget delivers the
            // message to it.
            Message msg = callbackHandler.obtainMessage();
            msg.what = RechargeRecordActivity.MSG_DELETE_RECORD;
            Bundle data = new Bundle();
            data.putSerializable("rechargeOrder", record);
            msg.setData(data);
            msg.sendToTarget();
        }
    }
}
