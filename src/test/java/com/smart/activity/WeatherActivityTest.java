/*
 * Tests the weather screen and its backup variant WeatherActivity_bak against a Cloud server
 * started on a free port for each test and passed to cloud(...). The city comes from the "city"
 * entry of the "settings" shared preferences, from the system property baidu.location.city, or for
 * the backup screen from the shadowed geocoder. Tests check which city ends up stored, which
 * requests reach cloud.requests and what each field shows.
 */
package com.smart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.smart.smarthome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import stub.cloud.Cloud;

public class WeatherActivityTest extends AppHarness {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Cloud cloud;

	@Before
	public void startCloud() throws Exception {
		// Port 0 lets Cloud take a free port, read back through getPort; answers come from
		// stubs/cloud/data.
		cloud = new Cloud(0, new File("stubs/cloud/data"));
		cloud.start();
		cloud("127.0.0.1:" + cloud.getPort());
	}

	@After
	public void stopCloud() {
		cloud.stop();
		// Clears the property so a located city does not carry into the next test.
		System.clearProperty("baidu.location.city");
	}

	/** Replaces the cloud with one whose only city answers the given body. */
	void cloudAnswers(String city, String body) throws Exception {
		// Stops the shared server first, then serves a folder holding only weather/<city>.xml, so
		// any other city finds no answer.
		cloud.stop();
		File data = folder.newFolder();
		new File(data, "weather").mkdir();
		Files.write(new File(data, "weather/" + city + ".xml").toPath(), body.getBytes(StandardCharsets.UTF_8));
		cloud = new Cloud(0, data);
		cloud.start();
		cloud("127.0.0.1:" + cloud.getPort());
	}

	String hangzhou() throws Exception {
		return new String(Files.readAllBytes(new File("stubs/cloud/data/weather/Hangzhou.xml").toPath()),
				StandardCharsets.UTF_8);
	}

	/** The backup screen, with GPS on or off and the network provider off. */
	WeatherActivity_bak openBackup(boolean gps) {
		start();
		// Sets the providers before the screen starts, so its setup sees GPS as asked and the
		// network provider off.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		ActivityController<WeatherActivity_bak> c = Robolectric.buildActivity(WeatherActivity_bak.class).setup();
		opened.add(c);
		return c.get();
	}

	void storeCity(String city) {
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putString("city", city).commit();
	}

