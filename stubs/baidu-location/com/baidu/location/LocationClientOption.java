/*
 * Stand-in for the Baidu location SDK's LocationClientOption (no registry serves the SDK): it
 * keeps the options WeatherActivity sets; the stand-in client has no use for them.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String addrType, coorType;
	int scanSpan, priority;
	boolean cacheDisabled;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
