/*
 * Holds the data for one device (area, id, type, name, description, enabled flag, list index,
 * numeric state, icon file name and area name) and the LinearLayout row that shows it. ItemUpdate
 * turns the numeric State into a status string through Dbclass.Cmd2Stats and then redraws that row
 * to match. Itemll must be assigned before ItemUpdate runs, because the method uses it directly
 * and a null row throws NullPointerException.
 */
package com.selrelio.l;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smart.smarthome.R;

public class DeviceBean {

	public int getAreaID() {
		return AreaID;
	}

	public void setAreaID(int areaID) {
		AreaID = areaID;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public int getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(int deviceID) {
		DeviceID = deviceID;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public int getDeviceTypeID() {
		return DeviceTypeID;
	}

	public void setDeviceTypeID(int deviceTypeID) {
		DeviceTypeID = deviceTypeID;
	}

	public String getDeviceDes() {
		return DeviceDes;
	}

	public void setDeviceDes(String deviceDes) {
		DeviceDes = deviceDes;
	}

	public int getEnabled() {
		return Enabled;
	}

	public void setEnabled(int enabled) {
		Enabled = enabled;
	}

	public int getIndex() {
		return Index;
	}

	public void setIndex(int index) {
		Index = index;
	}

	
	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	/**
	 * Redraws the row from DeviceID and State, choosing by DeviceTypeID: type 1 is a lamp, type 2
	 * a dimmer, type 3 a curtain and type 4 a socket. Any other type leaves the row unchanged.
	 */
	public void ItemUpdate() {  //更新控件状态
		Dbclass mdb = new Dbclass();
		String sts = mdb.Cmd2Stats(this.DeviceID, this.State);
		LinearLayout ll = Itemll;
		ImageView iv = (ImageView) ll.findViewById(R.id.dt_imgview);
		switch (this.DeviceTypeID) {
		case 1:
			// The match ignores letter case, and every status other than Light_Open shows the off
			// image.
			if (sts.equalsIgnoreCase("Light_Open"))  // 回應開燈狀態
		        iv.setImageResource(R.drawable.lamplight_on);  //設置"開燈"照片
			else  
				iv.setImageResource(R.drawable.lamplight_off); // 設置"關燈"照片
			break;
		case 2:  //邏輯部分需要注意			
			TextView tv=(TextView)ll.findViewById(R.id.dt2_txtview2);
			
			////拿到这个Bar
			byte[] ncmd = new byte[4];
			byte[] abt = SysUtil.intToByteArray(this.DeviceTypeID);
			byte[] nbt = SysUtil.intToByteArray(this.DeviceID);

			ncmd[0] = 0;
			ncmd[1] = abt[3];
			ncmd[2] = nbt[3];
			ncmd[3] = 1;
			// For example, type 2 and device 5 give bytes 00 02 05 01, which is 0x00020501 =
			// 132353. Only the low byte of each id is used, so device ids 5 and 261 map to the
			// same view id.
			int rid = SysUtil.byteToInt2(ncmd);  //seekBar 
			
			// The lookup runs only inside this row, so the row's seek bar must have been created
			// with this same computed id.
			SeekBar seekBar = (SeekBar) ll.findViewById(rid);
			// Seventeen positions, 0 to 16: Dimmer_Min maps to 0, Dimmer_1 to Dimmer_15 map to
			// their own number, and Dimmer_Max maps to 16.
			seekBar.setMax(16);
			
			                   //漸變系列產品
		if (sts.equalsIgnoreCase("Dimmer_1"))
		{
			seekBar.setProgress(1);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("1");
			
		}
		if (sts.equalsIgnoreCase("Dimmer_2"))
		{
			seekBar.setProgress(2);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("2");	
		}
		if (sts.equalsIgnoreCase("Dimmer_3"))
		{
			seekBar.setProgress(3);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("3");
		}
		if (sts.equalsIgnoreCase("Dimmer_4"))
		{
			seekBar.setProgress(4);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("4");
		}
		if (sts.equalsIgnoreCase("Dimmer_5"))
		{
			seekBar.setProgress(5);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("5");
		}
		if (sts.equalsIgnoreCase("Dimmer_6"))
		{
			seekBar.setProgress(6);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("6");
		}
		if (sts.equalsIgnoreCase("Dimmer_7"))
		{
			seekBar.setProgress(7);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("7");
		}
		if (sts.equalsIgnoreCase("Dimmer_8"))
		{
			seekBar.setProgress(8);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("8");
		}
		if (sts.equalsIgnoreCase("Dimmer_9"))
		{
			seekBar.setProgress(9);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("9");
		}
		if (sts.equalsIgnoreCase("Dimmer_10"))
		{
			seekBar.setProgress(10);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("10");
		}
		if (sts.equalsIgnoreCase("Dimmer_11"))
		{
			seekBar.setProgress(11);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("11");
		}
		if (sts.equalsIgnoreCase("Dimmer_12"))
		{
			seekBar.setProgress(12);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("12");
		}
		if (sts.equalsIgnoreCase("Dimmer_13"))
		{
			seekBar.setProgress(13);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("13");
		}
		if (sts.equalsIgnoreCase("Dimmer_14"))
		{
			seekBar.setProgress(14);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("14");
		}
		if (sts.equalsIgnoreCase("Dimmer_15"))
		{
			seekBar.setProgress(15);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("15");
		}
		// Only the minimum level shows the lamp as off. A status matching none of these names
		// leaves the bar, icon and text as they were.
		if (sts.equalsIgnoreCase("Dimmer_Min"))
		{
			seekBar.setProgress(0);
			iv.setImageResource(R.drawable.lamplight_off);
			tv.setText("0");
		}
		if (sts.equalsIgnoreCase("Dimmer_Max"))
		{
			seekBar.setProgress(16);
			iv.setImageResource(R.drawable.lamplight_on);
			tv.setText("16");
		}
		
			break;
		case 3:  //窗帘设备
			// The three curtain states are tested separately with no fallback, so an unknown
			// status keeps the previous image.
			if (sts.equalsIgnoreCase("Curtain_Open"))      
				iv.setImageResource(R.drawable.curtain_open); 
			if (sts.equalsIgnoreCase("Curtain_Close"))  
				iv.setImageResource(R.drawable.curtain_close); 
			if (sts.equalsIgnoreCase("Curtain_Stop"))  
				iv.setImageResource(R.drawable.curtain_stop); 
			
			break;
			
		case 4:  //控制插座
			// The socket works like the lamp case: any status other than Socket_Open shows it as
			// off.
			if (sts.equalsIgnoreCase("Socket_Open"))
		        iv.setImageResource(R.drawable.socket_on);
			else  
				iv.setImageResource(R.drawable.socket_off);
			break;
		
		}
			
	}

	/**
	 * These fields are package-private, so SysUtil and other classes in the package can reach them
	 * without the accessors.
	 */
	int AreaID, DeviceID, DeviceTypeID;
	String DeviceName, DeviceDes;
	int Enabled;
	int Index;
	int State;

	public String getImgIco() {
		return imgIco;
	}

	/**
	 * Keeps only the file name after the last slash, and a null value is stored as an empty
	 * string.
	 */
	public void setImgIco(String imgIco) {
		if (imgIco == null) {
			imgIco = "";
		}
		// For example, "icons/room/lamp.png" splits into three parts and stores "lamp.png". split
		// drops trailing empty parts, so "a/b/" stores "b", while "a/" gives one part and is
		// stored unchanged.
		String[] arrImgIco = imgIco.split("/");
		if (arrImgIco.length > 1) {
			this.imgIco = arrImgIco[arrImgIco.length - 1];
		} else {
			this.imgIco = imgIco;
		}
	}

	private String imgIco;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	private String areaName;
	
	/**
	 * This row is the only view ItemUpdate touches. The icon, text and seek bar are all looked up
	 * inside it.
	 */
	public LinearLayout Itemll;

}
