/*
 * Starts the app. It measures the display, reads preferences, copies the bundled database and
 * loads areas, device types, detector names and the saved background into shared state. It then
 * builds its gallery and function buttons, starts NetService and opens LoginActivity for a result.
 * A result of 1 closes this screen. Gallery taps open DeviceActivity with listtype 1 and areaid,
 * or listtype 2 and typeid, plus the tapped name as the title.
 */
package com.smart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.selrelio.l.AreaBean;
import com.selrelio.l.Commdata;
import com.selrelio.l.Dbclass;
import com.selrelio.l.DevicetypeBean;
import com.selrelio.l.SysUtil;
import com.selrelio.tool.AreaGalleryAdapter;
import com.selrelio.tool.BackageTransformationPXORDP;
import com.selrelio.tool.BackageUtil;
import com.selrelio.tool.SelrelioUtil;
import com.selrelio.tool.SocketConnectUtil;
import com.smart.smarthome.R;

import java.util.Timer;

/**
 * The start and main screen: loads the home from the bundled database, starts the gateway
 * connection and the login, and lists the areas, the device types and the other screens.
 */
public class SelrelioActivity extends Activity {
	public static Timer timer = null;

	/** The listener of Dbclass's command buttons. */
	public static View.OnClickListener uiclick = new Uiclick();

	View mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(R.layout.main, null);
		setContentView(mainView);
		Commdata.AppContext = this;
		SocketConnectUtil.selrelioContext = this;
		// Measuring comes first because the galleries built below read mainButSize from it.
		measure();
		// dbpath is the folder that holds the app's database files, ending in a slash, so dbpath +
		// dbname names the copied database file.
		Commdata.dbpath = getDatabasePath(Commdata.dbname).getParent() + "/";
		SysUtil sysutil = new SysUtil();
		// readSP fills the shared host and login fields from the data preferences before the login
		// screen opens.
		sysutil.readSP();
		sysutil.copydbfile();

		// One connection serves all the reads below and is closed once they are done; the
		// galleries are built afterwards from the shared lists alone.
		Dbclass db = new Dbclass();
		db.openDatabase();
		db.getBaseInfo();
		db.selectArea(Commdata.areabeans);
		// The list is static and outlives this activity, so it is cleared before a new onCreate in
		// the same process fills it again.
		Commdata.devicetypebeans.clear();
		db.selectDevicetype(Commdata.devicetypebeans);
		db.getDetectorsAllSecurityName();
		// This leaves the SkinImg parameter in BackageUtil.backageString, which the parse below
		// treats as a drawable resource id.
		db.selectConfigureParametersImage("SkinImg");
		db.closeDatabase();
		// An empty or non-numeric parameter makes parseInt throw, and an id that names no drawable
		// makes setBackgroundResource throw. Either way the catch keeps the layout's own
		// background.
		try {
			mainView.setBackgroundResource(Integer.parseInt(BackageUtil.backageString));
		} catch (Exception e) {
			// no background chosen yet
		}

		showAreas();
		showTypes();
		showFunctions();

		// NetService keeps running on its own after this. The login screen opens with request code
		// 0, and only its result code matters in onActivityResult.
		startService(new Intent(this, NetService.class));
		startActivityForResult(new Intent(this, LoginActivity.class), 0);

		// A notification can start this screen with a title and content. If either one is present
		// a dialog shows both, and the missing one is null.
		String title = getIntent().getStringExtra("notification_title");
		String content = getIntent().getStringExtra("notification_content");
		if (title != null || content != null) {
			new AlertDialog.Builder(this).setTitle(title).setMessage(content)
					.setPositiveButton(R.string.str_ok, null).show();
		}
	}

	/** The display sizes the other screens read. */
	void measure() {
		// Sizes are in px, and the derived ones use integer division. For example, 1280 px high at
		// density 2 is 640 dp, so mainButSize is 640 / 35 = 18 and the gallery height is 1280 / 12
		// = 106.
		Display display = getWindowManager().getDefaultDisplay();
		BackageUtil.interfaceWidth = display.getWidth();
		BackageUtil.interfaceHeight = display.getHeight();
		BackageUtil.windowDensity = getResources().getDisplayMetrics().density;
		BackageUtil.getScreenHeightDP = BackageTransformationPXORDP.px2dip(BackageUtil.interfaceHeight);
		SelrelioUtil.mainButSize = BackageUtil.getScreenHeightDP / 35;
		SelrelioUtil.areaButGalleryHeight = BackageUtil.interfaceHeight / 12;
		SelrelioUtil.areaButGalleryWidth01 = BackageUtil.interfaceWidth / 4;
		SelrelioUtil.areaButGalleryWidth02 = BackageUtil.interfaceWidth / 3;
	}

	void showAreas() {
		// Names are copied in list order, so a gallery position is also an index into
		// Commdata.areabeans.
		String[] names = new String[Commdata.areabeans.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = Commdata.areabeans.get(i).getAreaName();
		}
		showGallery(R.id.scrollArea, names, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is read when the tap happens, so its order must not change after the
				// gallery is built.
				AreaBean area = Commdata.areabeans.get(position);
				openDevices(1, "areaid", area.getAreaID(), area.getAreaName());
			}
		});
	}

	void showTypes() {
		String[] names = new String[Commdata.devicetypebeans.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = Commdata.devicetypebeans.get(i).getTypeDisplayName();
		}
		showGallery(R.id.scrollType, names, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DevicetypeBean type = Commdata.devicetypebeans.get(position);
				openDevices(2, "typeid", type.getTypeID(), type.getTypeDisplayName());
			}
		});
	}

	void showGallery(int id, String[] names, AdapterView.OnItemClickListener listener) {
		Gallery gallery = (Gallery) findViewById(id);
		// Text size is mainButSize plus 2. The adapter is final so the selection listener can mark
		// the selected item on it.
		final AreaGalleryAdapter adapter = new AreaGalleryAdapter(this, names, SelrelioUtil.mainButSize + 2);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(listener);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectItem(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * listtype tells DeviceActivity which extra holds the id: 1 with areaid, 2 with typeid.
	 */
	void openDevices(int listtype, String idName, int id, String title) {
		Intent intent = new Intent(this, DeviceActivity.class);
		intent.putExtra("listtype", listtype);
		intent.putExtra(idName, id);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/** One button each for the music, security, settings and weather screens. */
	void showFunctions() {
		LinearLayout scrollFun = (LinearLayout) findViewById(R.id.scrollFun);
		int[] titles = {R.string.music_title, R.string.security_title, R.string.settings_title,
				R.string.weather_title};
		// titles and screens are parallel arrays, so entry i of each belongs together, and both
		// must keep the same length and order.
		final Class<?>[] screens = {MusicActivity.class, SecurityActivity.class, SettingActivity.class,
				WeatherActivity.class};
		for (int i = 0; i < titles.length; i++) {
			Button button = new Button(this);
			button.setText(titles[i]);
			// A final copy per pass, so each button's listener opens its own screen.
			final Class<?> screen = screens[i];
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(SelrelioActivity.this, screen));
				}
			});
			scrollFun.addView(button);
		}
	}

	/** LoginActivity answers 1 when the user chose to leave the app. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the canceled result 0 when the user backs out, keeps this
		// screen.
		if (resultCode == 1) {
			finish();
		}
	}
}
