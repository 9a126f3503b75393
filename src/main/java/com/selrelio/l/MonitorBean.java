/*
 * Holds one camera row: its id, name, uid, and login name and password. Dbclass.getMonitorList
 * returns a list of these, and only the name can be read back.
 */
package com.selrelio.l;

/**
 * One row of IPVideoMonitorSetting: a surveillance camera.
 */
public class MonitorBean {
	private int Id;
	private String Name, Uid, Username, Password;

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public void setPassword(String password) {
		Password = password;
	}
}
