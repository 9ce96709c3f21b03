/*
 * 替身（stand-in）：代替高德定位SDK（com.amap.api.location）的定位参数。
 * 定位模式、间隔和单次定位交给系统定位服务；其余设置在替身中没有作用。
 */
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

	public enum AMapLocationProtocol { HTTP, HTTPS }

	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	long interval = 2000;
	boolean onceLocation = false;

	public void setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	// 以下设置在替身中没有作用
	public static void setLocationProtocol(AMapLocationProtocol protocol) {
	}

	public void setGpsFirst(boolean gpsFirst) {
	}

	public void setHttpTimeOut(long timeout) {
	}

	public void setNeedAddress(boolean needAddress) {
	}

	public void setOnceLocationLatest(boolean latest) {
	}

	public void setSensorEnable(boolean enable) {
	}

	public void setWifiScan(boolean wifiScan) {
	}

	public void setLocationCacheEnable(boolean enable) {
	}
}
