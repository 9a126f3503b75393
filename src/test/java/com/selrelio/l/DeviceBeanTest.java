/*
 * Tests DeviceBean.ItemUpdate, which redraws a row from its device state using the bundled
 * database. Each test builds a row with an icon and a level text found by id, and a seek bar whose
 * id packs 0, type, device and 1. It then checks which drawable the icon got and, for a dimmer,
 * the bar and text.
 */
package com.selrelio.l;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smart.activity.AppHarness;
import com.smart.smarthome.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ItemUpdate redraws a row from the state's command name in the bundled database. */
public class DeviceBeanTest extends AppHarness {
	ImageView icon;
	TextView level;
	SeekBar bar;

	DeviceBean row(int type, int device, int state) {
		LinearLayout ll = new LinearLayout(RuntimeEnvironment.getApplication());
		icon = new ImageView(ll.getContext());
		icon.setId(R.id.dt_imgview);
		level = new TextView(ll.getContext());
		level.setId(R.id.dt2_txtview2);
		bar = new SeekBar(ll.getContext());
		// The bytes are listed as 0, type, device and 1, so each row's bar id depends on its type
		// and device.
		bar.setId(SysUtil.byteToInt2(new byte[]{0, (byte) type, (byte) device, 1}));
		ll.addView(icon);
		ll.addView(level);
		ll.addView(bar);
		DeviceBean bean = new DeviceBean();
		bean.setDeviceTypeID(type);
		bean.setDeviceID(device);
		bean.setState(state);
		// Itemll is set directly so ItemUpdate can find the three views inside it.
		bean.Itemll = ll;
		return bean;
	}

	/**
	 * Reads, through Robolectric's shadow, which drawable resource the icon was last given.
	 */
	int shown() {
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aLampShowsOnOnlyForLightOpen() {
		// start runs before any row is built, because ItemUpdate reads the bundled database.
		start();
		row(1, 1, 255).ItemUpdate();
		assertEquals(R.drawable.lamplight_on, shown());
		row(1, 1, 0).ItemUpdate();
		assertEquals(R.drawable.lamplight_off, shown());
	}

	@Test
	public void aDimmerSetsItsBarLevelAndIcon() {
		start();
		row(2, 2, 255).ItemUpdate();
		// State 255 puts level 16 on both the bar and the text, with the lamp on; state 0 gives 0
		// and the lamp off.
		assertEquals(16, bar.getProgress());
		assertEquals("16", level.getText().toString());
		assertEquals(R.drawable.lamplight_on, shown());
		row(2, 2, 0).ItemUpdate();
		assertEquals(0, bar.getProgress());
		assertEquals(R.drawable.lamplight_off, shown());
	}

	@Test
	public void aCurtainShowsItsPositionAndAnUnknownStateKeepsTheIcon() {
		start();
		DeviceBean curtain = row(3, 3, 3);
		curtain.ItemUpdate();
		assertEquals(R.drawable.curtain_close, shown());
		curtain.setState(2);
		curtain.ItemUpdate();
		assertEquals(R.drawable.curtain_stop, shown());
		// State 9 matches no command, so the icon stays curtain_stop from the earlier update.
		curtain.setState(9);
		curtain.ItemUpdate();
		assertEquals(R.drawable.curtain_stop, shown());
	}

	@Test
	public void aSocketThatIsOffShowsSocketOff() {
		start();
		// Type 4, device 6 in state 0 shows socket_off.
		row(4, 6, 0).ItemUpdate();
		assertEquals(R.drawable.socket_off, shown());
	}
}
