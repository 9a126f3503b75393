package com.smart.activity;

import android.view.View;

import com.selrelio.l.SysUtil;

/**
 * Sends the command of a command button whose view id holds the bytes 0, device type, device id
 * and command value (as Dbclass builds them).
 */
public class Uiclick implements View.OnClickListener {
	public void onClick(View v) {
		// Masking with 0xff prints each byte as 0 to 255, never negative.
		byte[] ncmd = SysUtil.intToByteArray(v.getId());
		SysUtil.sendBC(11, "*SELRELIO*COMMAND*" + (ncmd[1] & 0xff) + "*" + (ncmd[2] & 0xff) + "*"
				+ (ncmd[3] & 0xff) + "*CRC#");
	}
}
