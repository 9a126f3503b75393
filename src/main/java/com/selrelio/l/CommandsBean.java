/*
 * Carries one command a device accepts, filled field by field from a database row. Its display
 * name, value, type id and icon can be read back; the other fields are only set.
 */
package com.selrelio.l;

/**
 * One row of the Commands table: a command a device accepts.
 */
public class CommandsBean {
	/**
	 * The row's flags and numbers, Enabled included, are kept as plain ints, as the table stores
	 * them.
	 */
	private int ID, DeviceID, Enabled, Index, CommandTypeID, DisplayType;
	private String CommandName, CommandDisplayName, CommandValue, ImgIco;

	public void setID(int iD) {
		ID = iD;
	}

	public void setDeviceID(int deviceID) {
		DeviceID = deviceID;
	}

	public void setCommandName(String commandName) {
		CommandName = commandName;
	}

	public String getCommandDisplayName() {
		return CommandDisplayName;
	}

	public void setCommandDisplayName(String commandDisplayName) {
		CommandDisplayName = commandDisplayName;
	}

	/**
	 * The value is kept as text even when it holds a number.
	 */
	public String getCommandValue() {
		return CommandValue;
	}

	public void setCommandValue(String commandValue) {
		CommandValue = commandValue;
	}

	public void setEnabled(int enabled) {
		Enabled = enabled;
	}

	public void setIndex(int index) {
		Index = index;
	}

	public int getCommandTypeID() {
		return CommandTypeID;
	}

	public void setCommandTypeID(int commandTypeID) {
		CommandTypeID = commandTypeID;
	}

	public String getImgIco() {
		return ImgIco;
	}

	public void setImgIco(String imgIco) {
		ImgIco = imgIco;
	}

	public void setDisplayType(int displayType) {
		DisplayType = displayType;
	}
}
