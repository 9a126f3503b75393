package com.selrelio.l;

/**
 * A page of DeviceActivity's list; DeviceActivity only declares a list of them.
 */
public class TabpageBean {
}
