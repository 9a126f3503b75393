/*
 * Stand-in for the Baidu location SDK's BDLocation (no registry serves the SDK): a location fix
 * that carries only the city, the one member WeatherActivity reads.
 */
package com.baidu.location;

public class BDLocation {
	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
