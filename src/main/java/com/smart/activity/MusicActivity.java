/*
 * Drives a remote MP3 player from this screen: buttons, list rows, the volume sliders and phone
 * shakes each build a star-delimited command string and pass it to SysUtil.sendBC with code 11.
 * Play state lives in MusicUtil's static fields (current song, play mode, highlighted row, stop
 * and pause flags), so it outlives this activity instance. The song list starts from a JSON string
 * cached in the "music" preferences. It is refreshed over HTTP on a worker thread, and can also be
 * replaced from a socket reply delivered through BCReceiver. Worker threads and shake timers reach
 * the views only through mhdl message codes 0, 11, 12 and 100, and listMusic is the one list the
 * adapter shows.
 */
package com.smart.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.l.Commdata;
import com.selrelio.l.Dbclass;
import com.selrelio.l.SysUtil;
import com.selrelio.tool.BackageTransformationPXORDP;
import com.selrelio.tool.BackageUtil;
import com.selrelio.tool.HttpUtil;
import com.selrelio.tool.SelrelioUtil;
import com.selrelio.tool.MusicUtil;
import com.selrelio.tool.SocketConnectUtil;
import com.smart.smarthome.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the click listener for every button and layout on the screen, and the sensor listener
 * for shake control.
 */
public class MusicActivity extends Activity implements View.OnClickListener,SensorEventListener{
	Button buttonMusicReturn;
	//声音滑动条
	SeekBar sbarVolume;
	//播放类型
	ImageView btn_single_play,btn_single_cycle,btn_list_circulation, btn_order_play,btn_volume;
	//下面按钮
	ImageView img_otherlast=null,image_startAndStop=null,img_othernext=null,img_stop=null,btn_refresh=null;
	//控件
	ListView mp3list;

	Dbclass dbclass;
	
	/**
	 * Stays null until the first successful load calls setAdapter; the notifyDataSetChanged
	 * branches run only after first is false, so it is set by then.
	 */
	musicAdapter mapt;
	
	//是不是第一次加载数据
	boolean first=true;
	
	private PopupWindow popupWindow=null;
	/**
	 * True while the volume popup is hidden; getMyWindow flips it on each call, and both popup
	 * controls set it back to true when they dismiss.
	 */
	boolean showMusicSound=true;
	private int windowWidth;
	private int windowHeight;
	
	SeekBar seekBar_music;
	Button but_of;
	/**
	 * A sixth of the interface width, set in onCreate before the popup can be built, and used as
	 * the mute button's width.
	 */
	int butWidth=0;
	int butHeight=0;
	//音乐数据
	List<String> listMusic;
	
	
	/**
	 * Inflates a fresh dialogsound view each time, so every showing gets a new PopupWindow and
	 * popupWindow points at the latest one. Its slider starts at the stored MusicUtil.musicSound.
	 */
	public void initPopupWindow(){
		LinearLayout window = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialogsound, null, false);
		
		seekBar_music =(SeekBar)window. findViewById(R.id.seekBar_music);
		seekBar_music.setProgress(MusicUtil.musicSound);
		seekBar_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override//触摸移动结束
            public void onStopTrackingTouch(SeekBar seekBar) {
            	// Only the released position is sent; moving the thumb sends nothing. A release at
            	// 7 stores 7 and sends "...VOLUME*7 1*CRC#". The " 1" suffix goes with un-muting,
            	// which is why the label and mute flag switch back to the sound-on state.
            	MusicUtil.musicSound =seekBar_music.getProgress();
				seekBar_music.setProgress(seekBar_music.getProgress());
				SysUtil.sendBC(11,"*JOYRILL*MP3*VOLUME*"+MusicUtil.musicSound +" 1*CRC#");
				but_of.setText(R.string.music_dialog_off);
				MusicUtil.musicMuteAndOpen=true;
				popupWindow.dismiss();
            	showMusicSound=true;
            }
            
            @Override//触摸开始
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
			
