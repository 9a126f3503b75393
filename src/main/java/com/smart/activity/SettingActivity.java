/*
 * Settings screen with four tabbed panels. The tab buttons switch the visible panel through
 * goBoard. The toggles and the FTP field read and write parameters through a Dbclass instance. The
 * binding buttons build protocol command strings from the stored channel and user ids and pass
 * them to SysUtil.sendBC with id 11. Replies come back as broadcasts to the inner BCReceiver,
 * which stores the reply string in Commdata.netbackstr and runs mhdl synchronously to parse it
 * into the date, time and user id fields or the lock icon.
 */
package com.smart.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.l.Commdata;
import com.selrelio.l.Dbclass;
import com.selrelio.l.SysUtil;
import com.selrelio.tool.SocketConnectUtil;
import com.selrelio.view.MyButton;
import com.smart.smarthome.R;

public class SettingActivity extends Activity {

	LinearLayout llSettingBoard_1;
	LinearLayout llSettingBoard_2;
	LinearLayout llSettingBoard_3;
	LinearLayout llSettingBoard_4;
	
	EditText etDate;
	EditText etTime;
	TextView txtDeviceId;
	
	Button btnSettingTab_1;
	Button btnSettingTab_2;
	Button btnSettingTab_3;
	Button btnSettingTab_4;
	
	MyButton btnUnBinding;
	MyButton btnBinding;
	MyButton btnSave;
	MyButton btnCopySdcard;
	ImageView ivLock;
	
	Button btn_autologin_pwd;
	Button btn_remember_pwd;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the same instance must be used for
	 * both calls, or unregisterReceiver throws.
	 */
	BCReceiver bcr = new BCReceiver();
	
	/**
	 * Parameter store for the password toggles, the FTP address and the IMEI; it is created in
	 * onCreate before any read.
	 */
	Dbclass dbclass=null;
	
	/**
	 * Read from the private "baidu" preferences in onCreate; both default to an empty string,
	 * which then appears as an empty field in the push commands.
	 */
	String channel_id ;
	String user_id;
	
	EditText etUserId=null;
	EditText etFtpServer=null;
	
	Button butReturn=null;
	
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        this.setContentView(R.layout.settinglayout); 
        // Registered before any command is sent below, so replies to sysInfo and checkToken at the
        // end of onCreate can reach bcr.
        registerBroadcastReceiver();
        
		if(dbclass==null){
			dbclass=new Dbclass();
		}

		SharedPreferences settings = Commdata.AppContext.getSharedPreferences("baidu", Context.MODE_PRIVATE);
		
		// For example, with no stored user_id, checkToken sends
		// *SELRELIO*PUSH*ANDROID*CHECK**CRC#, with the user field left empty.
		channel_id =settings.getString("channel_id", "");
		user_id =settings.getString("user_id", "");
		
