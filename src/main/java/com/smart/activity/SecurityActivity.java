/*
 * Shows and sets the arm state of two alarm zones, indoor and outdoor, and talks to the rest of
 * the app through broadcasts. onCreate builds two 0–59 number wheels and the zone buttons,
 * registers BCReceiver, then broadcasts a check query. Replies come back as broadcasts whose cmdid
 * extra is 10; BCReceiver stores them in Commdata.netbackstr and hands them to mhdl. mhdl parses
 * the check reply into per-zone states for showSecurity and can raise a warning dialog. Button
 * clicks broadcast a command, optionally carrying the minute wheel value as a delay, and mark the
 * chosen button at once.
 */
package com.smart.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selrelio.l.Commdata;
import com.selrelio.l.SysUtil;
import com.selrelio.tool.BackageTransformationPXORDP;
import com.selrelio.tool.BackageUtil;
import com.selrelio.tool.SelrelioUtil;
import com.selrelio.tool.SocketConnectUtil;
import com.selrelio.tool.TimeAdapter01;
import com.selrelio.tool.TimeAdapter02;
import com.selrelio.tool.TimersUtil;
import com.smart.smarthome.R;

/**
 * 报警
 */
@SuppressLint("HandlerLeak")
public class SecurityActivity extends Activity implements OnClickListener{

	/**
	 * Created with the activity so that onCreate can register it and onDestroy can unregister the
	 * same instance.
	 */
	BCReceiver bcr = new BCReceiver();
	/**
	 * Set to false after the detector warning dialog is shown the first time; nothing in this
	 * class sets it back, so the dialog appears at most once per activity instance.
	 */
	boolean webboolean = true;
	Gallery securityGallerySeconds,securityGalleryMM;
	TextView timesTextViewMM,timesTextViewSS;
	Button butSecurityReturn;
	int[] textmm,textss;
	boolean temp;
	boolean buttonONOFF;
	/**
	 * Kept up to date by the gallery listeners; only timeMM goes into the commands built in
	 * onClick.
	 */
	int timeMM,timeSS;//记录选择的时间MM,SS
	String cmdstr;
	LinearLayout linearLayout_yanshi;
	RadioButton security_rightnow_rbtn,security_delay1_rbtn;
	Button btn_indoor_alarm,btn_indoor_disalarm,btn_outdoor_alarm,btn_outdoor_disalarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.securitylayout);
		registerBroadcastReceiver();
		SocketConnectUtil.display=true;
		
		// Font sizes scale with the screen height in dp. For example, a heightxp of 660 gives
		// wheel text sizes 30 and 26 and a 44 size for the two value labels.
		int heightxp=BackageTransformationPXORDP.px2dip(BackageUtil.interfaceHeight);
		int widthxpAdd=2;
//		-----------------------------gallery-------------------------------------
		TimersUtil.galleryTextSize01 = heightxp / 22;
		TimersUtil.galleryTextSize02= heightxp / 25 ;
		TimersUtil.galleryTextWidth=BackageUtil.interfaceWidth/7;//gallery左对齐
		int widthHHMMSize=heightxp / 15;
