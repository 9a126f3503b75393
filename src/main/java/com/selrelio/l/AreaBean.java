/*
 * Holds one area row: its id, name, position, icon and parent area id, plus a public list of the
 * area's devices. SelrelioActivity's area gallery shows the name and passes the id to
 * DeviceActivity.
 */
package com.selrelio.l;

import java.util.List;

/**
 * One row of the area table, with the devices it holds.
 */
public class AreaBean {
	private int AreaID, Index, ParentAreaID;
	private String AreaName, ImgIco;
	public List<DeviceBean> devicebeans;

	public int getAreaID() {
		return AreaID;
	}

	public void setAreaID(int areaID) {
		AreaID = areaID;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public void setIndex(int index) {
		Index = index;
	}

	public void setImgIco(String imgIco) {
		ImgIco = imgIco;
	}

	public void setParentAreaID(int parentAreaID) {
		ParentAreaID = parentAreaID;
	}
}
