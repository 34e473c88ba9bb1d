/*
 * Binds each MyCar to a list row holding the plate text, a delete icon and a lock icon. Tapping
 * delete removes nothing here: it posts a message with what 0 and the plate under "carPlate" to
 * the handler given to the constructor, and the owning screen decides what to do. The lock icon's
 * state lives only in the image view's tag as an Integer, written by setLockState and flipped by
 * LockToggleListener.
 */
package com.brilevio.easyparking.tab.personalcenter.mycars;

import app.widget.ViewHolder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.brilevio.easyparking.bean.MyCar;
import com.valtelix.ifox.easyparking.R;

import java.util.List;

import app.widget.ViewHolderAdapter;

/**
 * 我的车辆 adapter
 */
public class MyCarAdapter extends ViewHolderAdapter<MyCar> {

    /**
     * Values stored in the lock icon's tag; the toggle listener compares the tag against them.
     */
    private static final int STATE_LOCKED = 0;
    private static final int STATE_UNLOCKED = 1;

    /**
     * Receives delete messages; it must be non-null before any delete icon is tapped, because
     * onClick sends to it unconditionally.
     */
    private Handler deleteHandler;

    public MyCarAdapter(Context context, List<MyCar> data, int layoutResId, Handler deleteHandler) {
        super(context, data, layoutResId);
        this.deleteHandler = deleteHandler;
    }

    /**
     * DESC:设置锁 状态
     */
    private void setLockState(ViewHolder holder, int lockState) {
        int stateDrawableId = lockState == STATE_LOCKED ? R.drawable.my_cars_item_state_locked
                : R.drawable.my_cars_item_state_unlock;
        // The tag is written alongside the image so the click listener can read the current state
        // back from the view itself.
        holder.findView(R.id.iv_my_cars_item_lock_state).setTag(lockState);
        holder.setImageResource(R.id.iv_my_cars_item_lock_state, stateDrawableId);
    }

    @Override
    public void convert(ViewHolder holder, MyCar car) {
        // Each bind creates a new DeleteClickListener that captures this row's plate, so a tap
        // reports the car bound when convert last ran.
        holder.setText(R.id.item_my_cars_plate, car.getPlate())
                .setTag(R.id.iv_my_cars_item_delete, holder.getPosition())
                .setOnClickListener(R.id.iv_my_cars_item_delete, new DeleteClickListener(car.getPlate()))
                .setOnClickListener(R.id.iv_my_cars_item_lock_state, new LockToggleListener());
        // Every convert call resets the icon and tag to unlocked; a toggled state is not stored in
        // MyCar.
        setLockState(holder, STATE_UNLOCKED);
    }

    /**
     * * DESC： 删除 点击
     */
    private class DeleteClickListener implements View.OnClickListener {

        private String plate;

        public DeleteClickListener(String plate) {
            this.plate = plate;
        }

        @Override
        public void onClick(View v) {
            Bundle data = new Bundle();
            data.putString("carPlate", plate);
            // what 0 and the "carPlate" key are exactly what CarMessageHandler in MyCarsActivity
            // checks before showing the delete dialog.
            Message msg = new Message();
            msg.what = 0;
            msg.setData(data);
            deleteHandler.sendMessage(msg);
        }
    }

    /**
     * DESC：锁状态 点击 切换图标
     */
    private class LockToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Unboxing assumes setLockState already stored an Integer tag on this view; a null tag
            // would throw.
            int lockState = (Integer) v.getTag();
            if (lockState == STATE_LOCKED) {
                // Locked becomes unlocked and any other value becomes locked, with tag and image
                // updated together.
                v.setTag(STATE_UNLOCKED);
                ((ImageView) v).setImageResource(R.drawable.my_cars_item_state_unlock);
            } else {
                v.setTag(STATE_LOCKED);
                ((ImageView) v).setImageResource(R.drawable.my_cars_item_state_locked);
            }
        }
    }

}