//		------------------gallery结束----------------------------------------
		timesTextViewMM = (TextView) findViewById(R.id.timesTextViewMM);
		timesTextViewSS = (TextView) findViewById(R.id.timesTextViewSS);
		timesTextViewMM.setTextSize(widthHHMMSize);
		timesTextViewSS.setTextSize(widthHHMMSize);
		
		btn_indoor_alarm = (Button) this.findViewById(R.id.btn_indoor_alarm);
		btn_indoor_disalarm = (Button) this.findViewById(R.id.btn_indoor_disalarm);
		btn_outdoor_alarm = (Button) this.findViewById(R.id.btn_outdoor_alarm);
		btn_outdoor_disalarm = (Button) this.findViewById(R.id.btn_outdoor_disalarm);
		btn_indoor_alarm.setOnClickListener(this);
		btn_indoor_disalarm.setOnClickListener(this);
		btn_outdoor_alarm.setOnClickListener(this);
		btn_outdoor_disalarm.setOnClickListener(this);
		
		// Both arrays hold 0..59 at their own index, so a gallery position equals the value it
		// shows and the listeners can index the arrays directly.
		textmm = new int[60];
		textss = new int[60];
		int i;
		for (i = 0; i < textmm.length; i++) {
			textss[i] = i;
		}
		for (i = 0; i < textmm.length; i++) {
			textmm[i] = i;
		}
		securityGallerySeconds = (Gallery) findViewById(R.id.securityGallerySeconds);
		// Each wheel is at least two fifths of the screen width, for example 432 px on a 1080 px
		// wide interface.
		securityGallerySeconds.setMinimumWidth(BackageUtil.interfaceWidth*widthxpAdd/5);
		securityGallerySeconds.setMinimumHeight(BackageUtil.interfaceHeight/8);
		final TimeAdapter01 timeAdapterHH=new TimeAdapter01(this, textss);
		securityGallerySeconds.setAdapter(timeAdapterHH);
		// Starts the seconds wheel on position 30, which is the value 30 because index equals
		// value.
		securityGallerySeconds.setSelection(30);
		securityGallerySeconds.setFocusableInTouchMode(true);
		securityGallerySeconds.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				
				timeSS = textss[arg2];
				timesTextViewSS.setText("" + timeSS);
				// Tells the adapter which position is selected; what the adapter does with it is
				// up to the adapter.
				timeAdapterHH.setSelectItem(arg2);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	// -----------------------------------------------------------
		
		securityGalleryMM = (Gallery) findViewById(R.id.securityGalleryMM);
		securityGalleryMM.setMinimumWidth(BackageUtil.interfaceWidth*widthxpAdd/5);
		securityGalleryMM.setMinimumHeight(BackageUtil.interfaceHeight/8);
		final TimeAdapter02 timeAdapterMM=new TimeAdapter02(this, textmm);
		securityGalleryMM.setAdapter(timeAdapterMM);
		// Starts the minute wheel on the value 1.
		securityGalleryMM.setSelection(1);
		securityGalleryMM.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				timeMM = textmm[arg2];
				timesTextViewMM.setText("" + timeMM);
				timeAdapterMM.setSelectItem(arg2);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		linearLayout_yanshi=(LinearLayout)findViewById(R.id.linearLayout_yanshi);
		security_rightnow_rbtn=(RadioButton)findViewById(R.id.security_rightnow_rbtn);
		security_delay1_rbtn=(RadioButton)findViewById(R.id.security_delay1_rbtn);
		// Choosing "right now" hides the delay wheels and choosing the delay option shows them;
		// see muiclick.
		security_rightnow_rbtn.setOnClickListener(new muiclick());
		security_delay1_rbtn.setOnClickListener(new muiclick());
		
		butSecurityReturn=(Button)findViewById(R.id.butSecurityReturn);
		butSecurityReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The check query is broadcast only after registerBroadcastReceiver has run, so the
		// receiver is already listening when its reply arrives.
		SysUtil.sendBC(11, "*SELRELIO*SECURITY*CHECK*CRC#");
	}
	
	/**
	 * 处理监测的结果
	 * @param arrInfo
	 */
	private void dealCheckInfo(String[] arrInfo) {
		// Expects exactly a name and a value, as produced by splitting "INDOOR:1" on ':'; any
		// other count is ignored.
		if (arrInfo == null || arrInfo.length != 2) {
			return;
		}
		int type;
		// Any name other than "INDOOR" is treated as the outdoor zone.
		if (arrInfo[0].equals("INDOOR")) {
			type = 1;
		} else {
			type = 2;
		}
		// If the value does not parse, the default of 1 stays, so the zone is shown as armed.
		int value = 1;
		try {
			value = Integer.parseInt(arrInfo[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showSecurity(type, value);
	}
	
	/**
	 * type 1 is indoor and anything else outdoor; value 1 selects the alarm button and any other
	 * value selects the disalarm button. For example, "OUTDOOR:0" selects btn_outdoor_disalarm.
	 * The pair is always set together so that only one button of a zone looks selected.
	 */
	private void showSecurity(int type, int value) {
		if (type == 1) {
			if (value == 1) {
				btn_indoor_alarm.setSelected(true);
				btn_indoor_disalarm.setSelected(false);
			} else {
				btn_indoor_alarm.setSelected(false);
				btn_indoor_disalarm.setSelected(true);
			}
		} else {
			if (value == 1) {
				btn_outdoor_alarm.setSelected(true);
				btn_outdoor_disalarm.setSelected(false);
			} else {
				btn_outdoor_alarm.setSelected(false);
				btn_outdoor_disalarm.setSelected(true);
			}
		}
	}
	
	/**
	 * 注册消息接收器
	 */
	void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		//接收者接收此动作发出来的消息
		myIntentFilter.addAction("com.smart.smarthome.activity");
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 on, RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from
			// reaching this receiver.
			registerReceiver(bcr, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bcr, myIntentFilter);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SocketConnectUtil.display=true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		SocketConnectUtil.display=true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SocketConnectUtil.display=true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// display goes false whenever the screen stops being in front, and each start or resume
		// hook sets it back to true.
		SocketConnectUtil.display=false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		SocketConnectUtil.display=false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SocketConnectUtil.display=false;
		// Pairs with the registration in onCreate; once the activity is destroyed, the receiver no
		// longer gets broadcasts.
		unregisterReceiver(bcr);
	}

	@Override
	public void onClick(View v) {
		String strCom;
		// Each button broadcasts a command and then marks its own button without waiting for a
		// reply. In immediate mode the delay field is left empty. In delay mode it carries timeMM,
		// so arming indoor with 5 on the minute wheel sends "...*INDOOR*1*1*5*CRC#".
		switch (v.getId()) {
			case R.id.btn_indoor_alarm:
				if (security_rightnow_rbtn.isChecked()) {
					strCom = "*JOYRILL*SECURITY*INDOOR*1*0**CRC#";
				} else {
					strCom = "*JOYRILL*SECURITY*INDOOR*1*1*" + timeMM + "*CRC#";
				}
				SysUtil.sendBC(11, strCom);
				this.showSecurity(1, 1);
				break;
				
			case R.id.btn_indoor_disalarm:
				if (security_rightnow_rbtn.isChecked()) {
					strCom = "*JOYRILL*SECURITY*INDOOR*2*0**CRC#";
				} else {
					strCom = "*JOYRILL*SECURITY*INDOOR*2*1*" + timeMM + "*CRC#";
				}
				SysUtil.sendBC(11, strCom);
				this.showSecurity(1, 2);
				break;
				
			case R.id.btn_outdoor_alarm:
				if (security_rightnow_rbtn.isChecked()) {
					strCom = "*JOYRILL*SECURITY*OUTDOOR*1*0**CRC#";
				} else {
					strCom = "*JOYRILL*SECURITY*OUTDOOR*1*1*" + timeMM + "*CRC#";
				}
				SysUtil.sendBC(11, strCom);
				this.showSecurity(2, 1);
				break;
				
			case R.id.btn_outdoor_disalarm:
				if (security_rightnow_rbtn.isChecked()) {
					strCom = "*JOYRILL*SECURITY*OUTDOOR*2*0**CRC#";
				} else {
					strCom = "*JOYRILL*SECURITY*OUTDOOR*2*1*" + timeMM + "*CRC#";
				}
				SysUtil.sendBC(11, strCom);
				this.showSecurity(2, 2);
				break;
			
			default:
				break;
		}
	}
//	-------------------消息接收器-----------------------------
	class BCReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// Only broadcasts whose cmdid extra is 10 are handled; a missing extra counts as 0 and
			// is dropped.
			if (intent == null || intent.getIntExtra("cmdid", 0) != 10) return;
			
			// netstate -1 and 1 set the shared connection flag to false and true; 3 carries a text
			// reply in cmdbackstr. Other values are ignored.
			final int flag = intent.getIntExtra("netstate", 0);
			
			switch (flag) {
				case -1:
					
					Commdata.netconned_flag = false;
					mhdl.sendEmptyMessage(1);
					break;
				case 1:
					

					Commdata.netconned_flag = true;
					mhdl.sendEmptyMessage(1);
					break;
					
				case 3:
					
					// The reply is stored in a shared static, so it is handled at once, before a
					// newer broadcast can overwrite it.
					Commdata.netbackstr = intent.getStringExtra("cmdbackstr");
					mhdl.dispatchMessage(mhdl.obtainMessage(0));
					break;
					
				default:
			}//switch结束
		}
	}