            @Override//触摸过程中
            public void onProgressChanged(SeekBar seekBar, int progress,
            		boolean fromUser) {
            }
        });
		
		but_of=(Button)window. findViewById(R.id.but_of);
		but_of.setMaxWidth(butWidth);
		but_of.setMinimumWidth(butWidth);
		
		// A true musicMuteAndOpen means sound is on, so the button offers to turn it off.
		if(MusicUtil.musicMuteAndOpen){
			but_of.setText(R.string.music_dialog_off);
		}else{
			but_of.setText(R.string.music_dialog_on);
		}
		
		but_of.setOnClickListener(this);

		// Full interface width, with a height of 75 dp converted to pixels.
		popupWindow = new PopupWindow(window, BackageUtil.interfaceWidth,BackageTransformationPXORDP.dip2px(75));

		windowWidth = popupWindow.getWidth();
		windowHeight = popupWindow.getHeight();
	}
	
	/**
	 * Toggles the volume popup under the given view: it is rebuilt and shown when hidden, and
	 * dismissed when shown.
	 */
	public void getMyWindow(View v)
	{
		if(!showMusicSound)
		{
			popupWindow.dismiss();
			showMusicSound=true;
		}else
		{
			initPopupWindow();
			popupWindow.showAsDropDown(v);
			showMusicSound=false;
		}
    	
	}
	
	/**
	 * Written by the worker thread in runGetMusic and read by mhdl case 100 on the UI thread. In
	 * onCreate it holds the cached string.
	 */
	String htmlContent;
	//发送命令到服务器获得音乐信息
	 Runnable runGetMusic=new Runnable() {
			// Runs on a separate thread started by the refresh button, so the blocking HTTP call
			// stays off the UI thread. It always posts message 100, and the handler skips a null
			// result.
			@Override
			public void run() 
			{
				// The player host comes from Commdata.cur_addr, and the song list is served on
				// port 8088.
				String strUrl="http://"+Commdata.cur_addr+":8088/cgi-bin/getMusic.cgi";
				htmlContent=HttpUtil.geturl(strUrl);
				System.out.println("strUrl:"+strUrl+" content:"+htmlContent);
				// geturl returns its "Fail to ..." text on a failure; such a fetch keeps both the
				// cached list and the list on screen.
				if(htmlContent.startsWith("Fail to ")) htmlContent=null;
				// Only a successful fetch replaces the cached "music_str", which onCreate reads on
				// the next launch.
				if(htmlContent!=null)
				{
					SharedPreferences settings = Commdata.AppContext.getSharedPreferences("music", Context.MODE_PRIVATE);
					SharedPreferences.Editor PE = settings.edit();
					PE.putString("music_str", htmlContent);
					PE.commit();
				}
				
				Message msg=new Message();
				msg.what=100;
				mhdl.sendMessage(msg);
			}
		};
		

	/**
	 * Expects an object with a "music" array of objects that each have a "name". The list is
	 * emptied before parsing, so any parse error leaves it empty or partial. Because the exception
	 * is swallowed before the adapter step, the screen is not updated. An empty cached string on
	 * first launch throws at once and leaves no adapter attached.
	 */
	public void readMusicJson(String content)
	{
		try
		{
			if(listMusic==null)
			{
				listMusic=new ArrayList<String>();
			}else
			{
				listMusic.clear();
			}
			JSONObject objRoot=new JSONObject(content);
			JSONArray arrMusic=objRoot.getJSONArray("music");
			if(arrMusic!=null)
			{
				for(int i=0;i<arrMusic.length();i++)
				{
					JSONObject objItem=arrMusic.getJSONObject(i);
					if(objItem!=null)
					{
						// A missing "name" throws, which ends the load with only the earlier names
						// in the list and skips both the current-song and adapter steps below.
						String name=objItem.getString("name");
						if(name!=null)
						{
							listMusic.add(name);
						}
					}
				}
			}

			if(listMusic.size()>0)
			{
				// Gives the play button a song name to send before any row is tapped.
				MusicUtil.musicNameCurrent=listMusic.get(0);
			}
			
			// The adapter is attached on the first load; later calls refill the same list in place
			// and tell the adapter.
			if(first){
				setAdapter();
				first=false;
			}else{
				mapt.notifyDataSetChanged();
			}
		}catch(Exception e)
		{
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cached list is read at the end of onCreate because readMusicJson may call
		// setAdapter, which needs mp3list.
		setContentView(R.layout.musiclayout);
		if(dbclass==null)
			dbclass=new Dbclass();

		// This flag is set true in onCreate, onStart, onRestart and onResume, and false in
		// onPause, onStop and onDestroy, so it tracks whether the screen is showing.
		SocketConnectUtil.display=true;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		// For example, an interface width of 720 gives a 120-pixel button.
		butWidth=(BackageUtil.interfaceWidth)/6;
		/*
		 *  设置返回 功能 返回动作
		 * */
		//返回按钮 退出该界面
		buttonMusicReturn = (Button) this.findViewById(R.id.buttonMusicReturn);
		buttonMusicReturn.setOnClickListener(this);

		image_startAndStop =(ImageView) this.findViewById(R.id.image_startAndStop);
		img_otherlast =(ImageView)this.findViewById(R.id.img_otherlast);
		img_othernext =(ImageView)this.findViewById(R.id.img_othernext);
		img_stop =(ImageView)this.findViewById(R.id.img_stop);
		btn_refresh=(ImageView)this.findViewById(R.id.btn_refresh);
		// A true stopAndStart means nothing is playing, so the play icon is shown. Otherwise the
		// pause icon is shown.
		if(MusicUtil.stopAndStart)
		{
			 image_startAndStop.setImageResource(R.drawable.btn_music_play_selector);
		}else
		{
			image_startAndStop.setImageResource(R.drawable.btn_music_pause_selector);
		}
		
		//其他按钮
		img_otherlast.setOnClickListener(this);
		image_startAndStop.setOnClickListener(this);
		img_othernext.setOnClickListener(this);
		img_stop.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);

		// Registered here and unregistered in onDestroy, so replies arrive for the whole life of
		// the activity, even while it is in the background.
		registerBroadcastReceiver();
		mp3list = (ListView) findViewById(R.id.mp3_list);
		mp3list.setCacheColorHint(Color.TRANSPARENT);
		mp3list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (position >= 0 && position < listMusic.size()) {

						MusicUtil.musicNameCurrent = listMusic
								.get(position);
						// Tapping "a.mp3" in mode 2 sends "...PLAY*a.mp3*2*CRC# ". The tapped row
						// also becomes the current song and the highlighted row.
						String cmdstr = "*JOYRILL*MP3*PLAY*"
								+ MusicUtil.musicNameCurrent + "*"
								+ MusicUtil.playMode + "*CRC# ";
						SysUtil.sendBC(
								11,
								cmdstr);

						mp3list.setItemChecked(position, true);
						MusicUtil.viewListNumber = position;
						
						image_startAndStop.setImageResource(R.drawable.btn_music_pause_selector);
						// Both flags are cleared because a song is now playing, so the next tap on
						// the start button sends PAUSE, not PLAY.
						MusicUtil.musicStopBoolean=false;
						MusicUtil.stopAndStart=false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});

		// *********************声音******************************
		// 设置音量
		sbarVolume = (SeekBar) findViewById(R.id.sbarVolume);
		// Unlike the popup slider, this one does not store the level in MusicUtil.musicSound. It
		// only sends it and picks the icon, for example a release at 0 sends "VOLUME*0 1" and
		// shows the mute icon.
		sbarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.e("Music", "seekBar.getProgress():"+seekBar.getProgress());
				String strCmd="*JOYRILL*MP3*VOLUME*"+seekBar.getProgress()+" 1*CRC#";
				SysUtil.sendBC(11,strCmd);
				if(seekBar.getProgress()==0){
					btn_volume.setImageResource(R.drawable.btn_music_volume_mute);
				}else{
					btn_volume.setImageResource(R.drawable.btn_music_volume);
				}
			}
		});
		
		// *********************播放类型*******************************
		btn_single_play = (ImageView) this.findViewById(R.id.btn_single_play);
		
		btn_single_cycle = (ImageView) this.findViewById(R.id.btn_single_cycle);
		btn_list_circulation = (ImageView) this.findViewById(R.id.btn_list_circulation);
		btn_order_play = (ImageView) this.findViewById(R.id.btn_order_play);
		btn_volume = (ImageView) this.findViewById(R.id.btn_volume);


		btn_single_play.setOnClickListener(this);
		btn_single_cycle.setOnClickListener(this);
		btn_list_circulation.setOnClickListener(this);
		btn_order_play.setOnClickListener(this);
		
		//Layout
		ll_single_play=(LinearLayout) findViewById(R.id.ll_single_play);
		ll_single_cycle=(LinearLayout) findViewById(R.id.ll_single_cycle);
		ll_list_circulation=(LinearLayout) findViewById(R.id.ll_list_circulation);
		ll_order_play=(LinearLayout) findViewById(R.id.ll_order_play);
		
		ll_single_play.setOnClickListener(this);
		ll_single_cycle.setOnClickListener(this);
		ll_list_circulation.setOnClickListener(this);
		ll_order_play.setOnClickListener(this);
		
		//读取音乐
		SharedPreferences settings = Commdata.AppContext.getSharedPreferences("music", Context.MODE_PRIVATE);
		// With no cache yet the default is empty, so readMusicJson throws and the list starts
		// empty.
		htmlContent=settings.getString("music_str", "");
		Log.e("music", "htmlContent:"+htmlContent);
		readMusicJson(htmlContent);
	}

	/**
	 * The adapter wraps listMusic itself, not a copy, and single choice mode lets the row in
	 * MusicUtil.viewListNumber be restored as highlighted.
	 */
	public void setAdapter(){
		mapt=new musicAdapter(listMusic);

		mp3list.setAdapter(mapt);
		mp3list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mp3list.setItemChecked(MusicUtil.viewListNumber, true);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SocketConnectUtil.display=false;
		this.unregisterReceiver(bcr);
	}

	LinearLayout ll_single_play, ll_single_cycle,ll_list_circulation, ll_order_play;
	
	BCReceiver bcr = new BCReceiver();

	/**
	 * Only intents with this action reach bcr.
	 */
	void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.smart.smarthome.activity");
		// 注册广播
		this.registerReceiver(bcr, myIntentFilter);
	}

	/**
	 * Each play-mode icon and its surrounding layout map to the same number: single play 1, list
	 * circulation 2, order play 3, single cycle 4.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_of:
			// Muting sends MUTE with " 0", and un-muting sends VOLUME with " 1", restoring the
			// stored level. For example, with level 5 the two commands are "MUTE*5 0" and
			// "VOLUME*5 1".
			if(MusicUtil.musicMuteAndOpen){
				but_of.setText(R.string.music_dialog_on);
				MusicUtil.musicMuteAndOpen =false;
				
				SysUtil.sendBC(11,"*JOYRILL*MP3*MUTE*"+MusicUtil.musicSound+" 0"+"*CRC#");
				
			}else{
				but_of.setText(R.string.music_dialog_off);
				MusicUtil.musicMuteAndOpen=true;
				SysUtil.sendBC(11,"*JOYRILL*MP3*VOLUME*"+MusicUtil.musicSound+" 1"+"*CRC#");
				
			}
			popupWindow.dismiss();
			showMusicSound=true;
			break;
			
		case R.id.buttonMusicReturn:
			this.finish();
			break;
		case R.id.ll_single_play:
		case R.id.btn_single_play:
			setPlayMode(1);
			break;
			
		case R.id.ll_order_play:
		case R.id.btn_order_play:
			setPlayMode(3);
			break;
			
		case R.id.ll_list_circulation:
		case R.id.btn_list_circulation:
			setPlayMode(2);
			break;
			
		case R.id.ll_single_cycle:
		case R.id.btn_single_cycle:
			setPlayMode(4);
			break;
			
		case R.id.img_otherlast:
		{
			SysUtil.sendBC(11,"*JOYRILL*MP3*PREV**CRC#");
			// The highlighted row only mirrors the server's PREV/NEXT locally, wrapping at both ends
			// of the list as the server does.
			MusicUtil.viewListNumber--;
			// With five songs, going back from row 0 gives -1, which wraps to row 4.
			if(MusicUtil.viewListNumber<0)
				MusicUtil.viewListNumber=listMusic.size()-1;
			mp3list.setItemChecked(MusicUtil.viewListNumber, true);
		}
			break;
			
		case R.id.image_startAndStop:
		{
			// Three states decide the command. After STOP it sends PLAY with the current song and
			// mode. While playing it sends PAUSE and shows the play icon. While paused it sends
			// PAUSE again to resume. An empty current song name only shows a toast.
			if(MusicUtil.musicStopBoolean)
			{
				String cmdstr = "*JOYRILL*MP3*PLAY*"
						+ MusicUtil.musicNameCurrent + "*"
						+ MusicUtil.playMode + "*CRC# ";
				SysUtil.sendBC(
						11,
						cmdstr);
				image_startAndStop.setImageResource(R.drawable.btn_music_pause_selector);
				MusicUtil.musicStopBoolean=false;
				MusicUtil.stopAndStart=false;
			}else
			{
				if(MusicUtil.stopAndStart)
				{
					if(!"".equals(MusicUtil.musicNameCurrent))
					{
						SysUtil.sendBC(11,"*JOYRILL*MP3*PAUSE**CRC#");
						image_startAndStop.setImageResource(R.drawable.btn_music_pause_selector);
						MusicUtil.stopAndStart=false;
					}else
					{
						Toast.makeText(getApplicationContext(), R.string.music_noservice,Toast.LENGTH_SHORT).show();
					}
				}else
				{
					if(!"".equals(MusicUtil.musicNameCurrent))
					{
						image_startAndStop.setImageResource(R.drawable.btn_music_play_selector);
						SysUtil.sendBC(11,"*JOYRILL*MP3*PAUSE**CRC#");
						MusicUtil.stopAndStart=true;
					}else
					{
						Toast.makeText(getApplicationContext(), R.string.music_noservice,Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
			break;
			
		case R.id.img_othernext:
			SysUtil.sendBC(11,"*JOYRILL*MP3*NEXT**CRC#");
			// With five songs, going forward from row 4 gives 5, which wraps to 0.
			MusicUtil.viewListNumber++;
			if(MusicUtil.viewListNumber>=listMusic.size())
				MusicUtil.viewListNumber=0;
			mp3list.setItemChecked(MusicUtil.viewListNumber, true);
			break;
		case R.id.img_stop:
			SysUtil.sendBC(11,"*JOYRILL*MP3*STOP**CRC#");
			// Setting both flags makes the next start tap take the PLAY branch instead of resuming
			// with PAUSE.
			MusicUtil.musicStopBoolean=true;
			image_startAndStop.setImageResource(R.drawable.btn_music_play_selector);
			MusicUtil.stopAndStart=true;
			break;
		case R.id.btn_refresh:
			//重新获取音乐
			new Thread(runGetMusic).start();
			break;
		
		default:
			break;
		}
	}

	
	/**
	 * Mode 3 sends "...MODE*3**CRC#". The stored mode is then added to every later PLAY command.
	 */
	public void setPlayMode(int mode){
		String strCmd="*JOYRILL*MP3*MODE*"+mode+"**CRC#";
		SysUtil.sendBC(11,strCmd);
		MusicUtil.playMode=mode;
	} 
	
	/**
	 * Only cmdid 10 is handled. Net states -1 and 1 record the connection in
	 * Commdata.netconned_flag, and state 3 stores the reply text.
	 */
	class BCReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			int cmdid = intent
					.getIntExtra("cmdid", 0);
			switch (cmdid) {
			// 网络状态
			case 10:
				// 网络状态 通用control
				int flag = intent.getIntExtra(
						"netstate", 0);
				switch (flag) {
				// 初始状态 -1: *
				case -1:
					Commdata.netconned_flag = false;
					mhdl.sendEmptyMessage(1);
					break;
				// 网络连接1:*
				case 1:
					Commdata.netconned_flag = true;
					mhdl.sendEmptyMessage(1);
					break;
				// 返回了命令
				case 3:
					Commdata.netbackstr = intent
							.getStringExtra("cmdbackstr");
					// dispatchMessage runs handleMessage at once on this thread, not through the
					// queue, so the reply is handled before another broadcast can overwrite
					// Commdata.netbackstr.
					mhdl.dispatchMessage(mhdl.obtainMessage(0));
					break;

				default:
					break;
				}
			}

		}
	}

	/**
	 * Created during the activity's construction on the UI thread, so posted messages from worker
	 * threads are handled where the views can be touched.
	 */
	Handler mhdl = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 返回命令
				// Replies are handled only while SocketConnectUtil.socketSingle is set.
				if(SocketConnectUtil.socketSingle){
				try {
					// Socket replies that contain the MP3 prefix carry the song list, one entry
					// per line, without the reply's closing "#"; only lines with ".mp3" after their
					// first character are kept. If none match, get(0) throws and the catch leaves
					// the list empty.
					if (Commdata.netbackstr.indexOf("*JOYRILL*MP3*")>= 0) {
						// A reply of prefix + "a.mp3\nb.mp3\nreadme#" becomes
						// "a.mp3\nb.mp3\nreadme", so a.mp3 and b.mp3 are kept. Every copy of the
						// prefix is removed, not only the leading one.
						String strList = Commdata.netbackstr.replace(
								"*JOYRILL*MP3*", "").replaceAll("#$", "");
							String[] tempstr = strList.split("\n");
							// The adapter holds listMusic, so the list is refilled in place.
							listMusic.clear();
							for (String ms : tempstr) {
								if (ms.indexOf(".mp3") > 0)
									listMusic.add(ms);
							}
							if(first){
								setAdapter();
								first=false;
							}else{
								mapt.notifyDataSetChanged();
							}
							MusicUtil.musicNameCurrent = listMusic
									.get(0);
					}

					// A reply equal to securityString plus a detector name plus "#" raises the
					// security dialog. webboolean is cleared on the first match and is not set
					// again in this class, so one activity instance shows at most one such dialog.
					for (int i = 0; i < SelrelioUtil.getDetectorsAllSecurityName
							.size(); i++) {
						if (Commdata.netbackstr.equals(SocketConnectUtil.securityString+SelrelioUtil.getDetectorsAllSecurityName.get(i)+ "#")&& webboolean) {
							webboolean = false;
							AlertDialog dialog = new AlertDialog.Builder(
									MusicActivity.this)
									.setTitle(getString(R.string.securitywarning))
									.setPositiveButton(
											getString(R.string.securityonweb),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													// Accepting opens WebActivity and closes this
													// screen.
													Intent	intent=new Intent(MusicActivity.this,WebActivity.class);
													MusicActivity.this.startActivity(intent);
													MusicActivity.this.finish();
												}
											})
									.setNegativeButton(getString(R.string.securityoff), null).create();
							dialog.show();

						}
					}

				} catch (Exception ex) {

				}
			}
				break;
				
			// Message 11 comes from MyTimesSensorOK after a single shake moved the highlighted
			// row.
			case 11:
				mp3list.setItemChecked(MusicUtil.viewListNumber, true);
				break;
			case 12:
				// Message 12 comes after a double shake paused playback, so the play icon is
				// shown.
				image_startAndStop.setImageResource(R.drawable.btn_music_play_selector);
				break;
			case 100:
				if(htmlContent!=null)
				{
					readMusicJson(htmlContent); 
				}
				break;
				
			default:
				break;
			}

		};
	};

	// 加速度传感器
	SensorManager mSensorManager;
	/**
	 * Shakes counted in the current decision window. The field is static, so all instances share
	 * it. MyTimesSensor increments it, and MyTimesSensorOK reads it and resets it.
	 */
	static int sensornumber = 0;
	boolean sensorData = true;
	/**
	 * A 200 ms debounce gate: readings inside it do not add to the count.
	 */
	boolean sensortimes=true;
	/**
	 * Set after a double-shake pause. While it is set, the next shake resumes playback instead of
	 * being counted.
	 */
	boolean sensorStopbool=false;
	/**
	 * The accelerometer listener is registered here and removed in onPause, so shakes act only
	 * while the screen is in the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SocketConnectUtil.display=true;
		// 注册传感器加速度感应器
		// 加速度
		mSensorManager.registerListener(this, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	boolean webboolean = true;
	
	@Override
	protected void onStop() {
		mSensorManager.unregisterListener(this);
		SocketConnectUtil.display=false;
		super.onStop();
	}
	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		SocketConnectUtil.display=false;
		super.onPause();
	}
	// 传感器
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Shake gesture: any axis above 15 m/s² counts as a shake; weaker readings are ignored.
		// While a shake-pause is latched (sensorStopbool), the next shake resumes instead of
		// counting, once however many readings it gives.
		try {
			// 获取传感器的类型
			int sensorType = event.sensor.getType();
			// 坐标轴数据
			float[] values = event.values;
			// 加速度传感器
			if (sensorType == Sensor.TYPE_ACCELEROMETER
					&& (Math.abs(values[0]) > 15
							|| Math.abs(values[1]) > 15 || Math
							.abs(values[2]) > 15)) {

				// For example, a shake at 0 ms counts 1 and opens an 800 ms window; a second shake
				// after the 200 ms debounce counts 2. At 500 ms the count decides NEXT for one
				// shake or PAUSE for two or more.
				if(!sensorStopbool ){
					if(sensortimes)
					{ 
						sensortimes=false;
						new MyTimesSensor().start();
					}
					
					
					// sensorData makes sure only one 500 ms decision window runs at a time; it
					// reopens only after MyTimesSensorOK resets the counter, or after a resume
					// shake's MyTimesSensorStopbool releases the latch.
					if (sensorData) {
						sensorData = false;
						new MyTimesSensorOK().start();
					}
				}else if(sensorData){
					// sensorData stays false until MyTimesSensorStopbool releases the latch.
					sensorData = false;
					// The shake resumes playback, so the icon and flag switch to the playing state
					// before the PAUSE command goes out from the thread.
					image_startAndStop.setImageResource(R.drawable.btn_music_pause_selector);
					MusicUtil.stopAndStart=false;
					new MyTimesSensorStopbool().start();
				}
		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/*
	 * 记录一次摇动，200毫秒内只计一次
	 * */
	class MyTimesSensor extends Thread {

		/**
		 * Counts one shake, then keeps the debounce gate closed for 200 ms.
		 */
		public void run() {

			try {
				sensornumber++;
				Thread.sleep(200);
				sensortimes=true;

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
	/**
	 * Sends the resuming PAUSE, then waits 500 ms before releasing the latch and reopening shake
	 * counting.
	 */
	class MyTimesSensorStopbool extends Thread {
		public void run() {
			try {
				Log.v("musicActivity003",sensornumber+"");
				SysUtil.sendBC(11,"*JOYRILL*MP3*PAUSE**CRC#");
				Thread.sleep(500);
				sensorStopbool=false; 
				sensorData = true;
			} catch (InterruptedException e) {
				e.printStackTrace(); 
			}   
			super.run();
		}
	}
	/*
	 * 判断摇动的次数
	 * */
	class MyTimesSensorOK extends Thread {

		public void run() {

			try {
				// Waits 500 ms to collect shakes, then acts on the count. Row changes go through
				// mhdl because this thread cannot touch views.
				Thread.sleep(500);
				if (sensornumber == 1) {
					SysUtil.sendBC(11,"*JOYRILL*MP3*NEXT**CRC#");
					MusicUtil.viewListNumber++;
					if(MusicUtil.viewListNumber>=listMusic.size())
						MusicUtil.viewListNumber=0;
					mhdl.sendEmptyMessage(11);
				} else if(sensornumber >= 2){
					mhdl.sendEmptyMessage(12);
					SysUtil.sendBC(11,"*JOYRILL*MP3*PAUSE**CRC#");
					MusicUtil.stopAndStart=true;
					sensorStopbool=true;
				}

				// The extra 300 ms makes each window 800 ms long before counting reopens.
				Thread.sleep(300);
				sensornumber = 0;
				sensorData = true;

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}

	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		SocketConnectUtil.display=true;
	}

	/**
	 * Also sets the display flag here, so it is true from the time the screen becomes visible, not
	 * only after onResume.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		SocketConnectUtil.display=true;
	}
	
	/**
	 * The song list, one musiclist row per name.
	 */
	class musicAdapter extends BaseAdapter {
		/**
		 * The same list object as listMusic, so the activity's clear and add calls show up here
		 * after notifyDataSetChanged.
		 */
		List<String> names;

		musicAdapter(List<String> names) {
			this.names = names;
		}

		public int getCount() {
			return names.size();
		}

		public Object getItem(int position) {
			return names.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row view when one is given, and sets its text to the song name at that
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.musiclist, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_MusicList)).setText(names.get(position));
			return convertView;
		}
	}
}
