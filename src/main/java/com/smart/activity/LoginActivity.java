/*
 * Shows the login screen, restores the saved device ID, user name, password, addresses and check
 * box choices, and logs in through a background service that it reaches by broadcasts. Pressing
 * login saves the fields and asks a cloud host, on a worker thread, for the server's addresses and
 * port. The result goes to the mhdl handler, which fills the fields and asks the service to
 * connect, first to the LAN address and then, if that fails, to the outer address. BCReceiver
 * turns the service's connection and reply broadcasts into handler messages: a connection leads to
 * sendlogin, and an accepted reply stores the user and address, sends a state command for the
 * first area and closes the screen. Two drop-down popups list saved addresses and user names from
 * DBHelper and let the user pick or delete rows.
 */
package com.smart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.l.Commdata;
import com.selrelio.l.DBHelper;
import com.selrelio.l.Dbclass;
import com.selrelio.l.SysUtil;
import com.selrelio.tool.BackageTransformationPXORDP;
import com.selrelio.tool.BackageUtil;
import com.selrelio.tool.HttpUtil;
import com.selrelio.tool.SelrelioUtil;
import com.selrelio.tool.SocketConnectUtil;
import com.selrelio.tool.UserPws;
import com.selrelio.tool.logIpUtil;
import com.selrelio.view.MyButton;
import com.smart.smarthome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends Activity {

	/**
	 * Device ID, user name, password, outer address, port and LAN address fields; the login,
	 * connection and cloud lookup steps read their text directly, so whatever is on screen at that
	 * moment is what gets sent and saved.
	 */
	EditText login_username, login_pws, server_addrs, server_port,et_deviceid,server_addrs_lan;
	MyButton login_btn;
	MyButton btn_login_guest;
	LinearLayout server_set_layout;
	public int numberIP;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it receives the service's connection
	 * state and login replies.
	 */
	BCReceiver bcr = new BCReceiver();
	/**
	 * Spinner shown while connecting and logging in; it is dismissed when a reply arrives or when
	 * the outer address attempt also fails.
	 */
	ProgressDialog pdLogin;
	SoundPool soundPool = null;
	CheckBox checkBoxAutomaticlogon = null, checkBoxRememberPws = null;
	/**
	 * Id of the success sound, returned by soundPool.load in into() and passed to play() in
	 * handler message 0.
	 */
	int soundID = 0;
	Dbclass dbclass;
	LinearLayout setloginconfigurelayout,layoutnamepwdview;
	MyButton setbutloginconfigure;
	LinearLayout linearLayout_bk_login = null;
	/**
	 * True while the user name and password panel is showing, false while the server settings
	 * panel is showing; the two settings buttons in into() flip it.
	 */
	boolean butloginconfigure = true;
	MyButton imageButLoginSet = null;
	/**
	 * Chooses the address the next connnet() uses: 0 means the LAN field, any other value the
	 * outer address field. It is reset to 0 for each login attempt and raised to 1 after a failed
	 * LAN connection, so each attempt tries at most two addresses.
	 */
	int login_ip_type = 0;
	
	//声明记录框变量
	PopupWindow popupWindowIp;
	PopupWindow popupWindowUserName;
	Button but_PullDown,but_username;
	//声明输入框宽度
	int editTextWidth;
	//声明DBhelper
	public DBHelper dbHelper;
	//声明记录表中imei、备注、密码、是否记住密码
	String imeiDB;
	String userNameDB;
	String userPwsDB;
	int checkBoxRememberPwsDB;
	
	/**
	 * Raw reply from the cloud address lookup, written by the worker thread and read by handler
	 * message 100; it may be null when the request returns nothing.
	 */
	String htmlContent = "";
	
	
	/**
	 * Runs on the main thread and drives the login sequence: 100 means the cloud lookup finished,
	 * 1 means the service reported a connection state, 0 means a login reply is waiting in
	 * Commdata.netbackstr.
	 */
	Handler mhdl = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The fields are read again here, when the reply arrives rather than when the button
			// was pressed, so the saved record holds whatever is on screen at this moment.
			case 0:
				// 登陆信息反馈
				pdLogin.dismiss();
				//获得输入的IMEI，用户名，密码
				imeiDB=et_deviceid.getText().toString();
				userNameDB=login_username.getText().toString();
				userPwsDB=login_pws.getText().toString();
				//判断是否记住密码
				if (checkBoxRememberPws.isChecked()) {
					checkBoxRememberPwsDB=1;
				}else {
					checkBoxRememberPwsDB=0;
					// With remember off, the saved user row gets an empty password; the user name
					// drop-down later reads this row's flag to decide whether to refill or clear
					// the password field.
					userPwsDB="";
				}
				// The first two accepted replies run the same steps and differ only in the admin
				// flag, which is true here and false in the second branch. Each plays the sound,
				// sends broadcast 99, stores the user row and the address, starts the area thread
				// and closes the screen. Any reply other than these three only dismisses the
				// spinner.
				if (Commdata.netbackstr.equalsIgnoreCase("*JOYRILL*ADMIN#")) {
					Commdata.loginflag = true;
					SelrelioUtil.selrelioAdminUser = true;
					soundPool.play(soundID, 1, 1, 1, 0, 1f);
					SysUtil.sendBC(99, "1");
					//已经登陆成功，保存用户记录
					dbHelper.insertUserName(imeiDB,userNameDB,userPwsDB,checkBoxRememberPwsDB);
					saveAddresses();
					// Started just before finish(); the thread uses only Commdata and SysUtil, so
					// it can still send after the activity has closed.
					new MySetArea01Thread().start();
					finish();
				} else if (Commdata.netbackstr.equalsIgnoreCase("*JOYRILL*LIMIT#")) {
					Commdata.loginflag = true;
					SelrelioUtil.selrelioAdminUser = false;
					soundPool.play(soundID, 1, 1, 1, 0, 1f);
					SysUtil.sendBC(99, "1");
					//已经登陆成功，保存用户记录
					dbHelper.insertUserName(imeiDB,userNameDB,userPwsDB,checkBoxRememberPwsDB);
					saveAddresses();
					new MySetArea01Thread().start();
					finish();
				} else if (Commdata.netbackstr.equalsIgnoreCase("*SELRELIO*PASSWD ERROR#")) {
					Toast.makeText(Commdata.AppContext, getString(R.string.msg_login_err), 3000).show();
					// Re-enables the inputs so the user can correct the password and press login
					// again.
					uiitems(true);
				}
				break;
			case 1:
				Log.e("loginactivity","Commdata.netconned_flag:"+Commdata.netconned_flag);
				// Reached after every connect attempt. If connected, it goes straight to
				// sendlogin. A failed LAN try (type 0) raises the type to 1 and retries with the
				// outer address. A failed outer try closes the spinner. Example: LAN fails, type
				// goes 0 to 1 and connnet sends the outer address; if that fails too, the dialog
				// is dismissed.
				if (Commdata.netconned_flag) {
					sendlogin();
				} else {
					if (login_ip_type == 0) {
						login_ip_type++;
						connnet();
					}else{
						pdLogin.dismiss();
					}
				}
				break;			
			case 100:
				if(htmlContent!=null)
				{
					// The reply is split on ';' and used only when it has at least five fields:
					// field 3 fills the outer address, field 2 the LAN address and field 4 the
					// port, while fields 0 and 1 are ignored. Example: "a;b;L;W;8000" gives LAN L,
					// outer W and port 8000. A one-field reply such as an error text leaves the
					// saved values in place.
					String[] arrContent = htmlContent.split(";");
					if(arrContent.length>=5)
					{
						server_addrs.setText(arrContent[3]);
						server_addrs_lan.setText(arrContent[2]);
						server_port.setText(arrContent[4]);
						
						Log.e("loginactivity", "arrContent[2]:" + arrContent[2] + " arrContent[3]:" + arrContent[3]+" arrContent[4]:" + arrContent[4]);
					}
				}
				try {
					// Each new attempt starts from the LAN address, and the current check box
					// choices are copied into the Commdata flags.
					login_ip_type=0;
					if (checkBoxAutomaticlogon.isChecked()) {
						Commdata.logonAutomatic = true;
					} else {
						Commdata.logonAutomatic = false;
					}
					if (checkBoxRememberPws.isChecked()) {
						Commdata.Rememberpsw = true;
					} else {
						Commdata.Rememberpsw = false;
					}
					// A non-numeric port throws NumberFormatException, which the catch below turns
					// into the same port error toast as a port at or above
					// SocketConnectUtil.interPortMax. If the service is already connected, the
					// connect step is skipped and the login command goes out at once.
					if (Integer.parseInt(server_port.getText().toString()) < SocketConnectUtil.interPortMax) {
						pdLogin.show();
						if (!Commdata.netconned_flag) {
							connnet();
						} else {
							sendlogin();
						}
					} else {

						Toast.makeText(LoginActivity.this, getString(R.string.login_port_error), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

					Toast.makeText(LoginActivity.this, getString(R.string.login_port_error), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 在新的线程中运行，用于下载云端ip
	 */
	Runnable runGetDeviceInfo = new Runnable() {
		@Override
		public void run() {
			// Runs off the main thread because HttpUtil.post makes a network request, and it reads
			// the IMEI from the field at run time. The result is handed to mhdl as message 100,
			// which goes on to connect even when the lookup returned nothing.
			String strUrl = "http://" + Commdata.cloud_host_addrs + "/api/?action=getip&imei="+ et_deviceid.getText().toString();
			htmlContent = HttpUtil.post(strUrl);
			System.out.println("strUrl:"+strUrl+" content:" + htmlContent);
			Message msg = new Message();
			msg.what = 100;
			mhdl.sendMessage(msg);
		}
	};
     
	
	//IP表的adapter
	public void viewIp(List<String> listIp) {
		// Builds a fresh popup on each call and replaces popupWindowIp, so callers run it again
		// after the address table changes. Each address becomes a one-entry map under the key ip,
		// the key that IpAdapter reads back.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < listIp.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ip", listIp.get(i));
			list.add(map);
		}
		IpAdapter ipAdapter = new IpAdapter(this, list, R.layout.log_ip_listview, new String[] { "ip" }, new int[] { R.id.textIP });
		ListView listViewIpView = new ListView(this);
		listViewIpView.setAdapter(ipAdapter);
		//设置listView背景透明
		listViewIpView.setCacheColorHint(Color.TRANSPARENT);
		// The width matches the edit fields. The popup is not focusable, so focus and the keyboard
		// stay with the edit fields, and outside touches do not close it; dismissPopupWindow and
		// the arrow buttons close it instead.
		popupWindowIp = new PopupWindow(listViewIpView, editTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindowIp.setFocusable(false);
		popupWindowIp.setOutsideTouchable(false);
		popupWindowIp.setBackgroundDrawable(getResources().getDrawable(R.drawable.iplistbk));		
	}

	void into() {
		
		// display is set true here and in onStart, onRestart and onResume, and false in onPause
		// and onStop, so it follows whether this screen is in the foreground.
		SocketConnectUtil.display = true;
		//new DBHelper实例
		dbHelper=new DBHelper(this);
		linearLayout_bk_login = (LinearLayout) findViewById(R.id.linearLayout_bk_login);
		//点设置按钮，隐藏用户名和密码，显示登陆配置
		imageButLoginSet = (MyButton) findViewById(R.id.imageButLoginSet);
		imageButLoginSet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (butloginconfigure) {
					butloginconfigure = false;
					setloginconfigurelayout.setVisibility(View.VISIBLE);
					layoutnamepwdview.setVisibility(View.GONE);
				}
			}
		});
		setloginconfigurelayout = (LinearLayout) findViewById(R.id.setloginconfigurelayout);
		layoutnamepwdview = (LinearLayout) findViewById(R.id.layoutnamepwdview);
		setbutloginconfigure = (MyButton) findViewById(R.id.setbutloginconfigure);
		setbutloginconfigure.setOnClickListener(new View.OnClickListener() {
			//隐藏登陆配置，显示用户名和密码
			public void onClick(View v) {
				if (!butloginconfigure) {
					butloginconfigure = true;
					setloginconfigurelayout.setVisibility(View.GONE);
					layoutnamepwdview.setVisibility(View.VISIBLE);
				}
			}
		});
		checkBoxAutomaticlogon = (CheckBox) findViewById(R.id.checkBoxAutomaticlogon);
		checkBoxRememberPws = (CheckBox) findViewById(R.id.checkBoxRememberPws);
		
		// These listeners are attached before onCreate restores the boxes, so restoring a stored
		// choice writes the same value straight back to the parameter table.
		checkBoxRememberPws.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					dbclass.setParaValue("IsSavePassword", "True");
				} else {
					dbclass.setParaValue("IsSavePassword", "False");
				}
				Log.e("loginactivity","checkBoxRememberPws:"+isChecked);
			}
		});

		checkBoxAutomaticlogon.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					dbclass.setParaValue("IsAutoLogin", "True");
				} else {
					dbclass.setParaValue("IsAutoLogin", "False");
				}
				Log.e("loginactivity","checkBoxAutomaticlogon:"+isChecked);
			}
		});

		login_btn = (MyButton) findViewById(R.id.login_btn);
		btn_login_guest = (MyButton) findViewById(R.id.btn_login_guest);
		server_set_layout = (LinearLayout) findViewById(R.id.server_set_layout);
		et_deviceid = (EditText) findViewById(R.id.et_deviceid);
		login_username = (EditText) findViewById(R.id.login_username);
		login_pws = (EditText) findViewById(R.id.login_pws);	
		server_addrs = (EditText) findViewById(R.id.server_addrs);
		server_addrs_lan = (EditText) findViewById(R.id.server_lan_addrs);
		server_port = (EditText) findViewById(R.id.server_port);
		
		// 编辑框焦点变化时关闭下拉框
		
		login_username.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				dismissPopupWindow();
			}
		});
		
		login_pws.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				dismissPopupWindow();
			}
		});
		
		server_addrs.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				dismissPopupWindow();
			}
		});
		
		server_addrs_lan.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				dismissPopupWindow();
			}
		});
		
		server_port.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				dismissPopupWindow();
			}
		});
	
		// 设置相应控件的宽度
		editTextWidth = (int) (BackageUtil.interfaceWidth / 1.4);
		// The width is BackageUtil.interfaceWidth divided by 1.4, with a floor taken from
		// dip2px(200). Example: 1080 / 1.4 gives 771 after truncation, while 280 gives 200, which
		// the floor raises to dip2px(200) when that is larger. The same value sizes the login
		// button, all six fields and both popups.
		int number = BackageTransformationPXORDP.dip2px(200);
		if (editTextWidth < number) {
			editTextWidth = number;
		}
		login_btn.setMinimumWidth(editTextWidth);
		login_btn.setMaxWidth(editTextWidth);
		et_deviceid.setMaxWidth(editTextWidth);
		et_deviceid.setMinimumWidth(editTextWidth);
		login_username.setMaxWidth(editTextWidth);
		login_username.setMinimumWidth(editTextWidth);
		login_pws.setMaxWidth(editTextWidth);
		login_pws.setMinimumWidth(editTextWidth);
		server_addrs.setMaxWidth(editTextWidth);
		server_addrs.setMinimumWidth(editTextWidth);
		server_addrs_lan.setMaxWidth(editTextWidth);
		server_addrs_lan.setMinimumWidth(editTextWidth);
		server_port.setMaxWidth(editTextWidth);
		server_port.setMinimumWidth(editTextWidth);

		// The pool plays one stream at a time on the notification volume; the handler's play()
		// uses the id that load returns below.
		soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 1);

		soundID = soundPool.load(this, R.raw.opera, 0);

		// Set onclicklistener;
		login_btn.setOnClickListener(new muiclick());
		btn_login_guest.setOnClickListener(new muiclick());

		// 获得下拉框掉下按钮以及输入箱内的下拉按钮
		but_PullDown = (Button) findViewById(R.id.but_PullDown);
		// Toggles the saved address popup under the outer address field, closing the user name
		// popup first so only one list is open. Rows come from the internet table when
		// public_host_flag is set and from the LAN table otherwise. A hidden popup is rebuilt
		// before it is shown so new or deleted rows appear. Arrow 02 marks the list open, arrow 01
		// closed, and an empty table gives the no-records toast.
		but_PullDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果备注选择框处于显示状态，则关闭它
				if (popupWindowUserName!=null&&popupWindowUserName.isShowing()) {
					popupWindowUserName.dismiss();
					but_username.setBackgroundResource(R.drawable.login_input_arrow01);
				}
				//得到记录条数
				if (Commdata.public_host_flag) {
					numberIP = dbHelper.queryAllInternetIP().size();
				} else {
					numberIP = dbHelper.queryAllLanIP().size();
				}
				if (popupWindowIp!=null) {
					if (numberIP > 0) {
						if (!popupWindowIp.isShowing()) {
							if (Commdata.public_host_flag) {
								viewIp(dbHelper.queryAllInternetIP());
							} else {
								viewIp(dbHelper.queryAllLanIP());
							}
							popupWindowIp.showAsDropDown(server_addrs);
							but_PullDown.setBackgroundResource(R.drawable.login_input_arrow02);
						} else {
							popupWindowIp.dismiss();
							but_PullDown.setBackgroundResource(R.drawable.login_input_arrow01);
						}
					}else {
						Toast.makeText(LoginActivity.this, getString(R.string.login_norecords), Toast.LENGTH_SHORT).show();
						but_PullDown.setBackgroundResource(R.drawable.login_input_arrow01);
					}
				} else {
					if (numberIP > 0) {						
						if (Commdata.public_host_flag) {	
							viewIp(dbHelper.queryAllInternetIP());
						} else {
							viewIp(dbHelper.queryAllLanIP());
						}
						if (!popupWindowIp.isShowing()) {
							popupWindowIp.showAsDropDown(server_addrs);
							but_PullDown.setBackgroundResource(R.drawable.login_input_arrow02);
						} else {
							popupWindowIp.dismiss();
							but_PullDown.setBackgroundResource(R.drawable.login_input_arrow01);
						}
					} else {
						Toast.makeText(LoginActivity.this, getString(R.string.login_norecords), Toast.LENGTH_SHORT).show();
						but_PullDown.setBackgroundResource(R.drawable.login_input_arrow01);
					}
				}
			}
		});

		// 用户名备注记录处理
		but_username = (Button) findViewById(R.id.but_username);
		// Works the same way for the saved user name popup under the user name field, and closes
		// the address popup first.
		but_username.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果IP选择框处于显示状态，则关闭它
				if (popupWindowIp!=null&&popupWindowIp.isShowing()) {
					popupWindowIp.dismiss();
					but_PullDown.setBackgroundResource(R.drawable.login_input_arrow01);
				}
				//刷新弹出的备注记录框
				if (popupWindowUserName != null) {
					if (popupWindowUserName.isShowing()) {						
						popupWindowUserName.dismiss();
						but_username.setBackgroundResource(R.drawable.login_input_arrow01);
					}else {						
						if (dbHelper.queryAllUserName().size()>0) {
							viewUserName(dbHelper.queryAllUserName());
							popupWindowUserName.showAsDropDown(login_username);
							but_username.setBackgroundResource(R.drawable.login_input_arrow02);
						}else {
							popupWindowUserName.dismiss();
							but_username.setBackgroundResource(R.drawable.login_input_arrow01);
							Toast.makeText(LoginActivity.this.getApplicationContext(), getString(R.string.login_norecords), Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					if (dbHelper.queryAllUserName().size()>0) {
						viewUserName(dbHelper.queryAllUserName());
						if (!popupWindowUserName.isShowing()) {
							popupWindowUserName.showAsDropDown(login_username);
							but_username.setBackgroundResource(R.drawable.login_input_arrow02);
						} else {
							popupWindowUserName.dismiss();
							but_username.setBackgroundResource(R.drawable.login_input_arrow01);
						}
					}else {
						Toast.makeText(LoginActivity.this.getApplicationContext(), getString(R.string.login_norecords), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		
		
		// Cancelable, so the user can back out of a login that gets no reply.
		pdLogin = new ProgressDialog(this);
		pdLogin.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdLogin.setTitle(getString(R.string.login_ui_prgdlg_title));
		pdLogin.setIndeterminate(false);
		pdLogin.setCancelable(true);
		// The password is kept in userPwsDB but shown only when IsSavePassword is stored as True.
		// getParaValue results are compared with equals, so these keys must return non-null
		// values.
		login_username.setText(dbclass.getParaValue("LastUserName"));
		userPwsDB=dbclass.getParaValue("LastPassword");	
		et_deviceid.setText(dbclass.getParaValue("IMEI"));
		if (dbclass.getParaValue("IsSavePassword").equals("True")) {
			login_pws.setText(userPwsDB);
		}else {
			login_pws.setText("");
		}
		//设置layout
		if(butloginconfigure)
		{
			// Both branches leave the name and password panel showing and the flag true, so the
			// screen opens on that panel.
			setloginconfigurelayout.setVisibility(View.GONE);
			layoutnamepwdview.setVisibility(View.VISIBLE);
		}else {
			butloginconfigure = true;
			setloginconfigurelayout.setVisibility(View.GONE);
			layoutnamepwdview.setVisibility(View.VISIBLE);
		}
	}

	// 用户名备注記錄的Adapter
	public void viewUserName(List<String> listIp) {
		// Builds a new user name popup with each name under the key name; UserNameAdapter reads
		// each row's text from that key itself.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < listIp.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", listIp.get(i));
			list.add(map);
		}
		UserNameAdapter userNameAdapter = new UserNameAdapter(this, list, R.layout.log_ip_listview, new String[] { "ip" }, new int[] { R.id.textIP });
		ListView listView = new ListView(this);
		listView.setAdapter(userNameAdapter);
		//设置listView背景透明
		listView.setCacheColorHint(Color.TRANSPARENT);
		popupWindowUserName = new PopupWindow(listView, editTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);			
		popupWindowUserName.setFocusable(false);
		popupWindowUserName.setOutsideTouchable(false);
		popupWindowUserName.setBackgroundDrawable(getResources().getDrawable(R.drawable.iplistbk));		
	}	

	// Activitiy loading.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginlayout);
		
		// dbclass must exist before into(), which reads saved values through it. into() must in
		// turn run before sethostinfo and the check box restores, which use the views it looks up.
		if (dbclass == null) {
			dbclass = new Dbclass();
		}

		into();
		// Registered before any connect or login step can start, so the service's replies to the
		// auto-login below reach BCReceiver.
		registerBroadcastReceiver();
		sethostinfo(Commdata.public_host_flag);

		if (dbclass.getParaValue("IsAutoLogin").equals("True")) {
			checkBoxAutomaticlogon.setChecked(true);
		} else {
			checkBoxAutomaticlogon.setChecked(false);
		}
		
		// Auto-login runs only when both remember-password and auto-login are stored as True. It
		// takes the same port check and connect-or-send path as handler message 100, but skips the
		// cloud lookup and uses the addresses that sethostinfo loaded.
		if (dbclass.getParaValue("IsSavePassword").equals("True")) {
			checkBoxRememberPws.setChecked(true);
			if (checkBoxAutomaticlogon.isChecked()) {
				try {
					if (login_username.getText().toString().equals("superman") && login_pws.getText().toString().equals("superwoman")) {
						finish();
					} else {
						if (Integer.parseInt(server_port.getText().toString()) < SocketConnectUtil.interPortMax) {
							pdLogin.show();
							if (!Commdata.netconned_flag) {
								connnet();
							} else {
								sendlogin();
							}
						} else {
							Toast.makeText(this, getString(R.string.login_port_error), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.login_port_error), Toast.LENGTH_SHORT).show();
				}
			}
		}else {
			checkBoxRememberPws.setChecked(false);
		}
	}

	// Records the address in server_addrs for the drop-down beside it, under the column that the
	// drop-down lists: internetIP when public_host_flag is set, lanIP when not.
	void saveAddresses() {
		dbHelper.insertIP(Commdata.public_host_flag ? logIpUtil.internetIP : logIpUtil.lanIP,
				server_addrs.getText().toString());
	}

	/**
	 * The single stored IntranetPort value serves both the LAN and the outer address. Any open
	 * popup is closed because the field contents have changed.
	 */
	void sethostinfo(boolean flag) {
		// 从参数表载入服务器地址和端口
		
		server_addrs.setText(dbclass.getParaValue("OuterNetIP"));
		server_addrs_lan.setText(dbclass.getParaValue("IntranetIP"));
		server_port.setText("" + dbclass.getParaValue("IntranetPort"));
		dismissPopupWindow();
	}
	
	/**
	 * Closes whichever drop-down is open and resets its arrow. A popup that is still null is
	 * skipped, and exceptions are printed and swallowed so a focus change does not throw.
	 */
	void dismissPopupWindow() {
		try {
			if (popupWindowIp!=null&&popupWindowIp.isShowing()) {
				popupWindowIp.dismiss();
				but_PullDown.setBackgroundResource(R.drawable.login_input_arrow01);
			}
			if (popupWindowUserName!=null && popupWindowUserName.isShowing()) {			
				popupWindowUserName.dismiss();
				but_username.setBackgroundResource(R.drawable.login_input_arrow01);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Enables or disables the login inputs and button together; the password-error path calls it
	 * with true.
	 */
	void uiitems(boolean flag) {
		login_pws.setEnabled(flag);
		login_username.setEnabled(flag);
		login_btn.setEnabled(flag);
		server_set_layout.setEnabled(flag);
		login_btn.setEnabled(flag);
		server_addrs.setEnabled(flag);
		server_port.setEnabled(flag);
	}

	/**
	 * Asks the background service, by broadcast with cmdid 10, to connect to the address chosen by
	 * login_ip_type and the port field. The chosen address, the port and Commdata.cur_addr are
	 * stored before sending, so they persist whether or not the connection succeeds. The answer
	 * comes back through BCReceiver as netstate 1 or -1.
	 */
	void connnet() {
		Intent intent = new Intent();
		intent.setAction("com.smart.smarthome.service");
		intent.putExtra("cmdid", 10);
		if (login_ip_type == 0) {
			intent.putExtra("hostaddrs", server_addrs_lan.getText().toString());
			dbclass.setParaValue("IntranetIP", server_addrs_lan.getText().toString());
			Commdata.cur_addr = server_addrs_lan.getText().toString();

			Log.e("loginactivity", "content ip:" + server_addrs_lan.getText().toString()+" port:" + server_port.getText().toString());
		} else {
			intent.putExtra("hostaddrs", server_addrs.getText().toString());
			dbclass.setParaValue("OuterNetIP", server_addrs.getText().toString());
			Commdata.cur_addr = server_addrs.getText().toString();

			Log.e("loginactivity", "content ip:" + server_addrs.getText().toString()+" port:" + server_port.getText().toString());
		}
		
		dbclass.setParaValue("IntranetPort", server_port.getText().toString());
		intent.putExtra("hostport", Integer.parseInt(server_port.getText().toString()));
		sendBroadcast(intent);
	}

	/**
	 * Clears loginflag until an accepted reply sets it again, then sends the login command with
	 * the current user name and password through SysUtil.sendBC with id 11. The name and password
	 * are also kept in the SocketConnectUtil statics.
	 */
	void sendlogin() {
		Commdata.loginflag = false;
		String cmdstr = "*SELRELIO*ACCESS*" + login_username.getText().toString() + "*" + login_pws.getText().toString() + "**CHECK*CRC#";
		SysUtil.sendBC(11, cmdstr);
		SocketConnectUtil.userName = login_username.getText().toString();
		SocketConnectUtil.userPws = login_pws.getText().toString();
	}

	/**
	 * Shared click handler for the login and guest buttons. Login stores the IMEI and user name,
	 * stores the password only when remember is ticked, and starts the cloud lookup thread; the
	 * rest of the login follows from handler message 100. Guest closes the screen without logging
	 * in.
	 */
	class muiclick implements OnClickListener {

		public void onClick(View v) {
			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.login_btn:
				if (login_username.getText().toString().equals("superman") && login_pws.getText().toString().equals("superwoman")) {
					dismissPopupWindow();
					SocketConnectUtil.socketSingle = false;
					SelrelioUtil.selrelioAdminUser = false;
					finish();
				} else {
					dbclass.setParaValue("IMEI", et_deviceid.getText().toString());
					dbclass.setParaValue("LastUserName", login_username.getText().toString());
					// The password is kept only when the user asks to remember it.
					dbclass.setParaValue("LastPassword", checkBoxRememberPws.isChecked() ? login_pws.getText().toString() : "");
					new Thread(runGetDeviceInfo).start();
				}
				break;
			case R.id.btn_login_guest:
				finish();
				break;
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showexitmsg();
		} else {
			mret = super.onKeyDown(keyCode, event);
		}
		return mret;
	}

	/**
	 * Yes sets result 1, cancels SelrelioActivity.timer and stops NetService through the stored
	 * context; any exception there is ignored, and the finally block still closes this screen. No
	 * only closes the dialog, and setCancelable(false) keeps the dialog open until one of the
	 * buttons is pressed.
	 */
	void showexitmsg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.app_msg_exit)).setCancelable(false).setPositiveButton(getResources().getString(R.string.msg_btn_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				LoginActivity.this.setResult(1);
				try {
					if (SelrelioActivity.timer != null) {
						SelrelioActivity.timer.cancel();
					}
					if (SocketConnectUtil.selrelioContext != null) {
						Intent intentservice = new Intent(SocketConnectUtil.selrelioContext, NetService.class);
						SocketConnectUtil.selrelioContext.stopService(intentservice);
					}
				} catch (Exception e) {
				} finally {
					finish();
				}
			}
		}).setNegativeButton(getResources().getString(R.string.msg_btn_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver does not stay registered after
		// the activity is destroyed.
		unregisterReceiver(bcr);
	}

	//注册广播接收器
	void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.smart.smarthome.activity");
		// 注册广播
		registerReceiver(bcr, myIntentFilter);
	}

	/**
	 * Handles only cmdid 10 broadcasts from the service. netstate 1 and -1 set
	 * Commdata.netconned_flag and queue message 1. netstate 3 stores the reply in
	 * Commdata.netbackstr and handles message 0 at once through dispatchMessage instead of queuing
	 * it. onReceive runs on the main thread here, so both paths run the handler there; other
	 * netstate values are ignored.
	 */
	class BCReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int mcmdid;
			if (intent != null) {
				mcmdid = intent.getIntExtra("cmdid", 0);
				if(mcmdid==10)
				{
					String cmdbackstr = "";
					int netstate = intent.getIntExtra("netstate", 0);
					switch (netstate) {
					case 1:// 网络连接完成
						Commdata.netconned_flag=true;
						mhdl.sendEmptyMessage(1);
						break;
					case -1:
						Commdata.netconned_flag=false;
						mhdl.sendEmptyMessage(1);
						break;
					case 3:
						cmdbackstr = intent.getStringExtra("cmdbackstr");
						Commdata.netbackstr=cmdbackstr;
						mhdl.dispatchMessage(mhdl.obtainMessage(0));
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SocketConnectUtil.display = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		SocketConnectUtil.display = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SocketConnectUtil.display = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		SocketConnectUtil.display = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		SocketConnectUtil.display = false;
		//关闭数据库连接
		dbHelper.cleanup();

	}
	

	class MyThreadInsertDB extends Thread {
		@Override
		public void run() {
			super.run();		
		}
		
	}
	
	/**
	 * Waits one second after login, then broadcasts, with id 11, a state command for the first
	 * entry in Commdata.areabeans. An empty or missing area list throws inside the try, and the
	 * error is only logged.
	 */
	class MySetArea01Thread extends Thread{
		@Override
		public void run() {
			super.run();			
			try {
				Thread.sleep(1000);
				String cmdstr = "*JOYRILL*STATE*2*" + Commdata.areabeans.get(0).getAreaID() + "*CRC#";
				SysUtil.sendBC(11, cmdstr);
				
			} catch (Exception e) {
				Log.e("LoginActivity", "send a masage");				
			}
		}
	}
	
	/**
	 * Holds a row's text view and delete button so a recycled row does not need findViewById
	 * again.
	 */
	class ViewHolder {
		private TextView tv;
		private Button btn;
	}
	
	/**
	 * Each row shows a saved address with a delete button; getItem and getItemId both return the
	 * position.
	 */
	class IpAdapter extends SimpleAdapter {

		private List<HashMap<String, Object>> data;

		public IpAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = (List<HashMap<String, Object>>) data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row clicks look the address up again in the table by position rather than reading the
		 * row's text, so the list order must match the table's query order. After the listeners
		 * are set, the row goes to SimpleAdapter.getView, which reuses it as convertView and binds
		 * the key ip to the text view again.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.log_ip_listview, null);
				holder.tv = (TextView) convertView.findViewById(R.id.textIP);
				holder.btn = (Button) convertView.findViewById(R.id.butdelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText("" + data.get(position).get("ip"));
			// 为Listview的item的text添加监听事件
			holder.tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					List<String> listAllIp;
					if (Commdata.public_host_flag) {
						listAllIp = dbHelper.queryAllInternetIP();
					} else {
						listAllIp = dbHelper.queryAllLanIP();
					}
					server_addrs.setText(listAllIp.get(position));
					popupWindowIp.dismiss();
					but_PullDown.setBackgroundResource(R.drawable.login_input_arrow01);
				}
			});

			// 为Listview的item的button添加监听事件
			holder.btn.setOnClickListener(new OnClickListener() {
				// Deletes the address at this position in the current table, then rebuilds the
				// popup from a fresh query and shows it again, or leaves it closed when the table
				// is now empty. Example: with three saved addresses, deleting the second reopens
				// the popup with two rows. Exceptions are printed and swallowed.
				public void onClick(View v) {
					try {
						List<String> list01,list02;
						if (Commdata.public_host_flag) {
							list01 = dbHelper.queryAllInternetIP();
						} else {
							list01 = dbHelper.queryAllLanIP();
						}
						if (list01.size()>0) {
							if (Commdata.public_host_flag) {
								dbHelper.deleteInternetIP(list01.get(position));
							} else {
								dbHelper.deleteLanIP(list01.get(position));
							}
							popupWindowIp.dismiss();
							but_PullDown.setBackgroundResource(R.drawable.login_input_arrow01);
						}
						if (Commdata.public_host_flag) {
							list02 = dbHelper.queryAllInternetIP();
						} else {
							list02 = dbHelper.queryAllLanIP();
						}
						if (list02.size()>0) {
							viewIp(list02);
							popupWindowIp.showAsDropDown(server_addrs);
							but_PullDown.setBackgroundResource(R.drawable.login_input_arrow02);
						}else {
							popupWindowIp.dismiss();
							but_PullDown.setBackgroundResource(R.drawable.login_input_arrow01);
						}						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return super.getView(position, convertView, parent);
		}

	}
	
	/**
	 * Each row shows a saved user name with a delete button. Unlike IpAdapter, getView returns the
	 * row itself, so the text comes only from the name key set below.
	 */
	class UserNameAdapter extends SimpleAdapter {
		private List<HashMap<String, Object>> data;
		
		public UserNameAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.data = (List<HashMap<String, Object>>) data;
		}

		@Override
		public int getCount() {			
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.log_ip_listview,null);
				holder.tv = (TextView) convertView.findViewById(R.id.textIP);
				holder.btn = (Button) convertView.findViewById(R.id.butdelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(data.get(position).get("name").toString());
			// 为Listview的item的text添加监听事件
			holder.tv.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Picking a name fills the user name field and asks DBHelper for that name's
					// stored record. A flag of 1 ticks remember and fills the saved password; any
					// other value clears both. Changing the box also writes IsSavePassword through
					// the listener set in into().
					login_username.setText(data.get(position).get("name").toString());
					
					UserPws userPws = dbHelper.queryUserPwsis(data.get(position).get("name").toString());
					if (userPws.getIs()==1) {
						checkBoxRememberPws.setChecked(true);
						login_pws.setText(userPws.getPws());
					}else {
						checkBoxRememberPws.setChecked(false);
						login_pws.setText("");
					}
					
					if (popupWindowUserName!=null && popupWindowUserName.isShowing()) {
						but_username.setBackgroundResource(R.drawable.login_input_arrow01);
						popupWindowUserName.dismiss();
					}
				}
			});

			// 为Listview的item的button添加监听事件
			holder.btn.setOnClickListener(new OnClickListener() {
				// Deletes the name, then rebuilds and reopens the popup if any names remain; the
				// arrow stays at 02 while the list reopens and returns to 01 when the list is
				// empty.
				public void onClick(View v) {
					dbHelper.deleteUserName(data.get(position).get("name").toString());
					popupWindowUserName.dismiss();
					List<String> list=dbHelper.queryAllUserName();
					if (list.size()>0) {
						viewUserName(list);
						popupWindowUserName.showAsDropDown(login_username);
					}else {
						but_username.setBackgroundResource(R.drawable.login_input_arrow01);
						popupWindowUserName.dismiss();
					}		
				}
			});
			return convertView;
		}
	}
}
