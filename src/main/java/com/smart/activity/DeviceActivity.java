/*
 * Shows the devices of one area or one device type as a vertical list of rows, each built from a
 * layout chosen by the device type, and sends control commands when the user taps a row, drags its
 * slider or presses its buttons. onCreate reads the list kind and id from the starting Intent and
 * stores screen-derived sizes in shared static fields. It then loads the matching devices from the
 * database into devicebeans, builds the rows, and broadcasts a state query. Replies arrive through
 * BCReceiver, which stores the reply text in Commdata.netbackstr and runs mhdl at once. mhdl
 * parses id:state pairs, and refreshDevice redraws the matching row, which it finds by a view id
 * equal to the device id. Commands go out as text through SysUtil.sendBC, and a row's shown state
 * changes only when a reply comes back, not when the user acts.
 */
package com.smart.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelio.l.CommandsBean;
import com.selrelio.l.Commdata;
import com.selrelio.l.Dbclass;
import com.selrelio.l.DeviceBean;
import com.selrelio.l.SysUtil;
import com.selrelio.l.TabpageBean;
import com.selrelio.tool.BackageAdapter;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The receiver registered in onCreate stays registered until onDestroy, so state replies keep
 * updating rows for the whole life of the activity, including while it is stopped.
 */
public class DeviceActivity extends Activity {
    SysUtil sysutil = null;
    /**
     * Replaced with a new instance on every onCreate, so the static field holds the one made by
     * the most recently created screen.
     */
    public static Uiclick uiclick = null;
    public static Timer timer = new Timer();
    Dbclass db = null;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    BCReceiver bcr = new BCReceiver();

    /**
     * 1 reads the area id extra and builds area rows, and 2 reads the type id extra and builds
     * type rows. Any other value leaves both ids 0, builds no rows and still sends the type-form
     * state query.
     */
    int listtype = 1;    // 区域列表或类型列表,由上个页面传过来
    int areaid = 0;        // 当前区域id;由上个页面传过来
    int typeid = 0;        // 当前类型id;由上个页面传过来

    List<TabpageBean> tpb = null;

    LinearLayout main_page = null;        // 主容器线性控件
    FrameLayout cntpage = null;            // 内容容器
    Button butDeviceReturn = null;        // 返回主界面
    TextView sceneTextView = null;

    boolean webboolean = true;
    ScrollView scrollView_bg_id = null;
    int numberSceneTVSize = 0;
    // 控制背景文字大小

    List<DeviceBean> devicebeans;
    int numberWidth = 0;
    int numberheight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the screen sizes and the SelrelioUtil sizes must be set before
        // readdb, because readdb builds every row from those static values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device);
        Intent intent = getIntent();
        // Defaults to 1, so a caller that passes no listtype gets the area list.
        listtype = intent.getIntExtra("listtype", 1);
        if (listtype == 1) {
            areaid = intent.getIntExtra("areaid", 0);
        } else if (listtype == 2) {
            typeid = intent.getIntExtra("typeid", 0);
        }
        String title = intent.getStringExtra("title");
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // These sizes are written to shared statics, so every screen that reads BackageUtil or
        // SelrelioUtil sizes itself from the display as last measured here.
        BackageUtil.interfaceWidth = display.getWidth();
        BackageUtil.interfaceHeight = display.getHeight();
        BackageUtil.windowDensity = getResources().getDisplayMetrics().density;
        BackageUtil.getScreenHeightDP = BackageTransformationPXORDP.px2dip(BackageUtil.interfaceHeight);
        Log.v("height", "" + BackageUtil.interfaceHeight);
        Log.v("width", "" + BackageUtil.interfaceWidth);
        numberSceneTVSize = BackageUtil.getScreenHeightDP / 23;
        // 标题字体大小
        SelrelioUtil.buttonWidth = BackageUtil.interfaceWidth / 7;
        SelrelioUtil.butOneWidth = SelrelioUtil.buttonWidth * 2 + 3;
        SelrelioUtil.buttonHeight = BackageUtil.interfaceHeight / 17;
        SelrelioUtil.imageWidth = BackageUtil.interfaceWidth / 8;
        SelrelioUtil.mainLayoutHeight = BackageUtil.interfaceHeight / 8;
        SelrelioUtil.mainImageHeightWidth = BackageUtil.interfaceHeight / 9;
        SelrelioUtil.mainTextSize = BackageUtil.getScreenHeightDP / 26;
        SelrelioUtil.mainTextWidth = BackageUtil.interfaceWidth / 3;
        SelrelioUtil.mainButSize = BackageUtil.getScreenHeightDP / 35;
        // With a 1920 px high display this gives 1920/12 = 160.
        numberheight = BackageUtil.interfaceHeight / 12;
        scrollView_bg_id = (ScrollView) findViewById(R.id.scrollView_bg_id);
        // Starts an empty command list in the shared InstructionUtil field each time this screen
        // is created, replacing any list an earlier screen left there.
        InstructionUtil.listCommandsBeans = new ArrayList<CommandsBean>();
        // Registered before the state query goes out below so that its reply is caught. Broadcasts
        // to a receiver registered this way are delivered on the main thread, so no reply is
        // handled before onCreate returns and the rows exist.
        registerBroadcastReceiver();
        main_page = (LinearLayout) findViewById(R.id.main_page);
        cntpage = (FrameLayout) findViewById(R.id.cntpage);
        uiclick = new Uiclick();
        sysutil = new SysUtil();
        // Needs cntpage, found just above, because readdb adds the built page to it. It also needs
        // the SelrelioUtil sizes set earlier, because every row is sized from them.
        readdb();


