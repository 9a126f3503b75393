/*
 * Holds one device category: its type id, name, display name and icon. SelrelioActivity's type
 * gallery shows the display name and opens DeviceActivity with the type id as typeid.
 */
package com.selrelio.l;

/**
 * One device category of DeviceTypeCfg (a row whose ParentID is 1).
 */
public class DevicetypeBean {
	private int TypeID;
	private String TypeName, TypeDisplayName, ImgIco;

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int typeID) {
		TypeID = typeID;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getTypeDisplayName() {
		return TypeDisplayName;
	}

	public void setTypeDisplayName(String typeDisplayName) {
		TypeDisplayName = typeDisplayName;
	}

	public void setImgIco(String imgIco) {
		ImgIco = imgIco;
	}
}
