/*
 * Shows short or long toasts from a string resource id or from literal text, using a context that
 * is either field-injected through the no-argument constructor or passed in directly.
 */
package app.map;

import android.content.Context;
import android.widget.Toast;

import com.google.inject.Inject;

public class ToastHelper {
	@Inject
	private Context context;

	@Inject
	public ToastHelper() {
	}


	public ToastHelper(Context context) {
		this.context = context;
	}

	public void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();

	}

	public void showLongToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}

}
