/*
 * Static-style helpers built around the shared Commdata state. They load saved settings into
 * Commdata and put the database file at Commdata.dbpath plus dbname, copied either from a bundled
 * raw resource or from an sdcard file. They also pack and unpack ints as four big-endian bytes,
 * broadcast command strings, and move files over FTP. Server messages are parsed to detect a
 * changed database version and to write device states into the DeviceBean objects held in
 * Commdata.areabeans. Every method that touches Android reads Commdata.AppContext, so that context
 * must be set first.
 */
package com.selrelio.l;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.smart.smarthome.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class SysUtil {

	/**
	 * Loads the "data" preferences into the Commdata fields. Any key that was never saved falls
	 * back to the default given beside it.
	 */
	public void readSP() {
		SharedPreferences sharedPreferences = Commdata.AppContext
				.getSharedPreferences("data", Context.MODE_PRIVATE);
		Commdata.public_host_flag = sharedPreferences.getBoolean(
				"public_host_flag", false);
		Commdata.public_host_addrs = sharedPreferences.getString(
				"public_host_adds", "server.example");
		Commdata.public_host_port = sharedPreferences.getInt(
				"public_host_port", 8000);
		Commdata.private_host_addrs = sharedPreferences.getString(
				"private_host_adds", "192.168.1.66");
		Commdata.public_host_port = sharedPreferences.getInt(
				"public_host_port", 8000);

		Commdata.username = sharedPreferences.getString("username",
				"superman");
		Commdata.userpws = sharedPreferences.getString("login_pws",
				"PASSWORD_PLACEHOLDER");

		Commdata.logonAutomatic = sharedPreferences.getBoolean(
				"logon_Automatic", false);
		Commdata.Rememberpsw = sharedPreferences.getBoolean(
				"log_Rememberpsw", true);
		Commdata.cloud_host_addrs = sharedPreferences.getString(
				"cloud_host_adds", "203.0.113.10");

	}

	/**
	 * Copies the bundled database only when the target file is absent, so an existing database is
	 * never overwritten here.
	 */
	public void copydbfile() {
		String ofile = Commdata.dbpath + Commdata.dbname;
		File localFile = new File(ofile);
		if (!localFile.exists()) {
			File path = new File(Commdata.dbpath);
			if (!path.exists()) {
				// mkdir creates a single directory level, so the parent of Commdata.dbpath must
				// already exist.
				path.mkdir();
			}
			InputStream ins = Commdata.AppContext.getResources()
					.openRawResource(R.raw.zjdata);
			try {
				OutputStream os = new FileOutputStream(ofile);
				int bytesRead = 0;
				byte[] buffer = new byte[2048];
				while ((bytesRead = ins.read(buffer)) > 0) {
					os.write(buffer, 0, bytesRead);
				}
				os.close();
				ins.close();

			} catch (Exception e) {
				// A partial copy is removed, so the next start copies again.
				localFile.delete();
			}
		}
	}

	/**
	 * Returns 2 when the sdcard file is missing, 0 when the copy fails, and 1 once it is copied.
	 */
	public int copySdcarddb() {
		
		int r=1;
		String sdfile = "/mnt/sdcard/zjdata";
		String ofile = Commdata.dbpath + Commdata.dbname;
		File SdFile = new File(sdfile);
		// Unlike copydbfile, this copy overwrites any existing local database.
		if (SdFile.exists()) {
			File path = new File(Commdata.dbpath);
			if (!path.exists()) {
				path.mkdir();
			}
			File localFile = new File(ofile);
			Boolean isSuccess = false;
			InputStream ins = null;
			OutputStream os = null;
			try {
				ins = new FileInputStream(SdFile);
				os = new FileOutputStream(ofile);
				int bytesRead = 0;
				byte[] buffer = new byte[2048];
				while ((bytesRead = ins.read(buffer)) > 0) {
					os.write(buffer, 0, bytesRead);
				}
			} catch (Exception e) {
				e.printStackTrace();
				r=0;
			} finally {
				try {
					if (ins != null) ins.close();
					if (os != null) os.close();
				} catch (Exception e) {
				}
			}

			// isSuccess is never changed, so this line reports only file existence and size.
			System.out.println("isSuccess:" + isSuccess + " sdFile exist:"
					+ SdFile.exists() + " localFile exist:" + localFile.exists()
					+ " localFile size:" + localFile.length() + " outFileName:"
					+ ofile);			
		} else {
			r=2;
		}
		return r;
	}

	/**
	 * Deletes the regular files directly inside the given directory, except the database file.
	 * Subdirectories are neither entered nor removed, and a missing path or one that is not a
	 * directory does nothing.
	 */
	private static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				// The comparison ignores letter case and uses the joined path string, so the
				// database survives only if Commdata.dbpath is spelled the way this loop builds
				// the path.
				if (temp.getPath().equalsIgnoreCase(
						Commdata.dbpath + Commdata.dbname)) {
				} else {
					temp.delete();
				}
			}
		}
	}

	/**
	 * Big-endian order: 258 gives {0, 0, 1, 2}, and the last byte is the low 8 bits.
	 */
	public static byte[] intToByteArray(int a) {
		byte[] ret = new byte[4];
		ret[0] = (byte) ((a >> 24) & 0xFF);
		ret[1] = (byte) ((a >> 16) & 0xFF);
		ret[2] = (byte) ((a >> 8) & 0xFF);
		ret[3] = (byte) (a & 0xFF);
		return ret;
	}

	/**
	 * This is the inverse of intToByteArray and reads exactly b[0] to b[3]. A shorter array throws
	 * ArrayIndexOutOfBoundsException, and any later bytes are ignored.
	 */
	public static int byteToInt2(byte[] b) {
		int res = 0;
		for (int i = 0; i < 4; i++) {
			res = res << 8;
			// Masking stops sign extension, so byte -1 adds 255 rather than setting every high
			// bit.
			int t = b[i] & 0x000000ff;
			res = res | t;
		}
		return res;
	}

	/**
	 * Hands the command to whatever receiver is registered for this action, passing cmdid and
	 * sendcmd as extras. Any exception is swallowed, so the caller gets no sign of failure.
	 */
	public static void sendBC(int cmdId, String cmd) {
		android.util.Log.d("send", cmd);
		try {
			String action = "com.smart.smarthome.service";
			Intent intent = new Intent();
			intent.setAction(action);
			intent.putExtra("cmdid", cmdId);
			intent.putExtra("sendcmd", cmd);
			Commdata.AppContext.sendBroadcast(intent);

		} catch (Exception e) {

		}
	}

	/**
	 * Returns true only when the login reply is positive, the retrieve succeeds and the temp file
	 * is renamed. Every exception yields false.
	 */
	public static boolean downFile(String url, int port, String username,
			String password, String remotePath, String fileLocalName, String fileRemoteName,
			String localPath) {
		boolean flag = false;
		FTPClient ftpClient = new FTPClient();
		try {
			ftpClient.setControlEncoding("UTF-8");
			// Both the connect timeout and the data timeout are 25 seconds.
			ftpClient.setConnectTimeout(25 * 1000);
			ftpClient.setDataTimeout(25 * 1000);
			android.util.Log.e("downfile", "url:" + url + " port:" + port);
			ftpClient.connect(url, port);
			ftpClient.login(username, password);
			int reply = ftpClient.getReplyCode();
			android.util.Log.e("downFile", "reply:" + reply);
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				return flag;
			}
			android.util.Log.e("downFile", "reply:" + reply);
			// Binary mode transfers the bytes unchanged, with no ASCII line-ending conversion.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			// In passive mode the client opens the data connection to the server.
			ftpClient.enterLocalPassiveMode();
			// download into a temp file first, then rename it to the final name
			File localFile = new File(localPath + "/temp");
			boolean retrieved;
			// try-with-resources closes the temp file before its length is read and before it is
			// renamed.
			try (OutputStream is = new FileOutputStream(localFile)) {
				retrieved = ftpClient.retrieveFile(remotePath+"/"+fileRemoteName, is);
			}
			System.out.println("localTempFile.length():"
					+ localFile.length());
			ftpClient.logout();
			localFile = new File(localPath + "/" + fileLocalName);	
			File soub = new File(localPath + "/temp");			
			// The final name appears only after the whole retrieve finishes, so readers never see
			// a partial file. A failed retrieve or rename leaves the local file as it was and
			// returns false.
			flag = retrieved && soub.renameTo(localFile);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return flag;
	}

	/**
	 * Returns false when the login reply is not positive, when the directory change or store is
	 * refused, or when any exception occurs.
	 */
	public static boolean uploadFile(String url, int port, String username,
			String password, String path, String filename,
			InputStream uploadStream) {
		boolean flag = false;
		FTPClient ftpClient = new FTPClient();
		try {
			ftpClient.connect(url, port);
			ftpClient.login(username, password);
			int reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				return flag;
			}
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			// The file is stored relative to this directory; a missing directory or a refused store
			// returns false. The caller's stream is closed once the login succeeds.
			boolean stored = ftpClient.changeWorkingDirectory(path) && ftpClient.storeFile(filename, uploadStream);
			uploadStream.close();
			ftpClient.logout();
			flag = stored;
		} catch (Exception e) {
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return flag;
	}

	/**
	 * Strips the marker and every "#" and then parses the rest as a long, so
	 * "*SELRELIO*DATABASE*20#" becomes 20. The method returns true when that differs from
	 * Commdata.DBVersion.
	 */
	public static boolean checkdb(String dbmsg) {
		boolean isUpd = false;
		dbmsg = dbmsg.replace("*SELRELIO*DATABASE*", "");
		dbmsg = dbmsg.replace("#", "");
		// Any other leftover text throws NumberFormatException, and this method does not catch it.
		long l = Long.parseLong(dbmsg);
		if (l != Commdata.DBVersion) {
			isUpd = true;
		}
		return isUpd;
	}

	/**
	 * For example, "*SELRELIO*STATE*12:1;15:0;#" becomes "12:1;15:0;" and sets device 12 to state
	 * 1 and device 15 to state 0.
	 */
	public static boolean getItemstate(String itemstatemsg) {
		boolean isUpd = false;
		itemstatemsg = itemstatemsg.replace("*SELRELIO", "");
		itemstatemsg = itemstatemsg.replace("*STATE*", "");
		itemstatemsg = itemstatemsg.replace("#", "");
		// Entries of length one or less are skipped. An entry without a colon or with non-numeric
		// parts throws inside the try and is ignored.
		if (itemstatemsg.length() > 1) {
			String[] arrmsg = itemstatemsg.split(";");
			for (String msg : arrmsg) {
				if (msg.length() > 1) {
					// {Itemid}:{State};
					String[] is = msg.split(":");
					try {
						int itemid = Integer.parseInt(is[0]);
						int state = Integer.parseInt(is[1]);
						setItemstate(itemid, state);
						// The result is true once any entry parses, even when no device has that
						// id.
						isUpd = true;
					} catch (Exception e) {
					}
				}
			}
		}
		return isUpd;
	}

	/**
	 * Searches every area in order and changes only the first device whose id matches. An unknown
	 * id changes nothing. Only State is written here, and the row is redrawn when ItemUpdate is
	 * called.
	 */
	static void setItemstate(int itemid, int state) {
		for (int i = 0; i < Commdata.areabeans.size(); i++) {
			for (int j = 0; j < Commdata.areabeans.get(i).devicebeans.size(); j++) {
				if (Commdata.areabeans.get(i).devicebeans.get(j).getDeviceID() == itemid) {
					Commdata.areabeans.get(i).devicebeans.get(j).setState(state);
					return;
				}
			}
		}
	}
}
