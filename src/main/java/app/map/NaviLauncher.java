/*
 * Starts navigation between two points in the installed Baidu map app, falls back to its web
 * navigation when the app cannot navigate, and toasts the SDK's message when it rejects the
 * arguments.
 */
package app.map;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.IllegalNaviArgumentException;
import com.baidu.mapapi.navi.NaviParaOption;

public class NaviLauncher {
	private Context context;

	public NaviLauncher(Context context) {
		this.context = context;
	}

	public void navigate(LatLng startPosition, LatLng position) {
		NaviParaOption naviOption = new NaviParaOption()
				.startPoint(startPosition).startName("")
				.endPoint(position).endName("");
		try {
			BaiduMapNavigation.openBaiduMapNavi(naviOption, context);
		} catch (BaiduMapAppNotSupportNaviException e) {
			// The same options are reused, so the web fallback gets the same endpoints.
			BaiduMapNavigation.openWebBaiduMapNavi(naviOption, context);
		} catch (IllegalNaviArgumentException e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}
}
