package com.selrelio.tool;

import com.selrelio.l.CommandsBean;

import java.util.List;

/**
 * The device InstructionActivity shows (its type and id) and that device's commands.
 */
public class InstructionUtil {
	public static int dtid = 0;
	public static int did = 0;
	/**
	 * Null until a device's commands are stored here.
	 */
	public static List<CommandsBean> listCommandsBeans = null;
}
