/*
 * Fills a parking info layout from a ParkingInfo. On the first bind, the child views are looked up
 * once and cached in a ViewHolder stored as the layout's tag. Every bind then reuses those cached
 * views to set the ad image, the name, the free and total space counts, and the rate text.
 */
package app.map;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevio.easyparking.bean.ParkingInfo;
import com.valtelix.ifox.easyparking.R;

import app.helper.ImageLoaderUtil;

public class ParkingInfoBinder {

    public ParkingInfoBinder() {}

    protected void bind(ParkingInfo parkingInfo, RelativeLayout infoView) {
        // A null tag marks a layout that has not been bound yet; once the holder is stored, later
        // binds skip every findViewById call.
        if (infoView.getTag() == null) {
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) infoView.findViewById(R.id.id_info_img);
            holder.name = (TextView) infoView.findViewById(R.id.id_info_name);
            holder.spaceCount = (TextView) infoView.findViewById(R.id.id_info_spaceCount);
            holder.totalCount = (TextView) infoView.findViewById(R.id.id_info_totalCount);
            holder.price = (TextView) infoView.findViewById(R.id.id_info_price);

            infoView.setTag(holder);
        }

        ViewHolder holder = (ParkingInfoBinder.ViewHolder) infoView.getTag();
        ImageLoaderUtil.displayImage(parkingInfo.getAd(), holder.image);
        // Fewer than 10 free spaces turns the count red, e.g. 9 is red while 10 keeps the normal
        // color.
        if (parkingInfo.getSpaceCount() < 10) {
            holder.spaceCount.setTextColor(Color.RED);
        } else {
            // Copies the total count's color, because a reused view that was turned red would
            // otherwise stay red when rebound with 10 or more spaces.
            holder.spaceCount.setTextColor(holder.totalCount.getTextColors());
        }
        holder.spaceCount.setText("空车位数：" + parkingInfo.getSpaceCount());
        holder.totalCount.setText("总车位数：" + parkingInfo.getTotalCount());
        holder.name.setText(parkingInfo.getParkName());
        holder.price.setText("收费标准：" + parkingInfo.getRateInfo());
    }

    private class ViewHolder {
        ImageView image;
        TextView name;
        TextView spaceCount;
        TextView totalCount;
        TextView price;
    }
}
