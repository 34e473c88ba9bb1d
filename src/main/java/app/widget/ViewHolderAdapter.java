/*
 * A base list adapter that binds each item of a List to a reused row: getView gets or builds a
 * ViewHolder for the layout, then passes it with the item to the subclass's convert.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> items;
	protected LayoutInflater inflater;
	protected int layoutId;

	public ViewHolderAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
		this.inflater = LayoutInflater.from(context);
	}

	public abstract void convert(ViewHolder holder, T item);

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getView or getItem for a position.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view already carries its holder in its tag, so its cached child views are
		// reused and only the position is updated.
		ViewHolder holder = ViewHolder.get(context, view, parent, layoutId, position);
		convert(holder, getItem(position));
		return holder.getRootView();
	}

}
