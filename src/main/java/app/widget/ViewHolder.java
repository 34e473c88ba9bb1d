package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import app.helper.ImageLoaderUtil;

/**
 * 
 * 通用的ViewHolder 简化了adapter中的getView()，使代码简洁
 * holder = ViewHolder.get(context, view, arg2, R.layout.you_layout_id, arg0);
 * 
 */
public class ViewHolder {

	// 承载view的集合
	private SparseArray<View> views;
	// 页面
	private View rootView;
	// 布局Id
	private int layoutId;
	// 索引位置
	private int position;
	// 上下文环境
	private Context context;

	/**
	 * Inflates against parent without attaching, so the parent's layout params apply while the
	 * adapter still returns this view itself.
	 */
	public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.context = context;
		this.layoutId = layoutId;
		this.position = position;
		this.views = new SparseArray<View>();
		// 加载布局文件
		this.rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get relies on this tag to find the holder again when the view is recycled.
		this.rootView.setTag(this);
	}

	/**
	 * A recycled convertView must carry a ViewHolder tag made for the same layoutId. The tag is
	 * cast directly, and its layoutId is never compared with the requested one.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutId, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Cached child views stay valid for the reused root, so only the position changes to
			// the new row.
			holder.position = position;
		}
		return holder;
	}

	public int getPosition() {
		return position;
	}

	@SuppressLint("NewApi")
	public ViewHolder setAlpha(int viewId, float value) {
		// View.setAlpha exists only from API 11. Older versions hold the alpha with a zero-length
		// AlphaAnimation that fillAfter keeps applied.
		if (Build.VERSION.SDK_INT >= 11) {
			findView(viewId).setAlpha(value);
		} else {
			AlphaAnimation alpha = new AlphaAnimation(value, value);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			findView(viewId).startAnimation(alpha);
		}
		return this;
	}

	public ViewHolder setRatingWithMax(int viewId, float rating, int max) {
		RatingBar ratingBar = findView(viewId);
		// Max is set first so the rating is not cut down to the previous max.
		ratingBar.setMax(max);
		ratingBar.setRating(rating);
		return this;
	}

	/**
	 * 设置图像资源
	 * 
	 * @param viewId
	 * @param srcId
	 * @return
	 */
	public ViewHolder setImageResource(int viewId, int srcId) {
		ImageView iv = findView(viewId);
		iv.setImageResource(srcId);
		return this;
	}

	public ViewHolder setProgressWithMax(int viewId, int progress, int max) {
		ProgressBar pb = findView(viewId);
		// Max goes first because progress is clamped to the current max. If the old max is 100 and
		// progress 150 is set before max becomes 200, the bar stays at 100.
		pb.setMax(max);
		pb.setProgress(progress);
		return this;
	}

	/**
	 * 设置带key的Tag
	 * 
	 * @param viewId
	 * @return
	 */
	public ViewHolder setTagWithKey(int viewId, int key, Object tag) {
		findView(viewId).setTag(key, tag);
		return this;
	}

	/**
	 * 设置图像图片
	 * 
	 * @param viewId
	 * @param bitmap
	 * @return
	 */
	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView iv = findView(viewId);
		iv.setImageBitmap(bitmap);
		return this;
	}

	/**
	 * 设置图像
	 * 
	 * @param viewId
	 * @param drawable
	 * @return
	 */
	public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
		ImageView iv = findView(viewId);
		iv.setImageDrawable(drawable);
		return this;
	}

	/**
	 * 设置点击事件
	 * 
	 * @param viewId
	 * @param listener
	 * @return
	 */
	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		View v = findView(viewId);
		v.setOnClickListener(listener);
		return this;
	}

	/**
	 * 设置长按事件
	 * 
	 * @param viewId
	 * @param listener
	 * @return
	 */
	public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
		View v = findView(viewId);
		v.setOnLongClickListener(listener);
		return this;
	}

	/**
	 * 设置触碰执行的事件
	 * 
	 * @param viewId
	 * @param touchListener
	 * @return
	 */
	public ViewHolder setOnTouchListener(int viewId, View.OnTouchListener touchListener) {
		View v = findView(viewId);
		v.setOnTouchListener(touchListener);
		return this;
	}

	/**
	 * 设置ViewTag
	 * 
	 * @param viewId
	 * @param tag
	 * @return
	 */
	public ViewHolder setTag(int viewId, Object tag) {
		View v = findView(viewId);
		v.setTag(tag);
		return this;
	}

	/**
	 * 设置文本
	 * 
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView tv = findView(viewId);
		tv.setText(text);
		return this;
	}

	/**
	 * 设置显示还是隐藏
	 * 
	 * @param viewId
	 * @param visibility
	 * @return
	 */
	public ViewHolder setVisible(int viewId, boolean visibility) {
		View v = findView(viewId);
		// false gives GONE, so the view also gives up its space. This method cannot make a view
		// INVISIBLE.
		v.setVisibility(visibility ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * Every id listed must belong to a TextView. Passing no ids changes nothing.
	 */
	public ViewHolder setTypeface(Typeface typeface, int... viewIds) {

		for (int viewId : viewIds) {
			TextView v = findView(viewId);
			v.setTypeface(typeface);
			// OR keeps the existing paint flags and only adds subpixel text positioning.
			v.setPaintFlags(v.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
		return this;
	}

	/**
	 * 根据ID获取页面元素
	 * 
	 * @param viewId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		// Each id is looked up once per holder and then cached. An id missing from the layout
		// caches null, so it is searched again on every call. The return type comes from the
		// caller, so a wrong target type fails with ClassCastException at the caller.
		View view = views.get(viewId);
		if (view == null) {
			view = rootView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public int getLayoutId() {
		return layoutId;
	}

	/**
	 * Apply the specified pattern to any matching text in the view and make
	 * links out of them.
	 * 
	 * @param viewId
	 * @return
	 */
	public ViewHolder linkify(int viewId) {
		TextView tv = findView(viewId);
		Linkify.addLinks(tv, Linkify.ALL);
		return this;
	}

	/**
	 * 设置评分
	 * 
	 * @param viewId
	 * @param value
	 * @return
	 */
	public ViewHolder setRating(int viewId, float value) {
		RatingBar view = findView(viewId);
		view.setRating(value);
		return this;
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param viewId
	 * @param color
	 * @return
	 */
	public ViewHolder setBackgroundColor(int viewId, int color) {
		View view = findView(viewId);
		view.setBackgroundColor(color);
		return this;
	}

	/**
	 * 加载图片
	 * 
	 * @param viewId
	 * @param url
	 * @return
	 */
	public ViewHolder loadImage(int viewId, String url) {
		ImageView view = findView(viewId);
		ImageLoaderUtil.displayImage(url, view);
		return this;
	}

	/**
	 * 设置选中状态
	 * 
	 * @param viewId
	 * @param checked
	 * @return
	 */
	public ViewHolder setChecked(int viewId, boolean checked) {
		Checkable view = (Checkable) findView(viewId);
		view.setChecked(checked);
		return this;
	}

	/**
	 * 设置背景图片
	 * 
	 * @param viewId
	 * @param backgroundRes
	 * @return
	 */
	public ViewHolder setBackgroundResource(int viewId, int backgroundRes) {
		View view = findView(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 设置文本颜色
	 * 
	 * @param viewId
	 * @param textColor
	 * @return
	 */
	public ViewHolder setTextColor(int viewId, int textColor) {
		TextView view = findView(viewId);
		view.setTextColor(textColor);
		return this;
	}

	/**
	 * 根据颜色资源设置文本颜色
	 * 
	 * @param viewId
	 * @param textColorRes
	 * @return
	 */
	public ViewHolder setTextColorFromRes(int viewId, int textColorRes) {
		TextView view = findView(viewId);
		// Resolves the color resource through the holder's context. An unknown id throws
		// Resources.NotFoundException.
		view.setTextColor(context.getResources().getColor(textColorRes));
		return this;
	}

	/**
	 * 设置进度
	 * 
	 * @param viewId
	 * @param progress
	 * @return
	 */
	public ViewHolder setProgress(int viewId, int progress) {
		ProgressBar view = findView(viewId);
		// Clamped to the bar's current max. Set the max first, or use setProgressWithMax.
		view.setProgress(progress);
		return this;
	}

	/**
	 * 设置最大进度
	 * 
	 * @param viewId
	 * @param max
	 * @return
	 */
	public ViewHolder setMax(int viewId, int max) {
		ProgressBar view = findView(viewId);
		view.setMax(max);
		return this;
	}

}
