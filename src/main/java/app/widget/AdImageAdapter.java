/*
 * Feeds an endless-looking strip of ad images: a huge reported count keeps scrolling going, and
 * each position wraps back onto the first three ads.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.Ad;
import com.valtelix.ifox.easyparking.R;

import app.helper.ImageLoaderUtil;

import java.util.List;

public class AdImageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater lInflater;
	private List<Ad> ads;
	private static final int AD_COUNT = 3;

	public AdImageAdapter(Context context, List<Ad> ads) {
		this.context = context;
		this.ads = ads;
		lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reports Integer.MAX_VALUE items so scrolling never reaches an end; getView maps every
		// position back into the ad list.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Wraps the position into 0..2. For example, position 7 gives 7 % 3 = 1, the second ad, so
		// ads after the third are never shown.
		int i = position % AD_COUNT;
		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.image_item, null);
		}

		String url = "";
		// An image URL is read only when at least three ads exist; with fewer, url stays empty.
		if (!(ads.size() == 0) && ads.size() >= AD_COUNT) {
			url = ads.get(i).getImg();
		}

		// The no_network placeholder shows only when the app is not ready and no URL was found; in
		// every other case url goes to the image loader.
		if (!CustomApplication.ready && TextUtils.isEmpty(url)) {//表示无网络情况下的错误
			ImageView img = (ImageView) convertView.findViewById(R.id.imgView);
			img.setImageResource(R.drawable.no_network);
		} else {
			// 正常情况
			ImageView img = (ImageView) convertView.findViewById(R.id.imgView);
			ImageLoaderUtil.displayImage(url, img);
		}
		return convertView;
	}

}
