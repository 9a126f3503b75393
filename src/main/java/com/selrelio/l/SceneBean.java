/*
 * Holds one scene row, set field by field: its id, position, enabled flag, delay, display and
 * internal names, icon and IsSecvice flag. Only the display name can be read back.
 */
package com.selrelio.l;

/**
 * One row of the scene table.
 */
public class SceneBean {
	/**
	 * The flags and the delay are kept as plain ints, as the row stores them.
	 */
	private int SceneID, Index, Enabled, Scenedelay, IsSecvice;
	private String Scenedisplayname, Scenename, ImgIco;

	public void setSceneID(int sceneID) {
		SceneID = sceneID;
	}

	public void setIndex(int index) {
		Index = index;
	}

	public void setEnabled(int enabled) {
		Enabled = enabled;
	}

	public void setScenedelay(int scenedelay) {
		Scenedelay = scenedelay;
	}

	public String getScenedisplayname() {
		return Scenedisplayname;
	}

	public void setScenedisplayname(String scenedisplayname) {
		Scenedisplayname = scenedisplayname;
	}

	public void setScenename(String scenename) {
		Scenename = scenename;
	}

	public void setImgIco(String imgIco) {
		ImgIco = imgIco;
	}

	public void setIsSecvice(int isSecvice) {
		IsSecvice = isSecvice;
	}
}
