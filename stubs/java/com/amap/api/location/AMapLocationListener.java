/*
 * 替身（stand-in）：代替高德定位SDK（com.amap.api.location）的定位回调接口。
 */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
