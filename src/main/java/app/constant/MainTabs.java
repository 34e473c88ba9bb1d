package app.constant;

import com.brilevio.easyparking.tab.myparking.MyParkingFragment;
import com.valtelix.ifox.easyparking.R;

import telvalio.TelvaLioFragment;
import personalcenter.PersonalCenterFragment;
import app.travel.TravelServiceFragment;

/**
 * 描述：主页tabs
 */
public class MainTabs {

	// 标签图片
	public static final int[] tabIcons = { R.drawable.selector_my_parking, R.drawable.selector_parking_helper,
			R.drawable.selector_travel_service, R.drawable.selector_personal_center };
	// 标签title
	public static final String[] tabTitles = { "我要停车", "停车助手", "出行服务", "个人中心" };
	// tab fragment
	public static final Class<?> tabFragments[] = { MyParkingFragment.class, TelvaLioFragment.class, TravelServiceFragment.class,
			PersonalCenterFragment.class };
	// 新手引导页布局
	public static final int[] guideLayouts = { R.layout.guide_page_one, R.layout.guide_page_two, R.layout.guide_page_three };
}