        butDeviceReturn = (Button) findViewById(R.id.butDeviceReturn);
        butDeviceReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen; onDestroy then unregisters the receiver.
                finish();
            }
        });
        sceneTextView = (TextView) findViewById(R.id.sceneTextView);
        sceneTextView.setText(title);

        String strCmd = null;
        // Asks for the current state of every device in the list. For example, area 3 gives
        // *JOYRILL*STATE*2*3*CRC# and type 11 gives *JOYRILL*STATE*3*11*CRC#. The reply comes back
        // through BCReceiver and mhdl.
        if (listtype == 1) {
            // 区域列表
            strCmd = "*JOYRILL*STATE*2*" + areaid + "*CRC#";
        } else {
            // 类型列表
            strCmd = "*JOYRILL*STATE*3*" + typeid + "*CRC#";
        }
        // Broadcast code 11 is the same one updateDevice uses for device commands.
        SysUtil.sendBC(11, strCmd);

    }

    /**
     * Listens only for the com.smart.smarthome.activity action. Called once, from onCreate, and
     * paired with the single unregister in onDestroy.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.smart.smarthome.activity");
        // 注册广播
        registerReceiver(bcr, myIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws, so this must stay the only
        // unregister for the one registration made in onCreate.
        unregisterReceiver(bcr);
    }

    /**
     * Fills devicebeans from the database and adds the built page to cntpage. The database stays
     * open for the whole build, because getPageItem and addButton read icons and commands from it,
     * and it is closed only afterwards. Each matching entry in the shared area or type list runs
     * the query and adds a page, so an id listed twice does both twice. An id that is not listed
     * leaves devicebeans empty and cntpage bare.
     */
    void readdb() {
        if (db == null) {
            db = new Dbclass();
        }
        db.openDatabase();
        // A fresh list on each call, so refreshDevice only finds devices from the latest read.
        devicebeans = new ArrayList<DeviceBean>();

        if (listtype == 1) {
            // 区域列表
            for (int i = 0; i < Commdata.areabeans.size(); i++) {
                if (Commdata.areabeans.get(i).getAreaID() == areaid) {
                    db.selectItems(areaid, devicebeans);
                    cntpage.addView(getPageItem(devicebeans));
                }
            }
        } else if (listtype == 2) {
            // 类型列表
            for (int i = 0; i < Commdata.devicetypebeans.size(); i++) {
                if (Commdata.devicetypebeans.get(i).getTypeID() == typeid) {
                    db.selectItemsByType(typeid, devicebeans);
                    cntpage.addView(getPageItem(devicebeans));                }
            }
        }
        db.closeDatabase();
    }

    /**
     * Linear search by device id. Returns the first match, or null when the id is absent or the
     * list has not been built.
     */
    private DeviceBean getDeviceForList(int deviceID) {
        if (devicebeans != null) {
            for (int i = 0; i < devicebeans.size(); i++) {
                if (devicebeans.get(i).getDeviceID() == deviceID) {
                    return devicebeans.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Applies one state reply: it records the new state on the bean and redraws the bean's row.
     * Ids not in this screen's list are ignored, so replies for devices of other areas or types
     * change nothing.
     */
    private void refreshDevice(int deviceID, int state) {
        DeviceBean deviceBean = getDeviceForList(deviceID);
        if (deviceBean != null) {
            deviceBean.setState(state);
            refreshDevice(deviceBean);
        }
    }

    /**
     * Redraws a row from the bean's current state. The row is found by view id, which getPageItem
     * set to the device id. Show types 1 to 4 get a new icon from getIconDrawable. Types 1 and 4
     * also update the ON/OFF text, and type 2 moves its slider to the state. Type 6 rows are left
     * as built.
     */
    public void refreshDevice(DeviceBean deviceBean) {
        if (deviceBean != null) {
            int showType = getShowType(deviceBean.getDeviceTypeID());
            View tempView = cntpage.findViewById(deviceBean.getDeviceID());
            if (showType == 1 || showType == 2 || showType == 3
                    || showType == 4) {
                Button myBtn = (Button) tempView.findViewById(R.id.dt_imgview);

                if (myBtn != null) {
                    Utils.setNewSelector(myBtn, getIconDrawable(deviceBean, showType));
                }
            }
            if (showType == 1 || showType == 4) {
                TextView mtxt2 = (TextView) tempView.findViewById(R.id.tvStatus);
                // Only exactly 255 reads as ON; any other value, such as 128, shows OFF.
                if (deviceBean.getState() == 255) {
                    mtxt2.setText("ON");
                } else {
                    mtxt2.setText("OFF");
                }
            }
            if (showType == 2) {
                SeekBar sbar = (SeekBar) tempView.findViewById(R.id.dt2_seekbar);
                // The state is used directly as the slider progress; getPageItem set the slider's
                // max to 255.
                sbar.setProgress(deviceBean.getState());
            }
        }
    }

    /**
     * The device layout's background button opens the background dialog.
     */
    public void showBackgroundDialog(View v) {
        // onCreateDialog ignores this id. The framework builds the dialog on the first call and
        // reuses it afterwards, so the gallery and its listeners are created once.
        showDialog(0);
    }

    /**
     * Builds the background chooser: a gallery of thumbnails and an OK button that applies and
     * saves the highlighted image. Closing the dialog any other way changes nothing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Worked example with a 1920 px high display: dialogHeight 1920/4 = 480 and dialogWidth
        // 1920/5 = 384. Both values are taken from the display height.
        BackageUtil.dialogHeight = BackageUtil.interfaceHeight / 4;
        BackageUtil.dialogWidth = BackageUtil.interfaceHeight / 5;

        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.interface_bg_dialogbox, null);
        Gallery gallery = (Gallery) layout.findViewById(R.id.myGallery);

        // The gallery shows the myImgRes1 thumbnails, and the chosen index picks the image at the
        // same position in myImgRes2. The two arrays must therefore stay the same length and in
        // the same order.
        BackageAdapter backageAdapter = new BackageAdapter(DeviceActivity.this, myImgRes1);
        gallery.setAdapter(backageAdapter);
        gallery.setMinimumHeight(BackageUtil.dialogHeight);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field so that the OK button reads the last highlighted thumbnail.
                numberImg = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.setimagebk);
        builder.setView(layout);
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Applies the image at once and saves its resource id both to the shared
                // BackageUtil.backageID and to the database under SkinImg. The database is opened
                // and closed just for this write.
                main_page.setBackgroundResource(myImgRes2[numberImg]);
                BackageUtil.backageID = myImgRes2[numberImg];
                if (db == null) {
                    db = new Dbclass();
                }
                db.openDatabase();
                db.updateConfigureParameters("SkinImg", BackageUtil.backageID + "");
                db.closeDatabase();
            }
        });
        return builder.create();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles replies on the main thread. BCReceiver runs message 0 synchronously right after it
     * stores Commdata.netbackstr, so the text read here is the reply just received.
     */
    public Handler mhdl = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Replies are dropped while SocketConnectUtil.socketSingle is false.
                    if (!SocketConnectUtil.socketSingle) {
                        return;
                    }
                    Log.e("DeviceActivity", "Commdata.netbackstr:" + Commdata.netbackstr);
                    // 接受到网络端返回命令，处理数据显示
                    String[] arrContent = Commdata.netbackstr.split("\\*");
                    try {
                        // Single-device reply: after the trailing ;# is removed, the third part
                        // splits into an id and a state. For example, 12:255 calls
                        // refreshDevice(12, 255).
                        if (arrContent.length == 3 && arrContent[1].equals("STATE")) {
                            String[] arrState = arrContent[2].replace(";#", "").split(":");
                            if (arrState.length == 2 && arrState[0].length() > 0) {
                                int deviceID = Integer.parseInt(arrState[0]);
                                int state = Integer.parseInt(arrState[1]);
                                refreshDevice(deviceID, state);
                            }
                        }
                        // Multi-device reply: pairs are separated by semicolons and applied in
                        // order. For example, 12:255;13:0 refreshes device 12 with 255 and then
                        // device 13 with 0.
                        if (arrContent.length == 4 && arrContent[2].equals("STATE")) {
                            String[] arrDrive = arrContent[3].replace(";#", "").split(";");
                            for (int i = 0; i < arrDrive.length; i++) {
                                String[] arrState = arrDrive[i].split(":");
                                // Skips malformed pairs, such as a lone number or an empty id.
                                if (arrState.length == 2 && arrState[0].length() > 0) {
                                    int deviceID = Integer.parseInt(arrState[0]);
                                    int state = Integer.parseInt(arrState[1]);
                                    refreshDevice(deviceID, state);
                                }
                            }
                        }
                    } catch (Exception e1) {
                        // A non-numeric id or state ends parsing here. Pairs applied before it
                        // keep their new state, and the later pairs in the same reply are not
                        // applied.
                        e1.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Receives the broadcasts registered for in registerBroadcastReceiver. Only command id 10 is
     * handled: within it, network states 1 and -1 set the shared connection flag, and state 3
     * carries a reply string.
     */
    class BCReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int cmdid = intent.getIntExtra("cmdid", 0);
                Log.e("DeviceActivity", "cmdid=" + cmdid);
                if (cmdid == 10) {
                    int flag = intent.getIntExtra("netstate", 0);
                    switch (flag) {
                        case 1:
                            Commdata.netconned_flag = true;
                            mhdl.sendEmptyMessage(1);
                            break;
                        case -1:
                            Commdata.netconned_flag = false;
                            mhdl.sendEmptyMessage(1);
                            break;
                        case 3:
                            // 接受到网络端返回的命令，处理数据
                            Commdata.netbackstr = intent.getStringExtra("cmdbackstr");
                            // dispatchMessage runs handleMessage now on this thread instead of
                            // queueing it, so the reply is parsed before another broadcast can
                            // replace Commdata.netbackstr.
                            mhdl.dispatchMessage(mhdl.obtainMessage(0));
                            break;
                    }
                }
            }
        }

    }

    /**
     * 界面显示状态的定义
     */
    public int getShowType(int deviceTypeID) {
        // Types 11 and 51, and any type not listed below, use layout 1. The method only ever
        // returns 1, 2, 3, 4 or 6, and each has a case in getPageItem. For example, type 14 gives
        // 2 and type 42 gives 6.
        int showType = 1;
        if (deviceTypeID == 11) {
            // 开/关类产品
            showType = 1;
        } else if (deviceTypeID == 10) {
            // 窗帘机
            showType = 3;
        } else if (deviceTypeID == 13 || deviceTypeID == 14
                || deviceTypeID == 15 || deviceTypeID == 31) {
            // 渐变灯,全彩色灯
            showType = 2;
        } else if (deviceTypeID == 21) {
            showType = 3;
        } else if (deviceTypeID == 22) {
            // LED屏
            showType = 4;
        } else if (deviceTypeID == 32 || deviceTypeID == 33
                || deviceTypeID == 34) {
            // 压缩机，风机，加热棒
            showType = 3;
        } else if (deviceTypeID == 41 || deviceTypeID == 42
                || deviceTypeID == 43) {
            // 热泵，加解冻机
            showType = 6;
        } else if (deviceTypeID == 51) {
            showType = 1;
        }
        return showType;
    }

    /**
     * 从资产中取图片Drawable
     */
    public Drawable getDrawableFromAssets(Context context, String imageFileName) {
        // Returns null when the asset cannot be opened, so callers may end up setting a null
        // drawable.
        Drawable result = null;
        AssetManager assets = context.getAssets();
        try {
            // 使用assets.open方法获得输入流
            InputStream is = assets.open(imageFileName);
            // 把输入流转换成Drawable对象
            result = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the command text and broadcasts it with code 11. For example, type 11, device 5 and
     * state 255 give *SELRELIO*COMMAND*11*5*255*CRC#. Nothing in the local bean changes here; the
     * row only updates when a state reply arrives.
     */
    public void updateDevice(int deviceTypeID, int deviceID, int state) {
        String strCmd = "*SELRELIO*COMMAND*" + deviceTypeID + "*" + deviceID + "*" + state + "*CRC#";
        SysUtil.sendBC(11, strCmd);
    }

    /**
     * Adds a row of command buttons, read from the database, for one device. It is called from
     * getPageItem while readdb has the database open. With isControll false, every stored command
     * gets a button. With isControll true, at most two do, and a 》》 button that opens
     * InstructionActivity follows them.
     */
    public void addButton(RelativeLayout rlDeviceCellBoard, int deviceID,
                          int deviceTypeID, int state, Boolean isControll) {
        if (db == null) {
            db = new Dbclass();
        }
        List<CommandsBean> listcomCommandsBeans = db.getDeviceCommands(deviceTypeID, deviceID);
        Log.e("deviceactivity", "listcomCommandsBeans.size():" + listcomCommandsBeans.size());
        int count = listcomCommandsBeans.size();
        int maxCount = count;
        // For example, five commands with isControll true give buttons for the first two plus the
        // 》》 button.
        if (isControll) {
            maxCount = 2;
        }
        LinearLayout linearLayout = new LinearLayout(DeviceActivity.this);
        rlDeviceCellBoard.addView(linearLayout);
        int i = 0;
        for (i = 0; i < count && i < maxCount; i++) {
            LinearLayout.LayoutParams param = null;
            CommandsBean commandsBean = listcomCommandsBeans.get(i);
            Button btnCommand = new Button(DeviceActivity.this);
            btnCommand.setText(commandsBean.getCommandDisplayName());
            btnCommand.setTextSize(10);
            btnCommand.setTextColor(Color.WHITE);
            Utils.setNewSelector(btnCommand, getResources().getDrawable(R.drawable.btn_drivice));
            linearLayout.addView(btnCommand);
            param = new LinearLayout.LayoutParams(DensityUtil.dip2px(DeviceActivity.this, 48),
                    DensityUtil.dip2px(DeviceActivity.this, 33));
            // The first button is offset 129 dp from the left and each later one sits 1 dp after
            // the previous. All are 13 dp from the top and sized 48 x 33 dp.
            if (i == 0) {
                param.setMargins(DensityUtil.dip2px(DeviceActivity.this, 129),
                        DensityUtil.dip2px(DeviceActivity.this, 13), 0, 0);
            } else {
                param.setMargins(DensityUtil.dip2px(DeviceActivity.this, 1),
                        DensityUtil.dip2px(DeviceActivity.this, 13), 0, 0);
            }
            btnCommand.setLayoutParams(param);
            // The tag holds everything the click needs, in the form type_id_value. For example,
            // type 32, device 7 and value 1 give 32_7_1. A value that itself contains _ splits
            // into more than three parts, and the click then sends nothing.
            String strTag = deviceTypeID + "_" + deviceID + "_" + commandsBean.getCommandValue();
            btnCommand.setTag(strTag);
            btnCommand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] arrTag = v.getTag().toString().split("_");
                    if (arrTag.length == 3) {
                        updateDevice(Integer.parseInt(arrTag[0]), Integer.parseInt(arrTag[1]), Integer.parseInt(arrTag[2]));
                    }
                }
            });

        }
        if (isControll) {
            Button btnCommand = new Button(DeviceActivity.this);
            btnCommand.setText("》》");
            btnCommand.setTextSize(10);
            btnCommand.setTextColor(Color.WHITE);
            Utils.setNewSelector(btnCommand, getResources().getDrawable(R.drawable.btn_drivice));
            linearLayout.addView(btnCommand);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DensityUtil.dip2px(DeviceActivity.this, 48),
                    DensityUtil.dip2px(DeviceActivity.this, 33));
            // After the loop, i equals the number of command buttons made, so with no commands the
            // 》》 button takes the first-button offset.
            if (i == 0) {
                param.setMargins(DensityUtil.dip2px(DeviceActivity.this, 129),
                        DensityUtil.dip2px(DeviceActivity.this, 13), 0, 0);
            } else {
                param.setMargins(DensityUtil.dip2px(DeviceActivity.this, 1),
                        DensityUtil.dip2px(DeviceActivity.this, 13), 0, 0);
            }
            btnCommand.setLayoutParams(param);
            String strTag = deviceTypeID + "_" + deviceID;
            btnCommand.setTag(strTag);
            btnCommand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] arrTag = v.getTag().toString().split("_");
                    if (arrTag.length == 2) {
                        // The chosen device is handed to InstructionActivity through these shared
                        // static fields, not through Intent extras.
                        InstructionUtil.dtid = Integer.parseInt(arrTag[0]);
                        InstructionUtil.did = Integer.parseInt(arrTag[1]);
                        // Started through Commdata.AppContext, the start screen, which is an
                        // activity and so needs no new-task flag.
                        Intent intent = new Intent(Commdata.AppContext, InstructionActivity.class);
                        Commdata.AppContext.startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * 返回 对应图标
     */
    private Drawable getIconDrawable(DeviceBean deviceBean, int showType) {
        Drawable nd = null;
        int tempState = deviceBean.getState();

        // Dimmer rows hold levels from 0 to 255, but icons are looked up only for off and on, so
        // any nonzero level is treated as 255. For example, level 128 looks up the icon for 255.
        if (showType == 2) {
            if (tempState == 0) {
                tempState = 0;// 关
            } else {
                tempState = 255;// 开
            }
        }

        if (deviceBean != null) {
            // Reads through the shared db. During the page build, readdb holds it open.
            String iconCommand = db.getCommandIcon(deviceBean.getDeviceID(), tempState);
            if (iconCommand == null) iconCommand = "";
            // Only the last path segment is kept, and the file is read from the image folder of
            // the assets. For example, a/b/lamp.png loads image/lamp.png. A null name is treated
            // as empty.
            String[] arrImgIco = iconCommand.split("/");
            if (arrImgIco.length > 1) {
                iconCommand = arrImgIco[arrImgIco.length - 1];
            }
            nd = getDrawableFromAssets(DeviceActivity.this, "image/"
                    + iconCommand);
        }
        return nd;
    }

    /**
     * Returns a darker copy of the bitmap: the matrix subtracts 67 from the red, green and blue of
     * every pixel, keeps alpha, and clamps results at 0. For example, a pixel of red 200, green
     * 100 and blue 40 becomes 133, 33 and 0. The source bitmap is only read.
     */
    private Drawable changeBrightnessBitmap(Bitmap srcBitmap) {
        int brightness = -67;
        Bitmap bmp = Bitmap.createBitmap(srcBitmap.getWidth(),
                srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0,
                brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);
        return new BitmapDrawable(bmp);
    }

    /**
     * Builds the page as a vertical container with one horizontal row per device, in list order,
     * where getShowType picks each row's child layout. Each row's view id is set to its device id
     * so refreshDevice can find it, and the row is also stored in the bean's Itemll. The
     * annotation covers setBackground in case 3, which is only called on API 16 and later.
     */
    @SuppressLint("NewApi")
    private LinearLayout getPageItem(List<DeviceBean> devicebeans) {
        LinearLayout mll = new LinearLayout(Commdata.AppContext);
        mll.setId(Commdata.LayoutId);
        mll.setOrientation(LinearLayout.VERTICAL);
        mll.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int numberLongArea = 0;
        for (int i = 0; i < devicebeans.size(); i++) {
            final DeviceBean deviceBean = devicebeans.get(i);
            LinearLayout ll = new LinearLayout(Commdata.AppContext);
            ll.setId(Commdata.LayoutId + i);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Overwrites the id set just above with the device id, which is what refreshDevice
            // looks up. If two devices shared an id, refreshDevice would reach only the first of
            // their rows.
            ll.setId(deviceBean.getDeviceID());
            LinearLayout il = new LinearLayout(Commdata.AppContext);
            int dtid = devicebeans.get(i).getDeviceTypeID();// 设备类型id
            int did = devicebeans.get(i).getDeviceID();// 设备id
            byte[] ncmd = new byte[4];
            byte[] t1 = SysUtil.intToByteArray(dtid);
            byte[] t2 = SysUtil.intToByteArray(did);
            ncmd[0] = 0x00;
            ncmd[1] = t1[3];
            ncmd[2] = t2[3];

            String title = "";
            // In the area list the area is implied, so only the device name is shown. The type
            // list adds the area name on the line above.
            if (listtype == 1) {
                // 区域列表
                title = deviceBean.getDeviceName();
            } else if (listtype == 2) {
                // 类型列表
                title = deviceBean.getAreaName() + "\n" + deviceBean.getDeviceName();
            }
            int showType = getShowType(dtid);
            Log.e("deviceActivity", "devicebeans.size():" + devicebeans.size() + " dtid:" + dtid + " showType:" + showType);
            // Rows of types 1 and 4 toggle when the icon is tapped, type 2 adds a brightness
            // slider, and types 3 and 6 carry command buttons from addButton.
            switch (showType) {
                case 1:
                    // 开/关类产品
                    il = (LinearLayout) LinearLayout.inflate(
                            Commdata.AppContext, R.layout.devicetype_1, null);
                    il.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            SelrelioUtil.mainLayoutHeight));
                    Button myBtn = (Button) il.findViewById(R.id.dt_imgview);
                    myBtn.setMaxHeight(SelrelioUtil.mainImageHeightWidth);
                    myBtn.setMaxWidth(SelrelioUtil.mainImageHeightWidth);
                    myBtn.setMinimumHeight(SelrelioUtil.mainImageHeightWidth);
                    myBtn.setMinimumWidth(SelrelioUtil.mainImageHeightWidth);

                    Drawable bgDrawable = getIconDrawable(deviceBean, showType);
                    Utils.setNewSelector(myBtn, bgDrawable);

                    myBtn.setTag(deviceBean.getDeviceID());
                    myBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends 255 when the state is 0 and 0 for any other state. The bean
                            // keeps its old state until a reply arrives, so tapping twice before a
                            // reply sends the same command twice.
                            int state = deviceBean.getState();
                            if (state == 0) {
                                state = 255;// 开
                            } else {
                                state = 0;// 关
                            }
                            updateDevice(deviceBean.getDeviceTypeID(), deviceBean.getDeviceID(), state);
                        }
                    });
                    TextView mtxt = (TextView) il.findViewById(R.id.dt_txtview);
                    mtxt.setMaxWidth(SelrelioUtil.mainTextWidth);
                    mtxt.setMinimumWidth(SelrelioUtil.mainTextWidth);
                    mtxt.setText(title);

                    TextView mtxt2 = (TextView) il.findViewById(R.id.tvStatus);
                    if (devicebeans.get(i).getState() == 255) {
                        mtxt2.setText("ON");
                    } else {
                        mtxt2.setText("OFF");
                    }

                    ll.addView(il);
                    numberLongArea++;
                    break;
                case 2:
                    // 渐变灯，RGB灯
                    il = (LinearLayout) LinearLayout.inflate(
                            Commdata.AppContext, R.layout.devicetype_2, null);
                    il.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            SelrelioUtil.mainLayoutHeight));
                    Button myBtn2 = (Button) il.findViewById(R.id.dt_imgview);
                    myBtn2.setMaxHeight(SelrelioUtil.mainImageHeightWidth);
                    myBtn2.setMaxWidth(SelrelioUtil.mainImageHeightWidth);
                    myBtn2.setMinimumHeight(SelrelioUtil.mainImageHeightWidth);
                    myBtn2.setMinimumWidth(SelrelioUtil.mainImageHeightWidth);

                    Drawable bgDrawable2 = getIconDrawable(deviceBean, showType);
                    Utils.setNewSelector(myBtn2, bgDrawable2);

                    myBtn2.setTag(deviceBean.getDeviceID());
                    myBtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("DeviceActivity", "imageView.getTag():" + v.getTag());
                            int state = deviceBean.getState();
                            if (state == 0) {
                                state = 255;// 开
                            } else {
                                state = 0;// 关
                            }
                            updateDevice(deviceBean.getDeviceTypeID(), deviceBean.getDeviceID(), state);
                        }
                    });
                    TextView mtxt3 = (TextView) il.findViewById(R.id.dt_txtview);
                    mtxt3.setMaxWidth(SelrelioUtil.mainTextWidth);
                    mtxt3.setMinimumWidth(SelrelioUtil.mainTextWidth);
                    mtxt3.setText(title);

                    ImageView ivColorLine = (ImageView) il.findViewById(R.id.ivColorLine);
                    // The colour line is shown only for device type 15.
                    if (dtid != 15) {
                        ivColorLine.setVisibility(View.INVISIBLE);
                    }


                    SeekBar sbar = (SeekBar) il.findViewById(R.id.dt2_seekbar);
                    sbar.setMinimumWidth(SelrelioUtil.seekBarWidth);
                    // The slider range of 0 to 255 matches the state values; for example, a state
                    // of 128 puts the thumb at about half.
                    sbar.setMax(255);
                    sbar.setProgress(deviceBean.getState());
                    TextView view = (TextView) il.findViewById(R.id.dt2_txtview2);

                    sbar.setTag(deviceBean.getDeviceID());
                    sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        // Sends only when the finger lifts, so a drag sends one command with the
                        // final level rather than one per step.
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            Log.e("DeviceActivity", "seekBar");
                            int np = seekBar.getProgress();
                            updateDevice(deviceBean.getDeviceTypeID(), deviceBean.getDeviceID(), np);
                        }
                    });

                    ll.addView(il);
                    numberLongArea++;
                    break;

                case 3:
                    // 控制机类（压缩机，风机，加热棒）
                    il = (LinearLayout) LinearLayout.inflate(Commdata.AppContext, R.layout.devicetype_3, null);

                    il.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SelrelioUtil.mainLayoutHeight));
                    Button myBtn4 = (Button) il.findViewById(R.id.dt_imgview);
                    myBtn4.setMaxHeight(SelrelioUtil.mainImageHeightWidth);
                    myBtn4.setMaxWidth(SelrelioUtil.mainImageHeightWidth);
                    myBtn4.setMinimumHeight(SelrelioUtil.mainImageHeightWidth);
                    myBtn4.setMinimumWidth(SelrelioUtil.mainImageHeightWidth);

                    Drawable bgDrawable4 = getIconDrawable(deviceBean, showType);


                    // setBackground exists from API 16 on, and earlier versions use
                    // setBackgroundDrawable. Unlike the other icons, this one gets no click
                    // listener, so the device is driven only through its command buttons.
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                        myBtn4.setBackground(bgDrawable4);
                    } else {
                        myBtn4.setBackgroundDrawable(bgDrawable4);
                    }

                    TextView mtxt4 = (TextView) il.findViewById(R.id.dt_txtview);
                    mtxt4.setMaxWidth(SelrelioUtil.mainTextWidth);
                    mtxt4.setMinimumWidth(SelrelioUtil.mainTextWidth);
                    mtxt4.setText(title);

                    RelativeLayout rlDeviceCellBoard = (RelativeLayout) il.findViewById(R.id.rl_device_cell_board);
                    // With isControll false, every stored command for the device gets its own
                    // button.
                    addButton(rlDeviceCellBoard, deviceBean.getDeviceID(), deviceBean.getDeviceTypeID(), deviceBean.getState(), false);

                    ll.addView(il);
                    numberLongArea++;
                    break;
                case 4:
                    // LED屏幕
                    il = (LinearLayout) LinearLayout.inflate(
                            Commdata.AppContext, R.layout.devicetype_4, null);

                    il.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            SelrelioUtil.mainLayoutHeight));
                    Button myBtn5 = (Button) il.findViewById(R.id.dt_imgview);
                    myBtn5.setMaxHeight(SelrelioUtil.mainImageHeightWidth);
                    myBtn5.setMaxWidth(SelrelioUtil.mainImageHeightWidth);
                    myBtn5.setMinimumHeight(SelrelioUtil.mainImageHeightWidth);
                    myBtn5.setMinimumWidth(SelrelioUtil.mainImageHeightWidth);

                    Drawable bgDrawable5 = getIconDrawable(deviceBean, showType);
                    Utils.setNewSelector(myBtn5, bgDrawable5);

                    // Same toggle as case 1. This button has no tag, so the logged tag is null.
                    myBtn5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("DeviceActivity", "imageView.getTag():" + v.getTag());
                            int state = deviceBean.getState();
                            if (state == 0) {
                                state = 255;// 开
                            } else {
                                state = 0;// 关
                            }
                            updateDevice(deviceBean.getDeviceTypeID(), deviceBean.getDeviceID(), state);
                        }
                    });

                    TextView mtxt5 = (TextView) il.findViewById(R.id.dt_txtview);
                    mtxt5.setMaxWidth(SelrelioUtil.mainTextWidth);
                    mtxt5.setMinimumWidth(SelrelioUtil.mainTextWidth);
                    mtxt5.setText(title);

                    TextView mtxt6 = (TextView) il.findViewById(R.id.tvStatus);
                    if (devicebeans.get(i).getState() == 255) {
                        mtxt6.setText("ON");
                    } else {
                        mtxt6.setText("OFF");
                    }

                    ll.addView(il);
                    numberLongArea++;
                    break;
                case 6:
                    // 热泵，加解冻机
                    il = (LinearLayout) LinearLayout.inflate(Commdata.AppContext, R.layout.devicetype_6, null);

                    il.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SelrelioUtil.mainLayoutHeight));
                    ImageView imageView = (ImageView) il.findViewById(R.id.dt_imgview);
                    imageView.setMaxHeight(SelrelioUtil.mainImageHeightWidth);
                    imageView.setMaxWidth(SelrelioUtil.mainImageHeightWidth);
                    imageView.setMinimumHeight(SelrelioUtil.mainImageHeightWidth);
                    imageView.setMinimumWidth(SelrelioUtil.mainImageHeightWidth);

                    // The icon comes from the bean's own image name rather than the state-based
                    // lookup, and refreshDevice never changes it.
                    imageView.setImageDrawable(getDrawableFromAssets(DeviceActivity.this, "image/" + devicebeans.get(i).getImgIco()));
                    TextView mtxt7 = (TextView) il.findViewById(R.id.dt_txtview);
                    mtxt7.setMaxWidth(SelrelioUtil.mainTextWidth);
                    mtxt7.setMinimumWidth(SelrelioUtil.mainTextWidth);
                    mtxt7.setText(title);


                    RelativeLayout rlDeviceCellBoard6 = (RelativeLayout) il.findViewById(R.id.rl_device_cell_board);
                    // With isControll true, the row holds at most two command buttons plus the 》》
                    // button that opens the full command screen.
                    addButton(rlDeviceCellBoard6, deviceBean.getDeviceID(), deviceBean.getDeviceTypeID(), -1, true);

                    ll.addView(il);
                    numberLongArea++;
                    break;
            }
            // Keeps a reference to the built row on the bean.
            devicebeans.get(i).Itemll = ll;
            mll.addView(ll);
        }

        return mll;
    }

    /**
     * Index into both background image arrays. It starts at 0 and holds the last gallery
     * selection.
     */
    int numberImg = 0;
    // 控制第几层皮肤背景图片
    int[] myImgRes1 = {R.drawable.a1, R.drawable.a013, R.drawable.a017,
            R.drawable.a018};
    // 控制第几层皮肤背景图片
    int[] myImgRes2 = {R.drawable.a1, R.drawable.a13, R.drawable.a17,
            R.drawable.a18};
}
