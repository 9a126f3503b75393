/*
 * Checks what start leaves behind: the database file on disk, the two rooms and three device types
 * loaded into Commdata and shown in the main screen's galleries, NetService started and the login
 * screen started for a result. The second test picks a room and reads the extras handed to the
 * device list.
 */
package com.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;

import com.selrelio.l.Commdata;
import com.smart.smarthome.R;

import org.junit.Test;

import java.io.File;

public class StartTest extends AppHarness {

	@Test
	public void startLoadsTheHomeStartsTheServiceAndOpensTheLogin() {
		SelrelioActivity activity = start();

		assertTrue(new File(Commdata.dbpath + Commdata.dbname).exists());
		Gallery areas = (Gallery) activity.findViewById(R.id.scrollArea);
		assertEquals(2, areas.getAdapter().getCount());
		assertEquals("Living room", Commdata.areabeans.get(0).getAreaName());
		Gallery types = (Gallery) activity.findViewById(R.id.scrollType);
		assertEquals(3, types.getAdapter().getCount());
		assertEquals("Lights", Commdata.devicetypebeans.get(0).getTypeDisplayName());

		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(NetService.class.getName(), service.getComponent().getClassName());
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void pickingAnAreaOpensItsDeviceList() {
		SelrelioActivity activity = start();
		// Drains an activity already started, so the next one read comes from the pick.
		shadowOf(activity).getNextStartedActivity();
		Gallery areas = (Gallery) activity.findViewById(R.id.scrollArea);
		// Position 1 is the second room, Bedroom, whose areaid is 2.
		areas.performItemClick(null, 1, 1);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("listtype", 0));
		assertEquals(2, intent.getIntExtra("areaid", 0));
		assertEquals("Bedroom", intent.getStringExtra("title"));
	}
}