//	-------------------消息接收器结束-----------------------------
	Handler mhdl=new Handler(){
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:{
					Log.e("security", "Commdata.netbackstr:" + Commdata.netbackstr);
					// The two exact check replies only set buttonONOFF; the zone parsing below
					// still runs for every reply.
					if (Commdata.netbackstr.equals("*SELRELIO*SECURITY*CHECK*255#")) {
						buttonONOFF=true;
					} else if (Commdata.netbackstr.equals("*SELRELIO*SECURITY*CHECK*0#")) {
						buttonONOFF=false;
					} else if (Commdata.netbackstr.equals("*JOYRILL*OK#")) {
						
					}
					
					// Replies are split on '*'; a leading '*' makes element 0 empty, so
					// "*SELRELIO*SECURITY*CHECK*INDOOR:1;OUTDOOR:0#" gives 5 parts, with part 4
					// holding the zone list. Any other shape is ignored.
					String[] arrContent = Commdata.netbackstr.split("\\*");
					try {
						if (arrContent.length == 5 && arrContent[2].equals("SECURITY") && arrContent[3].equals("CHECK")) {
							String[] arrInfo = arrContent[4].replace("#", "").split(";");
							for (int i = 0; i < arrInfo.length; i++) {
								String[] arrDoorInfo = arrInfo[i].split(":");
								dealCheckInfo(arrDoorInfo);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						// A reply equal to SocketConnectUtil.securityString plus a detector name
						// plus "#" raises the warning dialog. The positive button opens
						// WebActivity and closes this screen, and the negative button only
						// dismisses the dialog.
						for(int i=0;i<SelrelioUtil.getDetectorsAllSecurityName.size();i++){
							if(Commdata.netbackstr.equals(SocketConnectUtil.securityString+SelrelioUtil.getDetectorsAllSecurityName.get(i)+"#")){
								if(webboolean){
									// --------结束-提示----------------------------------------
									webboolean=false;
									new AlertDialog.Builder(SecurityActivity.this)
									  .setTitle(getString(R.string.securitywarning))
									  .setPositiveButton(getString(R.string.securityonweb), new DialogInterface.OnClickListener() {
		                                  @Override
		                                  public void onClick(DialogInterface dialog, int which) {
		                                	  Intent intent = new Intent(SecurityActivity.this, WebActivity.class);
	                                		  startActivity(intent);
	                                		  finish();
		                                  }
									  })
									  .setNegativeButton(getString(R.string.securityoff), null)
									  .create().show();
									}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 1:{
					break;
				}
			}
		}
	};

	class muiclick implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.security_rightnow_rbtn:{
					// INVISIBLE keeps the delay row's space in the layout, so the screen does not
					// shift when the option is switched.
					linearLayout_yanshi.setVisibility(View.INVISIBLE);
					break;
				}
				case R.id.security_delay1_rbtn:{
					linearLayout_yanshi.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

}
