/*
 * Shows a pair of zoom buttons over a Baidu map and uses them to change the map's zoom level.
 * attachToMap must be called before any click. It takes the map from the MapView, registers a
 * status listener, reads the zoom limits and paints the buttons. A click reads the current map
 * status, animates the zoom one level up or down, and repaints the buttons. Every later
 * in-progress map status change repaints them again, so a button shows its pressed image while a
 * limit is reached.
 */
package com.brilevio.easyparking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.valtelix.ifox.easyparking.R;

/**
 * ZoomController 是百度地图的放大缩小插件
 * 其能自动适应百度地图的缩放级别属性
 * 
 */
public class ZoomController extends LinearLayout implements View.OnClickListener {
	
	/* 放大按钮 */
	private Button enlargeButton;
	/* 缩小按钮 */
	private Button reduceButton;
	
	/* 按钮 资源 */
	private static final int reduceId=R.id.zoom_reduction;
	/**
	 * Ids of the two buttons inside the inflated zoom_controller_item layout.
	 */
	private static final int enlargeId=R.id.zoom_enlarge;
	
	/* 地图 控制器 */
	private BaiduMap baiduMap;
	
	/* 地图状态 */
	private MapStatus mapStatus;
	
	/* 地图 可缩放最大 / 最小级别 */
	private float maxZoom;
	/**
	 * Read once in loadZoomLimits, and compared with the live zoom level in updateButtonStates.
	 */
	private float minZoom;
	
	/* 缩放默认步长 */
	private static final int defaultStep=1;

	/**
	 * 构造函数,自动从配置文件里面获取属性值
	 * @param context 上下文对象
	 * @param attributeSet 配置属性
	 */
	public ZoomController(Context context,AttributeSet attributeSet){
		//调用父类的构造函数,并制定属性值
		super(context,attributeSet,0);
		//初始化视图
		initView();
		//绑定Button监听
		bindClickListeners();
	}

	/**
	 * 带默认样式的构造函数，不初始化按钮
	 * @param context 上下文对象
	 * @param attrs 属性对象
	 * @param defStyle 默认样式
	 */
	public ZoomController(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}

	/***
	 * 初始化View视图
	 */
	private void initView(){
		//界面加载器
		LayoutInflater layoutInflater=
			LayoutInflater.from(getContext());
		//获取zoom_controller_item里面的布局
		LinearLayout view=(LinearLayout)layoutInflater.inflate(R.layout.zoom_controller_item,null);
		//获取视图上的控制界面
		this.enlargeButton=(Button)view.findViewById(enlargeId);
		// Buttons are looked up on the inflated layout before it is added to this view, and both
		// must exist before bindClickListeners runs.
		this.reduceButton=(Button)view.findViewById(reduceId);
		//添加到这个布局到ZoomController中去
		this.addView(view);
	}
	
	/**
	 * 设置 Button 的背景
	 * @param button 按钮对象
	 * @param id 资源文件对象 
	 */
	private void setPressedBackground(Button button,int id){
		button.setBackgroundResource(id);
	}
	
	/**
	 * 判断View是否是enlarge
	 * @param view 布局视图View
	 * @return boolean 标识该视图是否为enlarge
	 */
	private boolean isEnlargeView(View view){
		return view.getId()==R.id.zoom_enlarge;
	}

	/**
	 * 绑定Button监听事件
	 */
	private void bindClickListeners(){
		this.enlargeButton.setOnClickListener(this);
		this.reduceButton.setOnClickListener(this);
	}

	/**
	 * 设置 Button 的背景
	 * @param button 按钮对象
	 * @param id 资源文件对象
	 */
	private void setNormalBackground(Button button,int id){
		button.setBackgroundResource(id);
	}

	/**
	 * 判断View是否为缩小按钮
	 * @param view 按钮对象
	 * @return 标识是否为缩小按钮
	 */
	private boolean isReduceView(View view){
		return view.getId()==R.id.zoom_reduction;
	}

	/**
	 * 地图进行放大缩放动作
	 */
	private void zoomIn(){
		// The target comes from the status cached at the start of onClick, so mapStatus must be
		// set first; for example, 15.0 animates to 16.0.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom+defaultStep));
	}


	private void zoomOut(){
		// Mirror of zoomIn, one level down; for example, 15.0 animates to 14.0.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom-defaultStep));
	}

	private void updateButtonStates(){
		// At or past a limit, the button gets a fixed pressed image instead of its selector; for
		// example, zoom 19 with maxZoom 19 shows zoom_enlarge_press.
		if(this.isAtMaxZoom()){//是否为最大放大级别
			this.setPressedBackground(enlargeButton,R.drawable.zoom_enlarge_press);
		}
		else{
			this.setNormalBackground(enlargeButton,R.drawable.selector_zoom_enlarge);
		}
		
		if(this.isAtMinZoom()){//是否为最小缩小级别
			this.setPressedBackground(reduceButton,R.drawable.zoom_reduction_press);
		}
		else{
			this.setNormalBackground(reduceButton,R.drawable.selector_zoom_reduction);
		}
	}

	private boolean isAtMaxZoom(){
		// Reads the live map status rather than the cached mapStatus field.
		return this.getCurrentZoomLevel()>=this.maxZoom;
	}

	private boolean isAtMinZoom(){
		return this.getCurrentZoomLevel()<=this.minZoom;
	}

	private float getCurrentZoomLevel(){
		return this.baiduMap.getMapStatus().zoom;
	}

	/**
	 * Only in-progress changes trigger a repaint, so the buttons follow each step of an animation
	 * or gesture.
	 */
	private class MapStatusListener implements BaiduMap.OnMapStatusChangeListener{
		
		@Override
		public void onMapStatusChange(MapStatus arg0) {
			ZoomController.this.updateButtonStates();
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {}
	}

	private void getMapCurrentStatus(){
		this.mapStatus=this.baiduMap.getMapStatus();
	}

	private void addMapStatusListener(){
		// Keeps the buttons in step with zoom changes made by gestures as well as by clicks.
		this.baiduMap.setOnMapStatusChangeListener(new MapStatusListener());
	}

	private void loadZoomLimits(){
		this.maxZoom=this.baiduMap.getMaxZoomLevel();
		this.minZoom=this.baiduMap.getMinZoomLevel();
	}

	private void setMapView(MapView mapView){
		this.baiduMap=mapView.getMap();
	}

	/**
	 * 调用该请求，将插件和MapView绑定
	 * @param mapView 显示地图的View
	 */
	public void attachToMap(MapView mapView){
		this.setMapView(mapView);
		this.addMapStatusListener();
		this.loadZoomLimits();
		// Limits must be loaded before the first repaint, because both fields start at 0 and a
		// maxZoom of 0 would mark the enlarge button as at its limit.
		this.updateButtonStates();
	}

	@Override
	public void onClick(View view) {
		/* 首先获取地图状态 */
		this.getMapCurrentStatus();
		/* 判断是点击的哪个按钮 */
		if(this.isEnlargeView(view)){
			this.zoomIn();
			this.updateButtonStates();
		}
		if(this.isReduceView(view)){
			this.zoomOut();
			this.updateButtonStates();
		}
		// Rereads the status once the animation has been requested, which refreshes the cached
		// mapStatus.
		this.getMapCurrentStatus();
	}

}
