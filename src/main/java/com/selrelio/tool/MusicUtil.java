package com.selrelio.tool;

/**
 * 音乐播放的静态状态
 *
 */
public class MusicUtil {

	/**
	 * 记录歌曲的名字
	 */
	public static String musicNameCurrent = "";
	/**
	 * 记录音乐的音量
	 */
	public static int musicSound = 50;
	/**
	 * 记录当前音量的状态
	 */
	public static boolean musicMuteAndOpen = true;
	/**
	 * 记录播放列表音乐播放停止并返回的状态
	 */
	public static boolean stopAndStart = true;
	/**
	 * 记录ViewList的数字位置
	 */
	public static int viewListNumber = 0;
	/**
	 * 记录列表音乐播放和停止的状态
	 */
	public static boolean musicStopBoolean = true;
	/**
	 * 记录播放模式的状态
	 */
	public static int playMode = 2;
}
