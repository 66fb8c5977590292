package com.valvirex.vulture.business;

import android.content.Context;
import android.log.LogWriter;
import android.os.RemoteException;
import android.utils.StringUtil;

import vulture.api.CallService;

import com.valvirex.android.location.LocationStore;
import vulture.activity.base.ServiceBoundActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Process-wide singleton that takes a location fix, stores it and has push registered again if
 * it is valid, and then stops the client.
 */
public class BaiduLocationManager {

	private static BaiduLocationManager instance = new BaiduLocationManager();
	/**
	 * This starts as an empty location and afterwards holds the last valid fix. A failed fix never
	 * replaces it.
	 */
	private static BDLocation bdLocation = new BDLocation();
	private LocationStore appLocationPreference;
	
	
	private BaiduLocationManager() {
	}

	public static BaiduLocationManager instance() {
		return instance;
	}

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private Context mContext;

	private void initLocation(Context mContext) {
		// The preference store is built once, from the application context of the first context passed in.
		if (appLocationPreference == null) {
			appLocationPreference = new LocationStore(mContext.getApplicationContext());
		}
		this.mContext = mContext;
		mLocationClient = new LocationClient(mContext.getApplicationContext());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(0);
		option.a(true);
		option.b(true);
		option.c(true);
		option.e(true);
		option.f(true);
		option.i(true);
		option.h(false);
		option.j(false);
		mLocationClient.setLocOption(option);
	}

	public BDLocation getBdLocation() {
		return bdLocation;
	}

	public void start(Context context) {
		// The client is created only on the first start. Later calls reuse it, and the context
		// they pass is kept only for registerPushAgain until the client stops.
		if (mLocationClient == null) {
			initLocation(context);
		}
		mContext = context;
		if (mLocationClient != null) {
			LogWriter.info("mLocationClient.start()");
			mLocationClient.start();
		}
	}

	public void stop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mContext = null;
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());

				sb.append("; ");
				sb.append(location.getLocType());

				sb.append("; ");
				sb.append(location.getLatitude());

				sb.append("; ");
				sb.append(location.getLongitude());

				sb.append("; ");
				sb.append(location.getRadius());

				sb.append("; ");
				sb.append(location.getAddrStr());

				LogWriter.info("BDLocation", sb.toString());
				if (location.getLongitude() != Double.MIN_VALUE) { // 定位失败时经纬度值为Double.MIN_VALUE
					bdLocation = location;
					appLocationPreference.save(
							StringUtil.parseDouble(location.getLongitude(), 0),
							StringUtil.parseDouble(location.getLatitude(), 0),location.getCountry(),	location.getStreet(),location.getProvince(), location.getDistrict(), location.getCity());
					registerPushAgain();
				}
				// The client is stopped after any non-null result, valid or not, so another fix
				// needs another start call.
				stop();
			}
		}
	}

	/**
	 * Asks the service to register push again only when the stored context is one of the two
	 * activity types and it returns a non-null service. Otherwise this does nothing.
	 */
	private void registerPushAgain() {
		if (mContext != null) {
			CallService mService = null;
			if (mContext instanceof ServiceBoundActivity) {
				mService = ((ServiceBoundActivity) mContext).getService();
			}
			if (mService != null) {
				try {
					mService.registerPushAgain();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
