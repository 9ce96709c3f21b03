/*
 * 替身（stand-in）：代替高德定位SDK（com.amap.api.location）的定位客户端。
 * 通过系统LocationManager按参数的间隔请求定位，把每次位置交给回调。
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public class AMapLocationClient {
	private LocationManager locationManager;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;

	private LocationListener systemListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (option.onceLocation) {
				locationManager.removeUpdates(this);
			}
			if (listener != null) {
				listener.onLocationChanged(new AMapLocation(location, 0));
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	// 按定位模式向系统请求：高精度用GPS和网络，低功耗只用网络，仅设备只用GPS
	public void startLocation() {
		try {
			if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
				request(LocationManager.GPS_PROVIDER);
			}
			if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
				request(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// Without permission this stub only logs and never calls back, and it always passes
			// error code 0, whereas the AMap SDK reports failures to the listener with a nonzero
			// error code.
			Log.i("AMapLocationClient", "没有定位权限：" + e);
		}
	}

	// 销毁客户端：不再向系统请求定位，也不再回调
	public void onDestroy() {
		locationManager.removeUpdates(systemListener);
		listener = null;
	}

	private void request(String provider) {
		if (locationManager.getAllProviders().contains(provider)) {
			locationManager.requestLocationUpdates(provider, option.interval, 0, systemListener, Looper.getMainLooper());
		}
	}
}
