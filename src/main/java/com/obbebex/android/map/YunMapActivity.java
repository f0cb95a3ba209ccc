/*
 * Shows one user's shared records as markers on an AMap map, and lets that same logged-in user
 * screenshot the map and share it. onCreate binds the map, reads the user id, then requests data
 * through jsonService.yunData; a successful reply fills dataInfos and draws markers. The first
 * onMapLoaded callback centres the camera once. The share button triggers getMapScreenShot, whose
 * callback saves a JPEG to external storage and passes it to uploadMapImage. On success, the
 * returned image URL and local path go to APPContext.share. Location fixes reach the map's
 * listener only between activate and deactivate, and onPause always calls deactivate.
 */
package com.obbebex.android.map;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.obbebex.android.APPContext;
import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.MapFooterModel;
import com.obbebex.android.model.YunDataModel;
import com.obbebex.android.po.YunDataInfo;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.UIHelper;
import com.obbebex.android.utils.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 展示云数据信息 
 *
 */
public class YunMapActivity extends BaseActivity implements AMap.OnMapLoadedListener,
		View.OnClickListener, AMap.OnMapScreenShotListener, LocationSource,AMapLocationListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Reassigned on every loop pass in addMarkersToMap, so after drawing it holds only the last
	 * marker's options.
	 */
	private MarkerOptions markerOption;
	/**
	 * Filled only by appending in LoadDatas. Its size later becomes the count quoted in the share
	 * text.
	 */
	private List<YunDataInfo> dataInfos = new ArrayList<YunDataInfo>();
	private MapView mapView;
	private AMap mAMap;
	private Button shared_scrren;
	private Button back_btn;
	private ProgressDialog progDialog = null;// 当前进度对话框
	/**
	 * Cleared on the first onMapLoaded, so later map reloads do not pull the camera back to the
	 * fixed centre.
	 */
	private boolean init = true;
	/**
	 * Is -1 when the intent carries no "user_id" extra. That value is then sent to the server as
	 * the string "-1".
	 */
	private int user_id;//个人用户id
	
	// 定义服务
	JSONService jsonService = new JSONServiceImpl();
	
	/**
	 * Set by activate and cleared by deactivate. onLocationChanged forwards fixes only while it is
	 * non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_map);
		mapView = (MapView)findViewById(R.id.map);
		// The MapView must receive onCreate before getMap is used in initView.
		mapView.onCreate(savedInstanceState);
		// initView must run first, because LoadDatas sends the user_id that initView reads from
		// the intent.
		initView();
		LoadDatas();
	}

	/**
	 * 加载控件样式
	 */
	private void initView() {
		user_id = getIntent().getIntExtra("user_id", -1);
		shared_scrren = (Button)findViewById(R.id.shared_scrren);
		shared_scrren.setOnClickListener(this);
		back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		boolean flag = SessionManager.isLogin(this);
		if(flag){
			UserSession session = SessionManager.getSession(this);
			// The share button is made visible only when the viewed user is the logged-in one.
			// Otherwise it keeps the visibility set by the layout.
			if(user_id == session.md_uid){
				shared_scrren.setVisibility(View.VISIBLE);
			}
		}

		if (mAMap == null) {
			mAMap = mapView.getMap();
			setUpMap();
		}
	}
	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		mAMap.setOnMapLoadedListener(this);
		mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap() {

		// One descriptor list is built once and shared by every marker.
		ArrayList<BitmapDescriptor> giflist = changeMarkerImage();
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		for (int i = 0; i < dataInfos.size(); i++) {
			YunDataInfo dataInfo = dataInfos.get(i);
			markerOption = new MarkerOptions();
			markerOption.anchor(0.5f, 0.5f);
			markerOption.position(new LatLng(dataInfo.getAc_lat(), dataInfo.getAc_lng()));
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.map_option));
			markerOption.title(dataInfo.getAc_name());
			// An amount of 200 gives the snippet "200 元".
			markerOption.snippet(dataInfo.getAc_max_amount() + " 元");
			// 加载具有多帧动画的gif组
			markerOption.icons(giflist);
			markerOption.perspective(true).draggable(true).period(50);
			markerOptionlst.add(markerOption);
		}
		// All markers are added in one call after the loop.
		mAMap.addMarkers(markerOptionlst, true);
	}
	
	/**
	 * 显示进度框
	 * */
	private void showProgressDialog() {
		// The dialog is created once and reused. Each call re-applies the settings and shows it
		// again.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIcon(R.drawable.ic_launcher);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 * */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	/**
	 * 生成marker图标列表
	 */
	private ArrayList<BitmapDescriptor> changeMarkerImage() {
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		Drawable drawable = getResources()
				.getDrawable(R.drawable.marker);
		// The cast throws ClassCastException if the marker resource is not a bitmap drawable.
		BitmapDrawable bitmap = (BitmapDrawable) drawable;
		giflist.add(BitmapDescriptorFactory.fromBitmap(bitmap.getBitmap()));
		return giflist;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Releases the location manager whenever the activity leaves the foreground.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	/**
	 * 加载云数据接口信息
	 */
	private void LoadDatas(){
		// Both callbacks dismiss this dialog, so it never stays up after a reply or failure.
		showProgressDialog();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("uid", String.valueOf(user_id)));
		jsonService.yunData(this, params, new ClientCallback() {

			@Override
			public void onSuccess(JSONModel model) {
				dissmissProgressDialog();
				YunDataModel dataModel = (YunDataModel)model;
				// Any status other than 1 shows the "no shares" tip. A status of 1 with an empty
				// list draws nothing and shows no tip.
				if(dataModel.getStatus() == 1){
					// Appends rather than replaces, so calling LoadDatas again would duplicate
					// markers and inflate the shared count. Only onCreate calls it.
					dataInfos.addAll(dataModel.getDataInfos());
					if(dataInfos.size() > 0){
						addMarkersToMap();
					}
				}else{
					UIHelper.showTip(YunMapActivity.this, "此用户暂无分享！");
				}
			}
			
			@Override
			public void onFail() {
				dissmissProgressDialog();
				UIHelper.showTip(YunMapActivity.this, "网络错误！");
			}
		});
		 
	}

	/**
	 * 监听物理按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断用户是否点击了“返回键”
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 销毁页面
			finish();
		}
		// finish() has already been called for Back, and the key still goes on to the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 分享活动截图 */
		case R.id.shared_scrren:
			// 获取地图截屏图
			mAMap.getMapScreenShot(this);
			break;
			
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 地图加载完成方法、
	 */
	@Override
	public void onMapLoaded() {
		if (init) {
			init = false;
			setMapCenter();
		}
	}

	/**
	 *地图截屏回调方法 
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// The name stamp has one-second resolution, so two screenshots in the same second write to
		// the same file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		if (bitmap != null) {
			try {
				//获取/sdcard/obbebex/下的文件目录 
				File fileDir = new File(Environment.getExternalStorageDirectory() + "/" + "obbebex");
				//判断文件目录是否存在 
				if(!fileDir.exists()){
					// mkdir creates only the last directory level and its result is unchecked. If
					// it fails, the FileOutputStream below throws and the outer catch shows the
					// failure toast.
					fileDir.mkdir();// 不存在则创建 
				}
				String file = fileDir + "/md_" + sdf.format(new Date()) + ".jpg";
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 is the highest JPEG setting. A false result skips the upload and
				// shows the failure toast.
				boolean b = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				// A failed flush or close is only logged, and the upload still proceeds when
				// compress reported success.
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (b) {
					// 上传地图截屏至服务器
					File imageFile = new File(file);
					uploadMapImage(imageFile,file);
				} else
					ToastUtil.show(this, "截屏失败");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(this, "截屏失败");
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}
	
	/**
	 * 定位回调方法
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null&&aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
		}
	}
	
	/**
	 * 设置地图中心的位置(中国)
	 */
	private void setMapCenter() {
		// Two separate camera moves are made: first it centres on this point, then zooms to level
		// 4.
		LatLng marker1 = new LatLng(30.67228, 104.07019);
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(4));
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created only once per activation. Zero minimum time and distance ask for
		// every network fix.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 0, 0, this);
		}
	}
	
	/**
	 * 注销方法
	 * 四面八方的请求都要结束 释放资源
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// 移除定位请求
			mAMapLocationManager.removeUpdates(this);
			// 销毁定位请求
			mAMapLocationManager.destory();
		}
		// Nulling the field lets the next activate build a fresh manager.
		mAMapLocationManager = null;
	}
	
	/**
	 * 上传地图截屏至服务器
	 * @param imageFile	图片文件
	 * @param file	图片路径
	 */
	private void uploadMapImage(File imageFile,final String file) {
		
		jsonService.mapFooter(this, imageFile, new ClientCallback() {
			
			@Override
			public void onSuccess(JSONModel model) {
				MapFooterModel footerModel = (MapFooterModel)model;
				if(footerModel.getStatus() == 1){
						APPContext appContext = (APPContext)getApplication();
						// The share text quotes dataInfos.size(), so 12 records read as 12 cities.
						// A non-1 status and onFail both end silently with no message.
						appContext.share(YunMapActivity.this, "爱心足迹", footerModel.getImgUrl(),"你的爱心足迹已经遍及中国" + dataInfos.size() + "个城市", file);
				}
			}
			
			@Override
			public void onFail() {
				
			}
		});
	}
}
