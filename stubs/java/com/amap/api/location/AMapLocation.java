/*
 * 替身（stand-in）：代替高德定位SDK（com.amap.api.location）的定位结果，
 * 由系统定位服务的Location得到，错误码0表示定位成功。
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private int errorCode;

	public AMapLocation(Location location, int errorCode) {
		super(location);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
