/*
 * Tests SysUtil's FTP download and upload against a real Apache FtpServer on a free loopback port,
 * and its parsing of database-version and item-state messages against the data the harness loads.
 * Each FTP test must call startFtp first, because it sets the shared port and root fields that the
 * SysUtil calls and the file checks use. stopFtp stops the server after every test. The checkdb
 * and getItemstate tests call start() so that Commdata holds the loaded areas and DBVersion.
 */
package com.selrelio.l;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.smart.activity.AppHarness;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

public class SysUtilTest extends AppHarness {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Stays null in tests that never call startFtp, which is why stopFtp checks it.
	 */
	FtpServer ftp;
	int port;
	File root;

	/** A real FTP server on 127.0.0.1 with one user, ftp / pw, whose home is root. */
	void startFtp() throws Exception {
		root = folder.newFolder("ftproot");
		// Binding port 0 lets the system pick a free port, and the try closes that socket so the
		// FTP listener can bind the same number.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		// The server listens on loopback only, which matches the host that every SysUtil call
		// below passes.
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("ftp");
		user.setPassword("pw");
		user.setHomeDirectory(root.getAbsolutePath());
		// WritePermission lets this user store files, which the upload tests need.
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// Users are kept in a properties file inside the temporary folder, so nothing written here
		// outlives the test.
		users.setFile(folder.newFile("users.properties"));
		factory.setUserManager(users.createUserManager());
		// The user is saved through the manager set on the line above, so this must come after
		// setUserManager.
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();
	}

	@After
	public void stopFtp() {
		if (ftp != null) {
			ftp.stop();
		}
	}

	@Test
	public void downFileFetchesIntoTheLocalFolderAndAFailedLoginReturnsFalse() throws Exception {
		startFtp();
		new File(root, "db").mkdir();
		byte[] data = "remote database".getBytes();
		Files.write(new File(root, "db/zjdata").toPath(), data);
		File local = folder.newFolder("local");

		// The arguments are host, port, user, password, remote folder, local file name, remote
		// file name and local folder. Remote db/zjdata is saved as local/zjdata.new, and no file
		// named temp is left in the local folder.
		assertTrue(SysUtil.downFile("127.0.0.1", port, "ftp", "pw", "/db", "zjdata.new", "zjdata", local.getPath()));
		assertArrayEquals(data, Files.readAllBytes(new File(local, "zjdata.new").toPath()));
		assertFalse(new File(local, "temp").exists());

		// A file the server lacks leaves the local copy as it was.
		assertFalse(SysUtil.downFile("127.0.0.1", port, "ftp", "pw", "/db", "zjdata.new", "missing", local.getPath()));
		// The failed download left the earlier copy byte for byte as it was.
		assertArrayEquals(data, Files.readAllBytes(new File(local, "zjdata.new").toPath()));

		// A wrong password returns false and creates no local file under the requested name.
		assertFalse(SysUtil.downFile("127.0.0.1", port, "ftp", "wrong", "/db", "x", "zjdata", local.getPath()));
		assertFalse(new File(local, "x").exists());
	}

	@Test
	public void uploadFileStoresInTheFolderAndAFailedLoginReturnsFalse() throws Exception {
		startFtp();
		new File(root, "up").mkdir();
		// The arguments are host, port, user, password, remote folder, remote file name and the
		// stream whose bytes are stored.
		assertTrue(SysUtil.uploadFile("127.0.0.1", port, "ftp", "pw", "/up", "log.txt",
				new ByteArrayInputStream("log".getBytes())));
		assertEquals("log", new String(Files.readAllBytes(new File(root, "up/log.txt").toPath())));

		// A folder the server lacks takes nothing.
		assertFalse(SysUtil.uploadFile("127.0.0.1", port, "ftp", "pw", "/none", "lost.txt",
				new ByteArrayInputStream("x".getBytes())));
		// The check is on the home folder, so storing the file there in place of the missing
		// folder would also fail this test.
		assertFalse(new File(root, "lost.txt").exists());

		// An unknown user name fails the login in the same way as a wrong password.
		assertFalse(SysUtil.uploadFile("127.0.0.1", port, "nobody", "pw", "/up", "other.txt",
				new ByteArrayInputStream("x".getBytes())));
		assertFalse(new File(root, "up/other.txt").exists());
	}

	@Test
	public void aBinaryFileRoundTripsByteForByte() throws Exception {
		startFtp();
		new File(root, "bin").mkdir();
		// The bytes mix carriage returns, line feeds, zero and 0xFF, so any line-ending conversion
		// or truncation during transfer would change the copy in either direction.
		byte[] data = {'S', 'Q', 13, 10, (byte) 0xFF, 0, 10, 13, (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
		assertTrue(SysUtil.uploadFile("127.0.0.1", port, "ftp", "pw", "/bin", "zjdata",
				new ByteArrayInputStream(data)));
		assertArrayEquals(data, Files.readAllBytes(new File(root, "bin/zjdata").toPath()));

		File local = folder.newFolder("back");
		assertTrue(SysUtil.downFile("127.0.0.1", port, "ftp", "pw", "/bin", "zjdata", "zjdata", local.getPath()));
		assertArrayEquals(data, Files.readAllBytes(new File(local, "zjdata").toPath()));
	}

	@Test
	public void checkdbComparesWithTheLoadedVersion() {
		start();
		// start() loads the app data with database version 1.
		assertEquals(1, Commdata.DBVersion);
		// checkdb is true only when the message's version differs from the loaded one. 1 against 1
		// gives false, while both 2 and 0 give true, so a lower version counts as a change too.
		assertFalse(SysUtil.checkdb("*SELRELIO*DATABASE*1#"));
		assertTrue(SysUtil.checkdb("*SELRELIO*DATABASE*2#"));
		assertTrue(SysUtil.checkdb("*SELRELIO*DATABASE*0#"));
	}

	@Test(expected = NumberFormatException.class)
	public void checkdbRejectsAVersionThatIsNotANumber() {
		// No start() is needed here, because the exception from parsing "v2" as an integer escapes
		// checkdb uncaught.
		SysUtil.checkdb("*SELRELIO*DATABASE*v2#");
	}

	@Test
	public void getItemstateAppliesEachWellFormedPair() {
		start();
		// Pairs are id:state separated by ';'. 1:255 sets the first device of area 0 to 255 and
		// 5:0 sets the first device of area 1 to 0, while x:1 and the trailing 7 with no colon are
		// skipped.
		assertTrue(SysUtil.getItemstate("*SELRELIO*STATE*1:255;x:1;5:0;7#"));
		assertEquals(255, Commdata.areabeans.get(0).devicebeans.get(0).getState());
		assertEquals(0, Commdata.areabeans.get(1).devicebeans.get(0).getState());

		// An empty list, or one holding only malformed pairs, returns false.
		assertFalse(SysUtil.getItemstate("*SELRELIO*STATE*#"));
		assertFalse(SysUtil.getItemstate("*SELRELIO*STATE*a:b;#"));
	}
}