	String storedCity() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getString("city", "");
	}

	WeatherActivity openWeather() {
		SelrelioActivity main = start();
		shadowOf(main).getNextStartedActivity();
		((LinearLayout) main.findViewById(R.id.scrollFun)).getChildAt(3).performClick();
		return follow(main, WeatherActivity.class);
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aStoredCityIsFetchedAndShown() throws Exception {
		storeCity("Hangzhou");
		WeatherActivity weather = openWeather();
		waitFor(() -> text(weather, R.id.tvCity).equals("Hangzhou"));

		assertEquals("8℃/15℃ Sunny", text(weather, R.id.tvToday));
		assertEquals("Humidity 45%", text(weather, R.id.tvTodayOther));
		assertEquals("更新时间:2026-12-12 19:30:00", text(weather, R.id.tvUpdateTime));
		assertEquals("6℃/13℃", text(weather, R.id.tvTomorrowTemp));
		assertEquals("Cloudy", text(weather, R.id.tvTomorrowWeather));
		assertEquals("East wind 2", text(weather, R.id.tvTomorrowWind));
		assertEquals("5℃/10℃", text(weather, R.id.tvAfterTomorrowTemp));
		assertEquals("Rain", text(weather, R.id.tvAfterTomorrowWeather));
		assertEquals("South wind 4", text(weather, R.id.tvAfterTomorrowWind));
	}

	@Test
	public void anEmptyFieldKeepsTheLaterFieldsInPlaceOnBothScreens() throws Exception {
		// A compact answer, with no white space between the elements, and today's weather empty.
		cloudAnswers("Hangzhou", hangzhou().replace("12月12日 Sunny", "").replaceAll(">\\s+<", "><"));
		storeCity("Hangzhou");
		// Both screens must give the same fields; the lambda can use the loop variable because it
		// is effectively final in each pass.
		for (Activity weather : new Activity[]{openWeather(), openBackup(false)}) {
			waitFor(() -> text(weather, R.id.tvAfterTomorrowWind).equals("South wind 4"));
			assertEquals("Hangzhou", text(weather, R.id.tvCity));
			assertEquals("Humidity 45%", text(weather, R.id.tvTodayOther));
			assertEquals("6℃/13℃", text(weather, R.id.tvTomorrowTemp));
			assertEquals("Cloudy", text(weather, R.id.tvTomorrowWeather));
		}
	}

	@Test
	public void aFixWithoutACityKeepsTheStoredCity() throws Exception {
		storeCity("Hangzhou");
		WeatherActivity weather = openWeather();
		waitFor(() -> text(weather, R.id.tvCity).equals("Hangzhou"));
		// A BDLocation built with null gives no city, so the stored city must stay and no second
		// request go out.
		weather.myListener.onReceiveLocation(new BDLocation(null));
		Thread.sleep(300);
		idle();
		assertEquals("Hangzhou", storedCity());
		// Only the request for the stored city on opening.
		assertEquals(1, cloud.requests.size());
	}

	@Test
	public void theLocatedCityWithoutItsSuffixIsSavedAndFetched() throws Exception {
		// The 市 suffix is dropped before the city is saved and fetched.
		System.setProperty("baidu.location.city", "Hangzhou市");
		WeatherActivity weather = openWeather();
		waitFor(() -> text(weather, R.id.tvCity).equals("Hangzhou"));
		assertEquals("Hangzhou", storedCity());
	}

	@Test
	public void withNoCityNothingIsRequested() throws Exception {
		WeatherActivity weather = openWeather();
		Thread.sleep(300);
		idle();
		assertTrue(cloud.requests.isEmpty());
		assertEquals("", text(weather, R.id.tvCity));
	}

	LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void theBackupScreenSavesTheGeocodedLocalityAndFetchesIt() throws Exception {
		WeatherActivity_bak weather = openBackup(true);
		Address address = new Address(Locale.CHINA);
		address.setLocality("Hangzhou市");
		// The geocoder returns this address for any location, so the fix only needs to come from
		// GPS.
		shadowOf(weather.geocoder).setFromLocation(Arrays.asList(address));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.27);
		fix.setLongitude(120.15);
		shadowOf(locations()).simulateLocation(fix);

		waitFor(() -> text(weather, R.id.tvCity).equals("Hangzhou"));
		assertEquals("Hangzhou", storedCity());
	}

	@Test
	public void theBackupScreenKeepsTheStoredCityWhenTheAddressHasNoLocality() throws Exception {
		storeCity("Hangzhou");
		shadowOf(openBackup(true).geocoder).setFromLocation(Arrays.asList(new Address(Locale.CHINA)));
		shadowOf(locations()).simulateLocation(new Location(LocationManager.GPS_PROVIDER));

		// Two requests: one for the stored city on opening and one after the fix, whose address
		// has no locality.
		waitFor(() -> cloud.requests.size() == 2);
		assertEquals("Hangzhou", storedCity());
		assertTrue(cloud.requests.get(1).endsWith("city=Hangzhou"));
	}

	@Test
	public void closingTheBackupScreenBeforeAFixStopsItsLocationUpdates() {
		WeatherActivity_bak weather = openBackup(true);
		// One listener while waiting for a fix; close must remove it.
		assertEquals(1, shadowOf(locations()).getLocationUpdateListeners().size());
		close(weather);
		assertTrue(shadowOf(locations()).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void theBackupScreenWithBothProvidersOffAsksForLocation() {
		openBackup(false);
		// With both providers off the screen only shows the toast and requests nothing.
		assertEquals("请开通定位功能", ShadowToast.getTextOfLatestToast());
		assertTrue(cloud.requests.isEmpty());
	}
}