        butReturn = (Button)findViewById(R.id.butReturn);
        butReturn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();	
			}
        });
        
        btnSettingTab_1 = (Button) findViewById(R.id.btn_setting_tab_1);
        btnSettingTab_2 = (Button) findViewById(R.id.btn_setting_tab_2);
        btnSettingTab_3 = (Button) findViewById(R.id.btn_setting_tab_3);
        btnSettingTab_4 = (Button) findViewById(R.id.btn_setting_tab_4);
        
        llSettingBoard_1 = (LinearLayout) findViewById(R.id.llSettingBoard_1);
        llSettingBoard_2 = (LinearLayout) findViewById(R.id.llSettingBoard_2);
        llSettingBoard_3 = (LinearLayout) findViewById(R.id.llSettingBoard_3);
        llSettingBoard_4 = (LinearLayout) findViewById(R.id.llSettingBoard_4);
        
        etFtpServer = (EditText)findViewById(R.id.etFtpServer);
        btnSave = (MyButton)findViewById(R.id.btnSave);
        btnSettingTab_1.setOnClickListener(new OnClickListener() {
				@Override 
				public void onClick(View v) {
					goBoard(1);
				}
        });
        
        btnSettingTab_2.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				goBoard(2);
			}
		});
        
        btnSettingTab_3.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				goBoard(3);
			}
		});
        
        btnSettingTab_4.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				goBoard(4);
			}
		});
        
      //界面切换--系统设置
        btn_remember_pwd = (Button) findViewById(R.id.btn_remember_pwd);
        btn_autologin_pwd = (Button) findViewById(R.id.btn_autologin_pwd);
        
        
        // Sets both toggles from the stored values before their listeners are attached, so the
        // first click flips the stored state.
        showBtnRemember();

        btn_remember_pwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Button btn = (Button)v;
				
				// The toggled state is written to the store and then re-read through
				// showBtnRemember, so the button shows what was stored rather than the click
				// alone.
				btn.setSelected(!btn.isSelected());
				
				//保存密码
				if(btn.isSelected()){
					dbclass.setParaValue("IsSavePassword", "True");
				}
				else{
					dbclass.setParaValue("IsSavePassword", "False");
				}
				
				showBtnRemember();
			}
		});
        
        //自动登录
        btn_autologin_pwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Button btn = (Button)v;
				
				// Same write-then-reread sequence as the remember-password toggle.
				btn.setSelected(!btn.isSelected());
				
				if(btn.isSelected()){
					dbclass.setParaValue("IsAutoLogin", "True");
				}
				else{
					dbclass.setParaValue("IsAutoLogin", "False");
				}
				
				showBtnRemember();
				
			}
		});
        
        etDate = (EditText)findViewById(R.id.etDate);
        etTime = (EditText)findViewById(R.id.etTime);
        
        
        etUserId = (EditText)findViewById(R.id.etUserId);
        
        
        // Shows the stored FTP address; this screen writes it back only when btnSave is pressed.
        String FtpServer = dbclass.getParaValue("FTP");
        etFtpServer.setText(FtpServer);
        
        btnSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dbclass.setParaValue("FTP", etFtpServer.getText().toString());
				Toast.makeText(SettingActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
			}
		});
        
        
        btnCopySdcard = (MyButton) findViewById(R.id.btnCopySdcard);
        
        btnCopySdcard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SysUtil sUtil = new SysUtil();
				// Only 1 and 2 have their own messages; any other result, such as 0 or a negative
				// value, shows the failure toast.
				int result = sUtil.copySdcarddb();
				if(result==1)
				{
				    Toast.makeText(SettingActivity.this, getString(R.string.sdcard_copy_success), Toast.LENGTH_SHORT).show();				
				}
				else if(result==2)
				{
					Toast.makeText(SettingActivity.this, getString(R.string.sdcard_copy_nofile), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(SettingActivity.this, getString(R.string.sdcard_copy_fail), Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        txtDeviceId = (TextView)findViewById(R.id.txtDeviceId);
		String imei = this.dbclass.getParaValue("IMEI");
		// With no stored IMEI, the label keeps its layout text.
		if(imei!=null){
		    txtDeviceId.setText("ID:"+imei);
		}
		
		//绑定和解绑
		btnBinding = (MyButton)findViewById(R.id.btnBinding);
		btnBinding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				binding();	
			}
		});
		
		btnUnBinding = (MyButton)findViewById(R.id.btnUnBinding);
		btnUnBinding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				unbinding();
			}
		});
		
		ivLock = (ImageView)findViewById(R.id.ivLock);
		
		// Both requests are answered asynchronously through bcr; the reply to sysInfo also
		// triggers the user-id request in mhdl.
		sysInfo();
		
		checkToken();
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcastReceiver in onCreate, so the receiver does not outlive the
		// activity.
		this.unregisterReceiver(bcr);
	}
    
	/**
	 * On API 33 and later a receiver must declare whether it is exported; RECEIVER_NOT_EXPORTED
	 * keeps out broadcasts from other apps, while older versions use the two-argument form.
	 */
	void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.smart.smarthome.activity");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(bcr, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(bcr, myIntentFilter);
		}
	}
    
    /**
     * Hides all four panels first, then shows the one for sort; a value outside 1 to 4 leaves
     * every panel hidden. INVISIBLE keeps each panel's layout space.
     */
    public void goBoard(int sort){
    	
    	llSettingBoard_1.setVisibility(View.INVISIBLE);
    	llSettingBoard_2.setVisibility(View.INVISIBLE);
    	llSettingBoard_3.setVisibility(View.INVISIBLE);
    	llSettingBoard_4.setVisibility(View.INVISIBLE);
    	
    	if(sort==1){
    		llSettingBoard_1.setVisibility(View.VISIBLE);
    		
    	}else if(sort==2){
    		llSettingBoard_2.setVisibility(View.VISIBLE);
    		
    	}else if(sort==3){
    		llSettingBoard_3.setVisibility(View.VISIBLE);
    		
    	}else if(sort==4){
    		llSettingBoard_4.setVisibility(View.VISIBLE);
    		
    	}
    }
    
  //绑定密码软按键
    public void showBtnRemember(){

    	// Only the exact string True selects a toggle and makes its background opaque (alpha 255);
    	// any other stored value clears the selection and makes the background transparent (alpha
    	// 0).
    	if(dbclass.getParaValue("IsSavePassword").equals("True")){
    		Log.e("settingacitvity", "showBtnRemember 1");
    		btn_remember_pwd.getBackground().setAlpha(255);
    		btn_remember_pwd.setSelected(true);
    	}else{
    		Log.e("settingacitvity", "showBtnRemember 2");
    		btn_remember_pwd.getBackground().setAlpha(0);
    		btn_remember_pwd.setSelected(false);
    	}
    	if(dbclass.getParaValue("IsAutoLogin").equals("True")){
    		Log.e("settingacitvity", "showBtnRemember 3");
    		btn_autologin_pwd.getBackground().setAlpha(255);
    		btn_autologin_pwd.setSelected(true);
    	}else{
    		Log.e("settingacitvity", "showBtnRemember 4");
    		btn_autologin_pwd.getBackground().setAlpha(0);
    		btn_autologin_pwd.setSelected(false);
    	}
    }
    
    /**
     * 
     * 当前日期时间
     * 端用户id
     *
     */
    public void sysInfo(){
    	// The reply is parsed in mhdl case 0 as a three-part message.
    	String strCmd = "*JOYRILL*CONFIG*TIME*GET**#";
    	SysUtil.sendBC(11,strCmd);
    }
    
    /**
     * 
     * 请求:*SELRELIO*PUSH*ANDROID*CHECK*USER_ID*CRC#
     * （绑定校验）
     *
     */
    public void checkToken(){
		// The reply is matched in mhdl against the TOKEN YES and TOKEN NO strings to set the lock
		// icon.
		String strCmd = "*SELRELIO*PUSH*ANDROID*CHECK*"+user_id+"*CRC#";
		SysUtil.sendBC(11,strCmd);
	}
    
    /**
     * 
     * 绑定
     *
     */
    public void binding(){
    	// 绑定推送: *SELRELIO*PUSH*ANDROID*BINDING*CHANNEL_ID*USER_ID*CRC#
		String strCmd = "*SELRELIO*PUSH*ANDROID*BINDING*"+channel_id+"*"+user_id+"*CRC#";
		// A BINDING YES reply switches the lock icon to the bound image, and an UNBIND YES reply
		// switches it back.
		SysUtil.sendBC(11,strCmd);
    }
    
    /**
     * 
     * 解绑
     *
     */
    public void unbinding(){
    	//解绑推送: *SELRELIO*PUSH*ANDROID*UNBIND*USER_ID*CRC#
		String strCmd = "*SELRELIO*PUSH*ANDROID*UNBIND*"+user_id+"*CRC#";
		SysUtil.sendBC(11,strCmd);
    }
    
	class BCReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with cmdid 10 are handled. Netstate -1 and 1 update the shared
			// connection flag, and 3 carries a reply string; other netstate values are ignored.
			if (intent != null&&intent.getIntExtra("cmdid", 0)==10) {
				int flag = intent.getIntExtra("netstate", 0);
				switch (flag) {
				case -1:	
					Commdata.netconned_flag=false;
					mhdl.sendEmptyMessage(1);
					break;
				case 1:
					Commdata.netconned_flag=true;					
					mhdl.sendEmptyMessage(1);
					break;					
				case 3:			
					// The reply goes through the shared static field, so it is handled at once,
					// before a later broadcast can overwrite it.
					Commdata.netbackstr=intent.getStringExtra("cmdbackstr");
					mhdl.dispatchMessage(mhdl.obtainMessage(0));
					break;
				}
			}
		}
	}
	
	/**
	 * Created with the no-argument constructor during activity construction, so it is tied to the
	 * main thread's looper. Case 0 is also run directly from the receiver through dispatchMessage.
	 */
	Handler mhdl = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0 :
				// Replies are ignored while SocketConnectUtil.socketSingle is false.
				if(SocketConnectUtil.socketSingle==false){
					return;
				}
				try{
					Log.e("SettingActivity","Commdata.netbackstr:"+Commdata.netbackstr);
					String strContent = Commdata.netbackstr;
					// Replies start with *, so splitting on * yields an empty first element; for
					// example, *A*B# gives three parts: empty, A and B#.
					String[] arrContent = strContent.split("\\*");
					Log.e("SettingActivity", "arrContent.length:"+arrContent.length);
					// A three-part reply is treated as the time reply. Its third part, without #,
					// must split into five parts on / and into two parts on :, as a/b/c/d/e:f
					// does; that puts a/b/c/d/e in etDate and f in etTime.
					if(arrContent.length==3){
						String strDate = arrContent[2].replace("#", "");
						Log.e("SettingActivity", "strDate:"+strDate);
					    String[] arrDatetimes = strDate.split("/");
					    if(arrDatetimes.length==5) {
					         String[] arrDate = strDate.split(":");
					         if(arrDate.length==2){
					        	 etDate.setText(arrDate[0]);
					        	 etTime.setText(arrDate[1]);
					         	// Asking for the user id only after the time reply chains the two
					         	// requests, so etUserId fills in after etDate and etTime.
					         	String strCmd = "*JOYRILL*USERID*GET**#";
					         	SysUtil.sendBC(11,strCmd);
					         }
					    }
					}else if(arrContent.length==4){
						String type = arrContent[2];
						if(type.equals("USERID")){
							etUserId.setText(arrContent[3].replace("#", ""));
						}
					}else if(Commdata.netbackstr.equals("*SELRELIO*PUSH*ANDROID*UNBIND*YES*CRC#") || Commdata.netbackstr.equals("*SELRELIO*PUSH*ANDROID*TOKEN*NO*CRC#")){
						ivLock.setImageResource(R.drawable.status_unbinding);
						System.out.println("unlock.......");
					}else if(Commdata.netbackstr.equals("*SELRELIO*PUSH*ANDROID*BINDING*YES*CRC#") || Commdata.netbackstr.equals("*SELRELIO*PUSH*ANDROID*TOKEN*YES*CRC#")){
						ivLock.setImageResource(R.drawable.status_binding);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				break;
			}
		}
	};
}
