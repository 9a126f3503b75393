/*
 * Shared static holders for a device's name, password, id and status.
 */
package com.smart.activity;

public class SystemValue {
	
	public static String deviceName = null;
	
	public static String devicePass = null;
	
	public static String deviceId = null;
	
	public static int status = 0;
	
}
