/*
 * Stand-in for the Baidu location SDK's LocationClient (no registry serves the SDK, and its fix
 * comes from Baidu's servers). requestLocation reports, once, a fix whose city is the system
 * property baidu.location.city, or null when that property is unset.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Calls listeners on this thread, while the SDK reports asynchronously.
	 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		String city = System.getProperty("baidu.location.city");
		BDLocation location = city == null ? null : new BDLocation(city);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
