package com.selrelio.l;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * State the screens, the database helpers and the gateway connection share.
 */
public class Commdata {

	/** The start screen; DeviceActivity starts InstructionActivity through it. */
	public static Context AppContext = null;

	/** The bundled database: copied from res/raw/zjdata to dbpath + dbname on first run. */
	public static String dbpath = "";
	/**
	 * Must match the raw resource name the copy reads, res/raw/zjdata.
	 */
	public static String dbname = "zjdata";
	public static long DBVersion = 0;
	public static String FtpServer = "";
	public static String Cam1ip = "";
	public static int Camip1port = 0;

	public static List<AreaBean> areabeans = new ArrayList<AreaBean>();
	/**
	 * SelrelioActivity clears this before refilling it, so a recreated screen lists each type
	 * once.
	 */
	public static List<DevicetypeBean> devicetypebeans = new ArrayList<DevicetypeBean>();
	public static int n_area = 0;
	public static int n_devicetype = 0;
	/**
	 * Dbclass.selectScene sets this count even when it is given null instead of a list.
	 */
	public static int n_scene = 0;
	public static int LayoutId = 10000;

	/** The gateway connection: the last reply, whether the socket is up and the address used. */
	public static String netbackstr = "";
	/**
	 * NetService.onDestroy clears it, so a later login connects again.
	 */
	public static boolean netconned_flag = false;
	public static boolean loginflag = false;
	public static String cur_addr = "";

	/** Read from the "data" preferences by SysUtil.readSP. */
	public static boolean public_host_flag = false;
	public static String public_host_addrs = "";
	public static int public_host_port = 8000;
	public static String private_host_addrs = "";
	public static String username = "";
	public static String userpws = "";
	public static boolean logonAutomatic = false;
	public static boolean Rememberpsw = true;
	/** Host (and optional :port) of the vendor's web service that answers getip and weather. */
	public static String cloud_host_addrs = "203.0.113.10";
}
