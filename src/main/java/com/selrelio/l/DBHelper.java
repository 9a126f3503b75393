package com.selrelio.l;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrelio.tool.UserPws;
import com.selrelio.tool.logIpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The login history: one table whose columns are logIpUtil's names. A user row holds the device
 * id, the name, the password and whether it is remembered; an address row holds a LAN or a WAN
 * address that a login used.
 */
public class DBHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "loginlog.db";
	static final String TABLE = "loginlog";

	public DBHelper(Context context) {
		// Version 1 with an empty onUpgrade: raising this number leaves the existing table as it
		// is.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// User rows and address rows share the table; the columns a row does not use stay null.
		db.execSQL("create table " + TABLE + " (" + logIpUtil._ID + " integer primary key autoincrement, "
				+ logIpUtil.imei + " text, " + logIpUtil.userName + " text, " + logIpUtil.userPws + " text, "
				+ logIpUtil.userissaved + " integer, " + logIpUtil.lanIP + " text, " + logIpUtil.internetIP + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Saves a user that logged in; an earlier row of the same name is replaced. */
	public void insertUserName(String imei, String userName, String userPws, int isSaved) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting first keeps one row per name, so the newest insert has the highest _ID and
		// sorts first.
		db.delete(TABLE, logIpUtil.userName + "=?", new String[]{userName});
		ContentValues values = new ContentValues();
		values.put(logIpUtil.imei, imei);
		values.put(logIpUtil.userName, userName);
		values.put(logIpUtil.userPws, userPws);
		values.put(logIpUtil.userissaved, isSaved);
		db.insert(TABLE, null, values);
	}

	/** Saves an address a login used, in the column logIpUtil.lanIP or logIpUtil.internetIP. */
	public void insertIP(String column, String ip) {
		if (ip == null || ip.length() == 0) {
			return;
		}
		// Removing the same address first moves it to the top of queryAll's newest-first order.
		deleteIP(column, ip);
		ContentValues values = new ContentValues();
		values.put(column, ip);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public List<String> queryAllUserName() {
		return queryAll(logIpUtil.userName);
	}

	public List<String> queryAllLanIP() {
		return queryAll(logIpUtil.lanIP);
	}

	public List<String> queryAllInternetIP() {
		return queryAll(logIpUtil.internetIP);
	}

	/** The newest first. */
	List<String> queryAll(String column) {
		List<String> list = new ArrayList<String>();
		// The is-not-null filter skips rows of the other kind, since each row fills only some
		// columns.
		Cursor cur = getReadableDatabase().query(TABLE, new String[]{column}, column + " is not null", null,
				null, null, logIpUtil._ID + " desc");
		while (cur.moveToNext()) {
			list.add(cur.getString(0));
		}
		cur.close();
		return list;
	}

	/** The saved password of a user and whether it is remembered (1); an unknown name gives "" and 0. */
	public UserPws queryUserPwsis(String userName) {
		UserPws userPws = new UserPws("", 0);
		Cursor cur = getReadableDatabase().query(TABLE, new String[]{logIpUtil.userPws, logIpUtil.userissaved},
				logIpUtil.userName + "=?", new String[]{userName}, null, null, null);
		// Only the first match is read; insertUserName keeps at most one row per name.
		if (cur.moveToFirst()) {
			userPws = new UserPws(cur.getString(0), cur.getInt(1));
		}
		cur.close();
		return userPws;
	}

	public void deleteUserName(String userName) {
		getWritableDatabase().delete(TABLE, logIpUtil.userName + "=?", new String[]{userName});
	}

	public void deleteLanIP(String ip) {
		deleteIP(logIpUtil.lanIP, ip);
	}

	public void deleteInternetIP(String ip) {
		deleteIP(logIpUtil.internetIP, ip);
	}

	void deleteIP(String column, String ip) {
		getWritableDatabase().delete(TABLE, column + "=?", new String[]{ip});
	}

	public void cleanup() {
		// Closes the helper's database; a later query or insert opens it again.
		close();
	}
}
