/*
 * Tests Dbclass methods against the bundled database: the camera list, scenes, timers, command
 * names, command text and icons, and the configure parameters. Before each test, AppHarness.start
 * runs and the database is opened. The expected names and numbers are rows of the bundled data.
 */
package com.selrelio.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.CursorIndexOutOfBoundsException;

import com.selrelio.tool.TimersUtil;
import com.smart.activity.AppHarness;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The calls no screen makes yet, on the bundled database. */
public class DbclassTest extends AppHarness {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own Dbclass.
	 */
	Dbclass db = new Dbclass();

	@Before
	public void openTheBundledDatabase() {
		start();
		db.openDatabase();
	}

	@Test
	public void getMonitorListReadsTheCameras() {
		List<MonitorBean> cameras = db.getMonitorList();
		assertEquals(1, cameras.size());
		assertEquals("Front camera", cameras.get(0).getName());
	}

	@Test
	public void selectSceneFillsTheListAndCountsWithoutOne() {
		// A list that already holds one bean ends with two, the second named Movie. With null,
		// n_scene is first reset to 0 and then becomes 2.
		List<SceneBean> scenes = new ArrayList<SceneBean>();
		scenes.add(new SceneBean());
		db.selectScene(scenes);
		assertEquals(2, scenes.size());
		assertEquals("Movie", scenes.get(1).getScenedisplayname());

		Commdata.n_scene = 0;
		db.selectScene(null);
		assertEquals(2, Commdata.n_scene);
	}

	@Test
	public void selectTimersAllReplacesTheTimerList() {
		// The list is static, so a leftover bean is added first. Afterwards the list holds two
		// timers, the second named Lights off, so the leftover is gone.
		TimersUtil.timersBeansList.add(new TimersBean());
		db.selectTimersAll();
		assertEquals(2, TimersUtil.timersBeansList.size());
		assertEquals("Lights off", TimersUtil.timersBeansList.get(1).getName());
	}

	@Test
	public void selectOneButNameNamesACommandType() {
		assertEquals("Stop curtain", db.selectOneButName("Curtain_Stop"));
	}

	/**
	 * A command type with no row throws from the cursor instead of returning an empty name.
	 */
	@Test(expected = CursorIndexOutOfBoundsException.class)
	public void selectOneButNameOfAnUnknownTypeThrows() {
		db.selectOneButName("Fan_Fast");
	}

	@Test
	public void buildCmdAndCmd2StatsTranslateBetweenNamesAndValues() {
		assertEquals("*SELRELIO*COMMAND*10*3*2*CRC#", db.BuildCmd(10, 3, "Curtain_Stop"));
		assertEquals("", db.BuildCmd(10, 3, "Curtain_Half"));
		assertEquals("Curtain_Stop", db.Cmd2Stats(3, 2));
		assertEquals("", db.Cmd2Stats(3, 99));
	}

	@Test
	public void getCommandIconOfAStateOrNull() {
		// Type 1 in state 255 has an icon name; state 7 has none and gives null.
		assertEquals("light_on.png", db.getCommandIcon(1, 255));
		assertNull(db.getCommandIcon(1, 7));
	}

	@Test
	public void configureParametersReadAndUpdate() {
		assertEquals("8000", db.selectConfigureParameters("IntranetPort"));
		assertEquals("", db.selectConfigureParameters("NoSuchParameter"));
		db.updateConfigureParameters("FTP", "ftp.home.lan");
		assertEquals("ftp.home.lan", db.selectConfigureParameters("FTP"));
		db.updateConfigureParameters("FTP", null);
		assertEquals("null", db.selectConfigureParameters("FTP"));
	}
}
