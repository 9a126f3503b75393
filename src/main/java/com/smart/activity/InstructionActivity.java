/*
 * Shows the control screen for one device, chosen by the static InstructionUtil.dtid and
 * InstructionUtil.did, and sends its commands as broadcast strings. onCreate loads the device name
 * and command list from the database. For device types 41, 42 and 43 it puts known command types
 * on the fixed keypad views and lays every other command out in a three-column grid. Each
 * command's view gets id 20000 plus its list index, which onClick turns back into a list position.
 * A broadcast receiver feeds network replies to a handler that can show a toast or a security
 * dialog. The lifecycle methods keep SocketConnectUtil.display true only while the screen is
 * shown.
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
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.l.AreaBean;
import com.selrelio.l.Commdata;
import com.selrelio.l.Dbclass;
import com.selrelio.l.SysUtil;
import com.selrelio.tool.BackageTransformationPXORDP;
import com.selrelio.tool.BackageUtil;
import com.selrelio.tool.DensityUtil;
import com.selrelio.tool.InstructionUtil;
import com.selrelio.tool.SelrelioUtil;
import com.selrelio.tool.SocketConnectUtil;
import com.selrelio.tool.Utils;
import com.smart.smarthome.R;

import java.io.IOException;
import java.io.InputStream;

public class InstructionActivity extends Activity implements View.OnClickListener
{

	TableLayout tableLayout_instruction = null;
	TableRow tableRowInstruction = null;
	Button buttonInstruction = null;
	/**
	 * Starts at 20000 and goes up once per command in list order, keypad commands included, so
	 * that id minus 20000 equals the command's index in InstructionUtil.listCommandsBeans.
	 */
	int setButtonInstructionID = 20000;
	int setNumberCirculation = 0;
	LinearLayout linearLayout = null;
	TextView instructionlayot_text = null;
	AreaBean areaBean = null;
	Dbclass dbclass = null;
	Button insertReturn = null;
	Button btn_center,btn_up,btn_down,btn_left,btn_right,btn_Standby;
	ImageView img_Mute,img_Close;
	//温控器
	SeekBar sb_Temp;
	TextView tvTemp;
	/**
	 * Makes the security dialog appear at most once for this activity instance, because nothing
	 * sets it back to true.
	 */
	boolean webboolean = true;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.instructionlayout);
		// The receiver is registered first and unregistered in onDestroy.
		registerBroadcastReceiver();
		SocketConnectUtil.display = true;
		dbclass = new Dbclass();
		dbclass.openDatabase();
		// The code below reads InstructionUtil.listCommandsBeans rather than a return value from
		// these calls, and the database is closed before any views are built.
		String instructionName = dbclass.getCommandsDeviceName(InstructionUtil.did);
		dbclass.selectCommandsAllData(InstructionUtil.dtid, InstructionUtil.did);
		dbclass.closeDatabase();

		tableLayout_instruction = (TableLayout) findViewById(R.id.tableLayout_instruction);
		instructionlayot_text = (TextView) findViewById(R.id.instructionlayot_text);
		instructionlayot_text.setText(instructionName);
		
		btn_center = (Button) findViewById(R.id.btn_center);
		btn_up = (Button) findViewById(R.id.btn_up);
		btn_down = (Button) findViewById(R.id.btn_down);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		img_Mute = (ImageView) findViewById(R.id.img_Mute);
		btn_Standby = (Button) findViewById(R.id.btn_Standby);
		img_Close = (ImageView) findViewById(R.id.img_Close);	
		
		// Any exception while building the keypad or grid is swallowed, so the rows added so far
		// stay on screen and the seek bar and return button are still set up.
		try
		{
			Log.e("intruction", "InstructionUtil.listCommandsBeans.size():" + InstructionUtil.listCommandsBeans.size());
			//每行显示3列
			int n = 0, LWidth = 70;
			int height = BackageTransformationPXORDP.dip2px(26);
            // Column minimum width is the interface width less the 26 dp value, split three ways;
            // for example, with 1080 px and dip2px(26) giving 78, that is (1080 - 78) / 3 = 334
            // px.
            int width = (BackageUtil.interfaceWidth - height) / 3;
			for (int i = 0; i < InstructionUtil.listCommandsBeans.size(); i++)
			{
				Boolean isHeader = false;
				int commandTypeId = InstructionUtil.listCommandsBeans.get(i).getCommandTypeID();
				String strIcon = InstructionUtil.listCommandsBeans.get(i).getImgIco();
				// Only these three device types have keypad mappings; for any other dtid, or any
				// unlisted command type, isHeader stays false and the command goes into the grid.
				if (InstructionUtil.dtid ==41)
				{
					// If two commands map to the same key, the later one replaces the icon and id,
					// so only the later command can be sent from that key.
					if (commandTypeId ==30){//向上键
						isHeader = true;
						setCommandButton(btn_up,strIcon,setButtonInstructionID);
					}else if (commandTypeId ==31){//向下
						isHeader = true;
						setCommandButton(btn_down,strIcon,setButtonInstructionID);
					}else if (commandTypeId ==32){//向右
						isHeader = true;
						setCommandButton(btn_right,strIcon,setButtonInstructionID);
					}else if (commandTypeId ==33){//向左
						isHeader = true;
						setCommandButton(btn_left,strIcon,setButtonInstructionID);
					}else if (commandTypeId ==34){//Ok键
						isHeader = true;
						setCommandButton(btn_center,strIcon,setButtonInstructionID);
					}else if (commandTypeId ==37){//静音
						isHeader = true;
						setCommandImage(img_Mute, strIcon, setButtonInstructionID);
						// Mute and standby are made visible only when a matching command is found.
						img_Mute.setVisibility(View.VISIBLE);
					}else if (commandTypeId ==38){
						isHeader = true;
						setCommandButton(btn_Standby,strIcon,setButtonInstructionID);//关机
						btn_Standby.setVisibility(View.VISIBLE);
					}
				}else if (InstructionUtil.dtid ==43){
					if (commandTypeId ==71){//Ok键
						isHeader = true;
						setCommandButton(btn_center,strIcon,setButtonInstructionID);
					}else if (commandTypeId ==72){//静音
						isHeader = true;
						setCommandImage(img_Mute, strIcon, setButtonInstructionID);
						img_Mute.setVisibility(View.VISIBLE);
					}else if (commandTypeId ==73){
						isHeader = true;
						setCommandButton(btn_Standby,strIcon,setButtonInstructionID);//关机
						btn_Standby.setVisibility(View.VISIBLE);
					}else if (commandTypeId ==74){//向左
						isHeader = true;
						setCommandButton(btn_left,strIcon,setButtonInstructionID);
					}else if (commandTypeId ==75){//向右
						isHeader = true;
						setCommandButton(btn_right,strIcon,setButtonInstructionID);
					}else if (commandTypeId ==76){//向上键
						isHeader = true;
						setCommandButton(btn_up,strIcon,setButtonInstructionID);
					}else if (commandTypeId ==77){//向下
						isHeader = true;
						setCommandButton(btn_down,strIcon,setButtonInstructionID);
					}
				}else if (InstructionUtil.dtid ==42){//温控器
					if (commandTypeId ==50){//静音
						isHeader = true;
						setCommandImage(img_Mute, strIcon, setButtonInstructionID);
						img_Mute.setVisibility(View.VISIBLE);
					}else if (commandTypeId ==51){//关闭
						isHeader = true;
						setCommandImage(img_Close, strIcon, setButtonInstructionID);
						img_Close.setVisibility(View.VISIBLE);
					}else if (commandTypeId ==54){
						isHeader = true;
						setCommandButton(btn_down, strIcon, setButtonInstructionID);
					}else if (commandTypeId ==55){
						isHeader = true;
						setCommandButton(btn_up, strIcon, setButtonInstructionID);
					}else if (commandTypeId ==56){
						isHeader = true;
						setCommandButton(btn_left, strIcon, setButtonInstructionID);
					}else if (commandTypeId ==57){
						isHeader = true;
						setCommandButton(btn_right, strIcon, setButtonInstructionID);
					}else if (commandTypeId ==58){
						isHeader = true;
						setCommandButton(btn_center, strIcon, setButtonInstructionID);
					}
				}
				
				if (!isHeader)
				{
					// n counts only grid buttons, so a new row starts before every third one and
					// keypad commands leave no gaps.
					int j = n % 3;
					if (j == 0) {
						tableRowInstruction = new TableRow(this);
						// Every row after the first gets 10 px of top padding to space the rows
						// apart.
						if (n != 0)
							tableRowInstruction.setPadding(0, 10, 0, 0);
						tableLayout_instruction.addView(tableRowInstruction);
					}
					linearLayout = new LinearLayout(this);
					linearLayout.setMinimumWidth(width);
					linearLayout.setGravity(Gravity.CENTER);
					buttonInstruction = new Button(this);
					buttonInstruction.setTextColor(Color.WHITE);
					buttonInstruction.setTextSize(12);
					// Grid buttons share the controller key background, while keypad views get the
					// command's own asset icon.
					Drawable de = getResources().getDrawable(R.drawable.btn_controller_key_bg);
					Utils.setNewSelector(buttonInstruction, de);

					// Shares the id scheme with the keypad views, so onClick handles both in the
					// same way.
					buttonInstruction.setId(setButtonInstructionID);
					buttonInstruction.setText(InstructionUtil.listCommandsBeans.get(i).getCommandDisplayName());
					buttonInstruction.setSingleLine();
					buttonInstruction.setOnClickListener(this);

					linearLayout.addView(buttonInstruction);
					// Each grid button is a fixed 70 x 36 dp inside a container at least one
					// column wide.
					android.widget.LinearLayout.LayoutParams linearLayoutParams = new android.widget.LinearLayout.LayoutParams(
							DensityUtil.dip2px(this, LWidth), DensityUtil.dip2px(this, 36));
					buttonInstruction.setLayoutParams(linearLayoutParams);
					tableRowInstruction.addView(linearLayout);
					n++;
				}
				
				// This runs for keypad and grid commands alike; skipping it for keypad commands
				// would shift the index of every later button.
				setButtonInstructionID++;
				Log.e("instructionActivity_id", "isHeader:"+isHeader+" InstructionUtil.dtid:"+InstructionUtil.dtid+" CommandTypeID:"+InstructionUtil.listCommandsBeans.get(i).getCommandTypeID()+" Name:"+InstructionUtil.listCommandsBeans.get(i).getCommandDisplayName());				
			}
		}catch (Exception e) {
		}
		
		//温控器
		tvTemp = (TextView) findViewById(R.id.tvTemp);		
		sb_Temp = (SeekBar) findViewById(R.id.sb_Temp);
		// The temperature is sent only when the user releases the thumb, not on every progress
		// change.
		sb_Temp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.e("InstructionActivity", "seekBar");
				// The value sent is progress + 10, and the label shows that value + 6; for
				// example, progress 10 sends 20 and displays 26℃.
				int np = seekBar.getProgress()+10;
				// Command format: *SELRELIO*COMMAND*, device type, device id, value, then *CRC#,
				// joined by asterisks.
				String cmdstr = "*SELRELIO*COMMAND*"+InstructionUtil.dtid+"*"+InstructionUtil.did+"*"+np+"*CRC#";
				SysUtil.sendBC(11, cmdstr);	
				tvTemp.setText((np+6)+"℃");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		// The temperature controls are shown only for device type 42.
		if (InstructionUtil.dtid != 42){
			tvTemp.setVisibility(View.GONE);
			sb_Temp.setVisibility(View.GONE);
		}
		
		insertReturn = (Button) findViewById(R.id.insertReturn);
		insertReturn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	/**
	 * Does a linear search for the list index whose id matches the clicked view. A view id outside
	 * 20000 to 20000 + size - 1 sends nothing.
	 */
	@Override
	public void onClick(View v)
	{
		//设备指令
		for (int i =0 ; i < InstructionUtil.listCommandsBeans.size() ; i++){
			String cmdstr = "";
			if (v.getId() == 20000+i){
				cmdstr = "*SELRELIO*COMMAND*"+InstructionUtil.dtid+"*"+InstructionUtil.did+"*"+InstructionUtil.listCommandsBeans.get(i).getCommandValue()+"*CRC#";
				SysUtil.sendBC(11, cmdstr);	
				break;
			}
		}
	}


	/**
	 * Only message 0, a reply string, is handled; the message 1 that the receiver sends on network
	 * state changes reaches the switch but matches no case.
	 */
	Handler mhdl = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				// Replies are processed only when SocketConnectUtil.socketSingle is set.
				if(SocketConnectUtil.socketSingle){
		 			if(Commdata.netbackstr.equalsIgnoreCase("*JOYRILL*OK#")){
		 				Toast.makeText(Commdata.AppContext, getString(R.string.sendsuccess), 3000).show();
		 			}
		 			// A reply counts as a security alert when it equals securityString followed by
		 			// one detector name and "#".
		 			for(int i=0;i<SelrelioUtil.getDetectorsAllSecurityName.size();i++){
		 				if (Commdata.netbackstr.equals(SocketConnectUtil.securityString+SelrelioUtil.getDetectorsAllSecurityName.get(i)+"#")){
		 					if(webboolean){
		 					webboolean=false;
		 					 new AlertDialog.Builder(InstructionActivity.this)
		 					 .setTitle(getString(R.string.securitywarning))
		 					 .setPositiveButton(getString(R.string.securityonweb),new DialogInterface.OnClickListener() {
		 							
		 							@Override
		 							public void onClick(DialogInterface dialog, int which) 
		 							{
		 								// Choosing the web option opens WebActivity and closes
		 								// this screen; the negative button only dismisses the
		 								// dialog.
		 								Intent intent = new Intent(InstructionActivity.this,WebActivity.class);
		 								startActivity(intent);
		 								finish();
		 							}
		 						})
		 						.setNegativeButton(getString(R.string.securityoff), null)
		 						.create().show();  
		 					}
		 				}
		 			}
		 			
					
				}
			break;
			}
		}
	};

	/**
	 * Handles only broadcasts whose cmdid extra is 10 and routes them by the netstate extra. Any
	 * other netstate is ignored.
	 */
	class BCReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
				return;
			if (intent.getIntExtra("cmdid", 0) != 10)
				return;

			int state = intent.getIntExtra("netstate", 0);
			switch (state)
			{
			case 1:
				Commdata.netconned_flag = true;
				mhdl.sendEmptyMessage(1);

				break;
			case -1:
				Commdata.netconned_flag = false;
				mhdl.sendEmptyMessage(1);
				break;
			case 3:
				Commdata.netbackstr = intent.getStringExtra("cmdbackstr");
				// dispatchMessage runs handleMessage at once on the calling thread, so
				// Commdata.netbackstr is checked before a later broadcast can overwrite it.
				mhdl.dispatchMessage(mhdl.obtainMessage(0));

			}
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// The display flag is true during restart, start and resume, and false from pause onward.
		SocketConnectUtil.display = true;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		SocketConnectUtil.display = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SocketConnectUtil.display = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SocketConnectUtil.display = false;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		SocketConnectUtil.display = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SocketConnectUtil.display = false;
		// Pairs with registerBroadcastReceiver in onCreate.
		this.unregisterReceiver(bcr);
	}

	/**
	 * Created by the field initializer when the activity object is constructed, so it already
	 * exists when onCreate registers it.
	 */
	BCReceiver bcr = new BCReceiver();

	void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.smart.smarthome.activity");
		// From API 33 on, the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(bcr, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bcr, myIntentFilter);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back finishes the activity, and the event still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns null when the asset cannot be opened or read.
	 */
	public Drawable getDrawableFromAssets(Context context, String imageFileName) {
        AssetManager assets = context.getAssets();
        Drawable result=null;
        try {
            InputStream is = assets.open(imageFileName);
            result = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
	
	/**
	 * Icons are read from the assets "image/" folder; a null name gives a null drawable.
	 */
	private Drawable getIconDrawable(String iconCommand) {
		Log.e("getIconDrawable", "iconCommand:"+iconCommand);
		if (iconCommand !=null) {
			return getDrawableFromAssets(this, "image/" + iconCommand);
		}
		return null;
	}
	
	@SuppressLint("NewApi")
	private void setCommandButton(Button btn, String icon, int id) {
		Drawable de = getIconDrawable(icon);
		Utils.setNewSelector(btn, de);
		btn.setId(id);
		btn.setOnClickListener(this);
	}
	
	/**
	 * The image view shows the command icon as its content, sits on the shared key background, and
	 * gets the command's id for onClick.
	 */
	public void setCommandImage(ImageView imgV, String icon, int id) {
		Drawable de = getIconDrawable(icon);
		imgV.setImageDrawable(de);
		de = getResources().getDrawable(R.drawable.btn_controller_key_bg);
		Utils.setNewSelector(imgV, de);
		imgV.setId(id);
		imgV.setOnClickListener(this);
	}
}
