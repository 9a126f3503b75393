/*
 * Drives the music screen, opened from the main screen's first function button, and checks the
 * command strings each control sends to the harness's gateway and how the screen reacts to what
 * comes back. openMusic gives a bare screen, withSongs one with the gateway's three songs (a.mp3,
 * b.mp3, c.mp3) loaded, and image reads which drawable resource an ImageView shows. Commands and
 * gateway state are checked through waitForSent and waitFor rather than at once, and the shake
 * test relies on sleeps to space its sensor readings in time.
 */
package com.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smart.smarthome.R;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class MusicActivityTest extends AppHarness {

	MusicActivity openMusic(SelrelioActivity main) {
		// Drains any activity intent main has already started, so follow below reads the one
		// started by the click.
		shadowOf(main).getNextStartedActivity();
		((LinearLayout) main.findViewById(R.id.scrollFun)).getChildAt(0).performClick();
		return follow(main, MusicActivity.class);
	}

	/** Opens the music screen and loads the gateway's song list. */
	MusicActivity withSongs(SelrelioActivity main) throws Exception {
		MusicActivity music = openMusic(main);
		click(music, R.id.btn_refresh);
		// The list counts as loaded only once its adapter holds all three songs; the null check
		// comes first because there is no adapter before the first reply.
		waitFor(() -> music.mp3list.getAdapter() != null && music.mp3list.getAdapter().getCount() == 3);
		return music;
	}

	int image(MusicActivity music, int id) {
		// getCreatedFromResId gives the resource id the drawable was made from, so tests can
		// compare it with R.drawable constants.
		return shadowOf(((ImageView) music.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void refreshLoadsTheSongListShowsAChangedListAndTheNextOpeningShowsIt() throws Exception {
		SelrelioActivity main = startLoggedIn();
		MusicActivity music = withSongs(main);
		ListView list = music.mp3list;
		// Row 1 renders the second of the three songs.
		assertEquals("b.mp3", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		gateway.songs.add("d.mp3");
		click(music, R.id.btn_refresh);
		// The refresh picks up the added song, taking the count from 3 to 4.
		waitFor(() -> list.getCount() == 4);

		// A refresh while the gateway's music server is down keeps the list, on screen and cached.
		gateway.stop();
		click(music, R.id.btn_refresh);
		// With the server down there is no reply to wait for, so the test sleeps and then runs
		// idle before checking that the list still holds 4.
		Thread.sleep(1000);
		idle();
		assertEquals(4, list.getAdapter().getCount());
		music.finish();
		// The new screen shows 4 while the gateway is stopped, so the list must come from what the
		// screen kept, not from a new fetch.
		MusicActivity again = openMusic(main);
		assertEquals(4, again.mp3list.getAdapter().getCount());
	}

	@Test
	public void aSongListSentOverTheConnectionIsShownAndPlayedUntilARefresh() throws Exception {
		MusicActivity music = withSongs(startLoggedIn());
		ListView list = music.mp3list;
		// A list pushed over the connection replaces the loaded one; two names split by a newline
		// give two rows.
		gateway.sendAll("*JOYRILL*MP3*x.mp3\ny.mp3#");
		waitFor(() -> list.getCount() == 2);
		assertEquals("y.mp3", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		// Picks row 1 of the pushed list, so PLAY carries y.mp3; the trailing 2 is the mode, which
		// theFourModes maps to list circulation.
		list.performItemClick(null, 1, 1);
		waitForSent("*JOYRILL*MP3*PLAY*y.mp3*2*CRC#");
		click(music, R.id.btn_refresh);
		// A refresh brings back the gateway's own three songs in place of the pushed two.
		waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void aPickSendsPlayWithTheSongAndTheMode() throws Exception {
		MusicActivity music = withSongs(startLoggedIn());
		music.mp3list.performItemClick(null, 1, 1);
		waitForSent("*JOYRILL*MP3*PLAY*b.mp3*2*CRC#");
		// After a pick the button shows pause, which is why the next press sends PAUSE.
		assertEquals(R.drawable.btn_music_pause_selector, image(music, R.id.image_startAndStop));
		waitFor(() -> gateway.playState.equals("playing") && gateway.playing.equals("b.mp3"));

		// The next press pauses the picked song.
		click(music, R.id.image_startAndStop);
		waitForSent("*JOYRILL*MP3*PAUSE**CRC#");
		waitFor(() -> gateway.playState.equals("paused"));
	}

	@Test
	public void playPauseStopPreviousAndNext() throws Exception {
		MusicActivity music = withSongs(startLoggedIn());
		click(music, R.id.image_startAndStop);
		// With nothing picked, the first press plays the first song, a.mp3.
		waitForSent("*JOYRILL*MP3*PLAY*a.mp3*2*CRC#");
		click(music, R.id.image_startAndStop);
		waitForSent("*JOYRILL*MP3*PAUSE**CRC#");
		assertEquals(R.drawable.btn_music_play_selector, image(music, R.id.image_startAndStop));
		// PREV on the first song highlights the last and NEXT on the last the first, as the
		// gateway wraps.
		click(music, R.id.img_otherlast);
		waitForSent("*JOYRILL*MP3*PREV**CRC#");
		// The highlight moves right after PREV is sent: from song 0 it wraps to 2, the last of
		// three.
		assertEquals(2, music.mp3list.getCheckedItemPosition());
		waitFor(() -> gateway.playing.equals("c.mp3"));
		click(music, R.id.img_othernext);
		waitForSent("*JOYRILL*MP3*NEXT**CRC#");
		assertEquals(0, music.mp3list.getCheckedItemPosition());
		click(music, R.id.img_stop);
		waitForSent("*JOYRILL*MP3*STOP**CRC#");
		waitFor(() -> gateway.playState.equals("stopped"));
	}

	@Test
	public void theFourModes() throws Exception {
		MusicActivity music = openMusic(startLoggedIn());
		// Each pair is a control id and the number its MODE command carries; the last one clicked,
		// single cycle, leaves the gateway at mode 4.
		int[][] modes = {{R.id.ll_single_play, 1}, {R.id.btn_order_play, 3}, {R.id.ll_list_circulation, 2},
				{R.id.btn_single_cycle, 4}};
		for (int[] mode : modes) {
			click(music, mode[0]);
			waitForSent("*JOYRILL*MP3*MODE*" + mode[1] + "**CRC#");
		}
		waitFor(() -> gateway.playMode == 4);
	}

	@Test
	public void theVolumeBarAndThePopUpMuteAndUnmute() throws Exception {
		MusicActivity music = openMusic(startLoggedIn());
		music.sbarVolume.setProgress(0);
		// Setting progress alone sends nothing; the VOLUME command goes when the seek bar
		// listener's onStopTrackingTouch runs, as at the end of a drag.
		shadowOf(music.sbarVolume).getOnSeekBarChangeListener().onStopTrackingTouch(music.sbarVolume);
		waitForSent("*JOYRILL*MP3*VOLUME*0 1*CRC#");
		assertEquals(R.drawable.btn_music_volume_mute, image(music, R.id.btn_volume));

		// The volume button opens a pop-up whose button but_of reads off while sound is on and
		// sends MUTE.
		click(music, R.id.btn_volume);
		Button mute = music.but_of;
		assertEquals(music.getString(R.string.music_dialog_off), mute.getText().toString());
		mute.performClick();
		waitForSent("*JOYRILL*MP3*MUTE*50 0*CRC#");
		waitFor(() -> gateway.muted);

		click(music, R.id.btn_volume);
		// With sound muted, the same pop-up button reads on and sends VOLUME with the flag 1.
		assertEquals(music.getString(R.string.music_dialog_on), music.but_of.getText().toString());
		music.but_of.performClick();
		waitForSent("*JOYRILL*MP3*VOLUME*50 1*CRC#");
		waitFor(() -> !gateway.muted);
	}

	@Test
	public void playWithNoSongShowsNoService() throws Exception {
		MusicActivity music = openMusic(startLoggedIn());
		click(music, R.id.image_startAndStop);
		click(music, R.id.image_startAndStop);
		// Two presses with no song loaded end in the no-service toast.
		assertEquals(music.getString(R.string.music_noservice), ShadowToast.getTextOfLatestToast());
	}

	void shake(MusicActivity music) {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// onSensorChanged is called directly with an accelerometer reading of 20 on x and 9 on z,
		// which the screen takes as a shake.
		music.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[]{20, 0, 9}).build());
	}

	@Test
	public void oneShakeSendsNextAndTwoShakesPause() throws Exception {
		MusicActivity music = withSongs(startLoggedIn());
		// Picks the last song, c.mp3, so the NEXT from the shake wraps to the first.
		music.mp3list.performItemClick(null, 2, 2);
		shake(music);
		waitForSent("*JOYRILL*MP3*NEXT**CRC#");
		// NEXT on the last song highlights the first.
		waitFor(() -> music.mp3list.getCheckedItemPosition() == 0);
		// Spaces this shake from the pair below, which are 250 ms apart and must count as two
		// shakes.
		Thread.sleep(400);

		gateway.received.clear();
		shake(music);
		Thread.sleep(250);
		shake(music);
		waitForSent("*JOYRILL*MP3*PAUSE**CRC#");
		waitFor(() -> image(music, R.id.image_startAndStop) == R.drawable.btn_music_play_selector);
		// Only PAUSE may go out for the pair; the first shake of the two must not also send NEXT.
		assertTrue(gateway.received.stream().noneMatch(m -> m.contains("NEXT")));

		// The next shake resumes, with one PAUSE however many strong readings it gives.
		Thread.sleep(400);
		gateway.received.clear();
		// Three readings in a row stand for one strong shake.
		for (int reading = 0; reading < 3; reading++) {
			shake(music);
		}
		waitForSent("*JOYRILL*MP3*PAUSE**CRC#");
		// Sleeps and idles past the time in which another PAUSE could still be sent, then counts
		// exactly one.
		Thread.sleep(700);
		idle();
		Thread.sleep(200);
		assertEquals(1, gateway.received.stream().filter(m -> m.contains("PAUSE")).count());
	}
}
