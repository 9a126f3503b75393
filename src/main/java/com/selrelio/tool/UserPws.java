package com.selrelio.tool;

/**
 * A saved password and whether the user chose to remember it (1) or not (0).
 */
public class UserPws {
	private String pws;
	/**
	 * 1 means remembered, 0 not; DBHelper gives 0 and an empty password for unknown names.
	 */
	private int is;

	public UserPws(String pws, int is) {
		this.pws = pws;
		this.is = is;
	}

	public String getPws() {
		return pws;
	}

	public int getIs() {
		return is;
	}
}
