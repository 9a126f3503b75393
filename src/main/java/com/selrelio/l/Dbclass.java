/*
 * Reads and updates a SQLite database of parameters, areas, devices, device types, scenes,
 * commands, timers, detectors and video monitor settings, and turns the rows into bean objects.
 * All methods share one handle, cmdb. openDatabase sets it from Commdata.dbpath plus
 * Commdata.dbname, and closeDatabase closes it. Some methods open and close the handle around
 * their own work; the rest expect the caller to have opened it and leave it open. Calling a
 * self-closing method in the middle of such a sequence therefore leaves the later calls with a
 * closed handle. Many readers hand back results through static fields in Commdata, SelrelioUtil,
 * InstructionUtil, TimersUtil and BackageUtil rather than through return values.
 */
package com.selrelio.l;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.selrelio.tool.BackageUtil;
import com.selrelio.tool.InstructionUtil;
import com.selrelio.tool.SelrelioUtil;
import com.selrelio.tool.TimersUtil;
import com.smart.activity.SelrelioActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance keeps its own handle, and every openDatabase call replaces it with a new
 * connection to the same file.
 */
public class Dbclass {

    /**
     * Count of devices not of type 5 from the latest selectItemsLong call. It is reset to zero at
     * the start of each call, so it holds only the last area's count.
     */
    int n_Item02 = 0;

    /**
     * Handle used by every query. It is null until openDatabase succeeds, and after closeDatabase
     * it still refers to the closed database.
     */
    private SQLiteDatabase cmdb = null;
    int numberAreaLong = 0;
    /**
     * Filled only by selectAllsendValues, which appends to it and never clears it.
     */
    public List list01 = new ArrayList();
    static int numberLongArea = 0;

    /**
     * Returns 0 when the file opened read-write and -1 when opening threw. A failure leaves cmdb
     * as it was, which is why BuildCmd and Cmd2Stats check the result before querying.
     */
    public int openDatabase() {
        int ret = -1;
        // The two parts are joined with no separator, so dbpath must already end with one.
        String dbfilename = Commdata.dbpath + Commdata.dbname;
        try {
            cmdb = SQLiteDatabase.openDatabase(dbfilename, null,
                    SQLiteDatabase.OPEN_READWRITE);
            if (cmdb != null) {
                ret = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取数据库数据
     */
    public void getBaseInfo() {
        // Reset first so that a table without a DataVersion row leaves the version at 0 rather
        // than a value from an earlier database.
        Commdata.DBVersion = 0;

        Cursor cur = cmdb.query("Parameters", new String[]{"*"}, null, null, null, null,
                null);

        if (cur != null) {
            try {

                // Every row is read, whatever the order of the rows.
                for (int i = 0; i < cur.getCount(); i++) {
                    cur.moveToPosition(i);

                    String ms = cur.getString(cur.getColumnIndex("ParaName"));

                    // Names are matched ignoring case, so "ftp" and "FTP" both fill FtpServer, and
                    // rows with any other name are ignored. An exception on any row, including a
                    // null ParaName, ends the loop but keeps the values already read.
                    if (ms.equalsIgnoreCase("DataVersion")) {
                        Commdata.DBVersion = cur.getLong(cur
                                .getColumnIndex("ParaValue"));
                    } else if (ms.equalsIgnoreCase("FTP")) {
                        Commdata.FtpServer = cur.getString(cur
                                .getColumnIndex("ParaValue"));
                        Log.e("getBaseInfo", "FTP:" + Commdata.FtpServer);
                    } else if (ms.equalsIgnoreCase("Cam1ip")) {
                        Commdata.Cam1ip = cur.getString(cur
                                .getColumnIndex("ParaValue"));

                    } else if (ms.equalsIgnoreCase("Camip1port")) {
                        Commdata.Camip1port = cur.getInt(cur
                                .getColumnIndex("ParaValue"));

                    }

                }
            } catch (Exception e) {
                Log.e("getBaseInfo", "Ex=======================");
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回单个ParaValue参数
     */
    public String getParaValue(String paraName) {
        // Opens and closes the handle itself. It returns the first matching ParaValue, or null
        // when no row has that name. In SQLite "==" compares the same way as "=".
        String retstr = null;
        openDatabase();

        Cursor cur = cmdb.query("Parameters", new String[]{"*"},
                "ParaName==?", new String[]{String.valueOf(paraName)}, null, null, null);

        if (cur.getCount() > 0) {
            cur.moveToPosition(0);
            retstr = cur.getString(cur.getColumnIndex("ParaValue"));
        }
        cur.close();
        closeDatabase();
        return retstr;
    }


    /**
     * 设置参数
     */
    public void setParaValue(String paraName, String paraValue) {
        // Opens and closes the handle itself. This only updates an existing row: if no row has
        // paraName, zero rows change and nothing is inserted.
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("ParaValue", paraValue);
        cmdb.update("Parameters", values, "ParaName=?", new String[]{paraName});
        closeDatabase();
    }

    /**
     * 读取命令图片
     *
     * @return 图片名称
     */
    public String getCommandIcon(int deviceId, int value) {
        String strIcon = null;
        openDatabase();
        // deviceId and value are written into the WHERE text as quoted literals. Only the first
        // matching row's ImgIco is returned, or null when nothing matches.
        Cursor cur = cmdb.query("Commands", new String[]{"ImgIco"}, "DeviceID='" + deviceId + "' and CommandValue = '" + value + "'", null, null, null, null);
        if (cur.getCount() > 0) {
            cur.moveToPosition(0);
            strIcon = cur.getString(cur.getColumnIndex("ImgIco"));
        }
        cur.close();
        closeDatabase();
        return strIcon;
    }

    /**
     * 读数据库 中ipVideoMonitor表
     */
    public List<MonitorBean> getMonitorList() {
        // Returns a new list on each call. A row whose column read throws is left out, because add
        // is the last step inside the try.
        List<MonitorBean> listMonitorBean = new ArrayList<MonitorBean>();
        openDatabase();
        Cursor cur = cmdb.query("IPVideoMonitorSetting", new String[]{"*"}, null, null, null, null, null);
        int m_count = cur.getCount();
        for (int i = 0; i < m_count; i++) {
            cur.moveToPosition(i);
            MonitorBean monitorBean = new MonitorBean();
            try {
                monitorBean.setId(cur.getInt(cur.getColumnIndex("ID")));
                monitorBean.setName(cur.getString(cur.getColumnIndex("Name")));
                monitorBean.setUid(cur.getString(cur.getColumnIndex("UID")));
                monitorBean.setUsername(cur.getString(cur.getColumnIndex("UserName")));
                monitorBean.setPassword(cur.getString(cur.getColumnIndex("Password")));
                listMonitorBean.add(monitorBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cur.close();
        closeDatabase();
        return listMonitorBean;
    }

    /**
     * 读取 场景文件
     */
    public void selectScene(List<SceneBean> mb) {
        Cursor cur;
        // Needs the handle already open. n_scene holds the full row count even when some rows fail
        // to read, so it can exceed the number of beans added to mb.
        cur = cmdb.query("scene", new String[]{"*"}, null, null,
                null, null, null);
        Commdata.n_scene = cur.getCount();
        if (mb != null)
            mb.clear();
        for (int i = 0; i < Commdata.n_scene; i++) {
            cur.moveToPosition(i);
            SceneBean msb = new SceneBean();
            try {

                msb.setSceneID(cur.getInt(cur.getColumnIndex("SceneID")));
                msb.setIndex(cur.getInt(cur.getColumnIndex("Index")));
                msb.setEnabled(cur.getInt(cur.getColumnIndex("Enabled")));
                msb.setScenedelay(cur.getInt(cur.getColumnIndex("SceneDelay")));
                msb.setScenedisplayname(cur.getString(cur.getColumnIndex("SceneDisplayName")));
                msb.setScenename(cur.getString(cur.getColumnIndex("SceneName")));
                msb.setImgIco(cur.getString(cur.getColumnIndex("ImgIco")));
                msb.setIsSecvice(cur.getInt(cur.getColumnIndex("IsSecvice")));
                mb.add(msb);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /// <summary>
    /// 统计区域中非类型5的设备数，并更新最大值 SelrelioUtil.dbLayoutLong
    /// </summary>
    void selectItemsLong(int Aid) {
        try {
            // Aid is joined into the SQL as a bare number.
            Cursor cur = cmdb.rawQuery(
                    "select * from Devices where AreaID=" + Aid, null);
            int n_Item01 = cur.getCount();
            n_Item02 = 0;
            for (int i1 = 0; i1 < n_Item01; i1++) {
                cur.moveToPosition(i1);
                // Devices of type 5 are not counted. For example, an area holding devices of types
                // 5, 6 and 7 gives 2.
                if (cur.getInt(cur.getColumnIndex("DeviceTypeID")) != 5) {
                    n_Item02 += 1;
                }
            }
            cur.close();
            // dbLayoutLong only ever grows. Areas with counts 3, 7 and 4 leave it at 7 if it
            // started at 7 or less, and nothing here resets it between calls.
            if (SelrelioUtil.dbLayoutLong < n_Item02)
                SelrelioUtil.dbLayoutLong = n_Item02;
        } catch (Exception ex) {

            // Errors are only logged; dbLayoutLong then keeps its previous value.
            Log.e("dbclass", "selectItemsLong");
        }
    }

    /**
     * The fifteen names in the local list only set how many times the loop runs. Each call appends
     * fifteen copies of one string to list01, so two calls leave thirty entries.
     */
    public void selectAllsendValues() {
        List list = new ArrayList();
        list.add("Light_Open");
        list.add("Light_Close");
        list.add("Curtain_Open");
        list.add("Curtain_Stop");
        list.add("Curtain_Close");
        list.add("Socket_Open");
        list.add("Socket_Close");
        list.add("IR_CMD");
        list.add("light_open");
        list.add("light_close");
        list.add("Curtain_open");
        list.add("Curtain_stop");
        list.add("Curtain_close");
        list.add("Socket_open");
        list.add("Socket_off");
        for (int i = 0; i < list.size(); i++) {

            list01.add("测试");
        }

    }

    public String selectOneButName(String string) {
        Cursor cursor;
        String strforbuttom;
        Log.e("selectOneButName", "string:" + string);
        // Uses the open handle and takes the display name from the first matching CommandCfg row.
        cursor = cmdb.rawQuery(
                "select * from CommandCfg where CommandTypeName=?",
                new String[]{String.valueOf(string)});
        // If no row has that type name, the cursor moves past the end and getString throws, with
        // nothing here to catch it.
        cursor.moveToNext();
        strforbuttom = cursor.getString(cursor
                .getColumnIndex("CommandTypeDisplayName"));
        return strforbuttom;

    }

    /// <summary>
    /// 读取所有区域及其中的设备
    /// </summary>
    public void selectArea(List<AreaBean> mb) {

        Cursor cur;
        // Needs the handle open. The same cursor is walked twice. The first pass runs
        // selectItemsLong for every area, so dbLayoutLong holds the largest per-area count before
        // any AreaBean exists; the second pass builds the beans.
        cur = cmdb.query("area", new String[]{"*"}, null, null,
                null, null, null);
        Commdata.n_area = cur.getCount();
        if (mb != null)
            mb.clear();
        for (int i = 0; i < Commdata.n_area; i++) {
            cur.moveToPosition(i);
            try {

                selectItemsLong(cur.getInt(cur.getColumnIndex("AreaID")));

            } catch (Exception ex) {

                Log.e("dbclass", "selectArea_selectItemsLong");
            }

        }
        // Appends fifteen more entries to list01 on every selectArea call.
        selectAllsendValues();
        for (int i = 0; i < Commdata.n_area; i++) {
            cur.moveToPosition(i);
            AreaBean mab = new AreaBean();
            try {

                mab.setAreaID(cur.getInt(cur.getColumnIndex("AreaID")));
                mab.setAreaName(cur.getString(cur.getColumnIndex("AreaName")));
                mab.setIndex(cur.getInt(cur.getColumnIndex("Index")));
                mab.setImgIco(cur.getString(cur.getColumnIndex("ImgIco")));
                mab.setParentAreaID(cur.getInt(cur.getColumnIndex("ParentAreaID")));
                // Each area gets a fresh device list, which selectItems fills from the Devices
                // rows with that AreaID.
                mab.devicebeans = new ArrayList<DeviceBean>();
                selectItems(cur.getInt(cur.getColumnIndex("AreaID")),
                        mab.devicebeans);
                // LayoutId grows by 10000 for each area that reaches this line and is not reset
                // here. Three areas therefore add 30000 to whatever value it held before.
                Commdata.LayoutId += 10000;
                mb.add(mab);
            } catch (Exception ex) {

                Log.e("dbclass", "selectArea_mab");
            }

        }
    }

    /**
     * 读取设备类型信息
     */
    public void selectDevicetype(List<DevicetypeBean> listDevicetype) {
        Cursor cur;
        // Only types whose ParentID is '1' are read. Results are appended to listDevicetype
        // without clearing it, so a second call duplicates the entries. n_devicetype gets the full
        // row count.
        cur = cmdb.query("DeviceTypeCfg", new String[]{"*"},
                "ParentID=='1'", null, null, null, null);
        Commdata.n_devicetype = cur.getCount();
        for (int i = 0; i < Commdata.n_devicetype; i++) {
            cur.moveToPosition(i);
            DevicetypeBean devicetypeBean = new DevicetypeBean();
            try {
                devicetypeBean.setTypeID(cur.getInt(cur.getColumnIndex("DeviceTypeID")));
                devicetypeBean.setTypeName(cur.getString(cur.getColumnIndex("DeviceTypeName")));
                devicetypeBean.setTypeDisplayName(cur.getString(cur.getColumnIndex("DeviceTypeDisplayName")));
                devicetypeBean.setImgIco(cur.getString(cur.getColumnIndex("ImgIco")));
                listDevicetype.add(devicetypeBean);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /// <summary>
    /// 读取房间中的设备，添加到 devicebeans
    /// </summary>
    public void selectItems(int Aid,
                             List<DeviceBean> devicebeans) {
        // Needs the handle open. Rows are appended to devicebeans without clearing it, and Aid
        // goes into the WHERE text as a quoted literal. A row that fails to read is skipped.
        Cursor cur = cmdb.query("Devices", new String[]{"*"}, "AreaID=\'"
                + Aid + "\'", null, null, null, null);
        int n_Item = cur.getCount();
        for (int i1 = 0; i1 < n_Item; i1++) {
            cur.moveToPosition(i1);
            DeviceBean mdevbean = new DeviceBean();

            try {
                mdevbean.setDeviceID(cur.getInt(cur.getColumnIndex("ID")));
                mdevbean.setAreaID(cur.getInt(cur.getColumnIndex("AreaID")));
                mdevbean.setDeviceDes(cur.getString(cur.getColumnIndex("DeviceDes")));
                mdevbean.setDeviceName(cur.getString(cur.getColumnIndex("DeviceName")));
                mdevbean.setDeviceTypeID(cur.getInt(cur.getColumnIndex("DeviceTypeID")));
                mdevbean.setEnabled(cur.getInt(cur.getColumnIndex("Enabled")));
                mdevbean.setIndex(cur.getInt(cur.getColumnIndex("Index")));
                mdevbean.setState(cur.getInt(cur.getColumnIndex("State")));
                mdevbean.setImgIco(cur.getString(cur.getColumnIndex("ImgIco")));
                devicebeans.add(mdevbean);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        cur.close();

    }

    /**
     * 根据 DeviceTypeID 读取 所有对应 设备
     */
    public void selectItemsByType(int typeID,
                                   List<DeviceBean> devicebeans) {
        // The first query collects the DeviceTypeID of every type whose ParentID equals typeID.
        Cursor cur = cmdb.query("DeviceTypeCfg", new String[]{"*"},
                "ParentID=\'" + typeID + "\'", null, null, null,
                null);
        int n_type = cur.getCount();
        String strArrID = "";
        int n = 0;
        for (int i = 0; i < n_type; i++) {
            cur.moveToPosition(i);
            try {
                // n counts the IDs already added, so a comma goes only between them. For example,
                // child types 21, 22 and 23 give "21,22,23".
                if (n > 0)
                    strArrID += ",";
                strArrID += cur.getInt(cur.getColumnIndex("DeviceTypeID"));
                n++;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // With no child types the string stays empty, devicebeans is left unchanged, and an empty
        // IN list is never sent.
        if (strArrID.length() > 0) {
            // The left join keeps devices whose AreaID has no Area row; for those, AreaName comes
            // back null.
            cur = cmdb
                    .rawQuery(
                            "select D.*,A.AreaName from Devices as D left join Area as A on D.AreaID=A.AreaID where DeviceTypeID in ("
                                    + strArrID + ")", null);
            try {
                int n_Item = cur.getCount();
                for (int i1 = 0; i1 < n_Item; i1++) {
                    cur.moveToPosition(i1);
                    DeviceBean mdevbean = new DeviceBean();

                    try {
                        mdevbean.setDeviceID(cur.getInt(cur
                                .getColumnIndex("ID")));
                        mdevbean.setAreaID(cur.getInt(cur
                                .getColumnIndex("AreaID")));
                        mdevbean.setDeviceDes(cur.getString(cur
                                .getColumnIndex("DeviceDes")));
                        mdevbean.setDeviceName(cur.getString(cur
                                .getColumnIndex("DeviceName")));
                        mdevbean.setAreaName(cur.getString(cur
                                .getColumnIndex("AreaName")));
                        mdevbean.setDeviceTypeID(cur.getInt(cur
                                .getColumnIndex("DeviceTypeID")));
                        mdevbean.setEnabled(cur.getInt(cur
                                .getColumnIndex("Enabled")));
                        mdevbean.setIndex(cur.getInt(cur.getColumnIndex("Index")));
                        mdevbean.setState(cur.getInt(cur.getColumnIndex("State")));
                        mdevbean.setImgIco(cur.getString(cur
                                .getColumnIndex("ImgIco")));
                        devicebeans.add(mdevbean);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    }

    /**
     * 读取一个图片
     */
    public void selectConfigureParametersImage(String paraName) {
        // The value is written to BackageUtil.backageString instead of being returned. When no row
        // matches, getString throws, the empty catch swallows it, and backageString keeps its
        // earlier value.
        try {
            Cursor cursor = cmdb.query("Parameters",
                    new String[]{"ParaValue"}, "ParaName=?",
                    new String[]{String.valueOf(paraName)}, null, null, null);
            cursor.moveToNext();
            BackageUtil.backageString = cursor.getString(cursor
                    .getColumnIndex("ParaValue"));

        } catch (Exception e) {
        }

    }

    /**
     * 读取一个参数
     */
    public String selectConfigureParameters(String paraName) {
        // Returns an empty string when no row matches or any read fails, so a caller cannot tell a
        // missing parameter from one stored as empty.
        String ConfigureParameters = "";
        try {
            Cursor cursor = cmdb.query("Parameters",
                    new String[]{"ParaValue"}, "ParaName=?",
                    new String[]{String.valueOf(paraName)}, null, null, null);
            cursor.moveToNext();
            ConfigureParameters = cursor.getString(cursor
                    .getColumnIndex("ParaValue"));

        } catch (Exception e) {
        }
        return ConfigureParameters;
    }

    public void updateConfigureParameters(String ParaName, String bgNumber) {

        ContentValues values = new ContentValues();
        // The concatenation stores a null bgNumber as the text "null". This uses the open handle
        // and, like setParaValue, changes only an existing row.
        values.put("ParaValue", "" + bgNumber);

        cmdb.update("Parameters", values, "ParaName=?",
                new String[]{ParaName});
    }

    /**
     * 读取该设备的命令
     */
    public void selectCommandsAllData(int deviceTypeID, int deviceID) {
        Log.e("selectCommandsAllData", "selectCommandsAllData");
        // deviceID is matched as a quoted literal. SQLite column names ignore case, so it finds
        // the DeviceID column.
        String strWhere = "deviceID='" + deviceID + "'";
        // For device type 42, the command values '10' through '26' (seventeen values) are left
        // out. getDeviceCommands repeats the same list, so the two must be changed together.
        if (deviceTypeID == 42) {
            strWhere = strWhere
                    + " and CommandValue not in('10','11','12','13','14','15','16','17','18','19','20','21','22','23','24','25','26')";
        }
        Cursor cur = cmdb.query("Commands", new String[]{"*"}, strWhere, null, null, null, null);
        int n_Item = cur.getCount();
        // Results replace the contents of the shared InstructionUtil.listCommandsBeans instead of
        // being returned. If that list is null, each add throws and is caught, and the list stays
        // null.
        if (InstructionUtil.listCommandsBeans != null) {
            InstructionUtil.listCommandsBeans.clear();

        }
        for (int i1 = 0; i1 < n_Item; i1++) {
            cur.moveToPosition(i1);
            CommandsBean commandsBean = new CommandsBean();

            try {
                commandsBean.setID(cur.getInt(cur.getColumnIndex("ID")));
                commandsBean.setDeviceID(cur.getInt(cur.getColumnIndex("DeviceID")));
                commandsBean.setCommandName(cur.getString(cur.getColumnIndex("CommandName")));
                commandsBean.setCommandDisplayName(cur.getString(cur.getColumnIndex("CommandDisplayName")));
                commandsBean.setCommandValue(cur.getString(cur.getColumnIndex("CommandValue")));
                commandsBean.setEnabled(cur.getInt(cur.getColumnIndex("Enabled")));
                commandsBean.setIndex(cur.getInt(cur.getColumnIndex("Index")));
                commandsBean.setCommandTypeID(cur.getInt(cur.getColumnIndex("CommandTypeID")));
                commandsBean.setImgIco(cur.getString(cur.getColumnIndex("ImgIco")));
                commandsBean.setDisplayType(cur.getInt(cur.getColumnIndex("DisplayType")));
                InstructionUtil.listCommandsBeans.add(commandsBean);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 读取该设备的命令
     */
    public List<CommandsBean> getDeviceCommands(int deviceTypeID, int deviceID) {
        Log.e("getDeviceCommands", "getDeviceCommands");
        // Runs the same query as selectCommandsAllData, but opens and closes the handle itself and
        // returns a new list, leaving the shared list untouched.
        openDatabase();
        String strWhere = "deviceID='" + deviceID + "'";
        if (deviceTypeID == 42) {
            strWhere = strWhere
                    + " and CommandValue not in('10','11','12','13','14','15','16','17','18','19','20','21','22','23','24','25','26')";
        }
        Cursor cur = cmdb.query("Commands", new String[]{"*"}, strWhere, null, null, null, null);
        int n_Item = cur.getCount();
        List<CommandsBean> listCommandsBeans = new ArrayList<CommandsBean>();
        for (int i1 = 0; i1 < n_Item; i1++) {
            cur.moveToPosition(i1);
            CommandsBean commandsBean = new CommandsBean();

            try {
                commandsBean.setID(cur.getInt(cur.getColumnIndex("ID")));
                commandsBean.setDeviceID(cur.getInt(cur.getColumnIndex("DeviceID")));
                commandsBean.setCommandName(cur.getString(cur.getColumnIndex("CommandName")));
                commandsBean.setCommandDisplayName(cur.getString(cur.getColumnIndex("CommandDisplayName")));
                commandsBean.setCommandValue(cur.getString(cur.getColumnIndex("CommandValue")));
                commandsBean.setEnabled(cur.getInt(cur.getColumnIndex("Enabled")));
                commandsBean.setIndex(cur.getInt(cur.getColumnIndex("Index")));
                commandsBean.setCommandTypeID(cur.getInt(cur.getColumnIndex("CommandTypeID")));
                commandsBean.setImgIco(cur.getString(cur.getColumnIndex("ImgIco")));
                commandsBean.setDisplayType(cur.getInt(cur.getColumnIndex("DisplayType")));
                listCommandsBeans.add(commandsBean);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cur.close();
        closeDatabase();
        return listCommandsBeans;
    }

    /**
     * 读取 所有定时的列表
     */
    public void selectTimersAll() {
        // Needs the handle open. The whole loop sits in one try, so the first row that fails stops
        // all later rows. The empty catch hides this, and the shared list then holds only the rows
        // before the failure.
        Cursor cur = cmdb.query("Timers", new String[]{"*"}, null, null, null, null, null);

        try {
            int n_Item = cur.getCount();
            if (TimersUtil.timersBeansList != null) {
                TimersUtil.timersBeansList.clear();
            }
            Log.e("dbclass", cur.getCount() + "");
            for (int i1 = 0; i1 < n_Item; i1++) {
                cur.moveToPosition(i1);
                TimersBean timersBean = new TimersBean();

                timersBean.setId(cur.getInt(cur.getColumnIndex("ID")));
                timersBean.setName(cur.getString(cur.getColumnIndex("Name")));
                timersBean.setType(cur.getInt(cur.getColumnIndex("Type")));
                timersBean.setFunctionID(cur.getInt(cur.getColumnIndex("FunctionID")));
                timersBean.setExecStyle(cur.getInt(cur.getColumnIndex("ExecStyle")));
                timersBean.setExecDate(cur.getString(cur.getColumnIndex("ExecDate")));
                timersBean.setExecTime(cur.getString(cur.getColumnIndex("ExecTime")));
                timersBean.setState(cur.getInt(cur.getColumnIndex("State")));
                timersBean.setEnabled(cur.getInt(cur.getColumnIndex("Enabled")));
                timersBean.setIndex(cur.getInt(cur.getColumnIndex("Index")));
                timersBean.setImgIco(cur.getString(cur.getColumnIndex("ImgIco")));
                TimersUtil.timersBeansList.add(timersBean);
            }

        } catch (Exception e) {

        }

    }
    public void getDetectorsAllSecurityName(){
        // The shared list is replaced only when Detectors has at least one row. With an empty
        // table, the previous list (or null) stays in place.
        Cursor cursor=cmdb.rawQuery("select Name from Detectors", null);
        try{
            if(cursor.getCount()>0){
                SelrelioUtil.getDetectorsAllSecurityName=new ArrayList<String>();

                for (int i = 0; i < cursor.getCount(); i++) {
                    // The cursor starts before the first row, so the n-th moveToNext lands on row
                    // n-1.
                    cursor.moveToNext();
                    SelrelioUtil.getDetectorsAllSecurityName.add(cursor.getString(cursor.getColumnIndex("Name")));
                }
                Log.e("dbSecurity", SelrelioUtil.getDetectorsAllSecurityName.toString());
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }



    }
    /**
     * 读取设备id 对应的名称
     *
     */
    public String getCommandsDeviceName(int id){
        String CommandsDeviceNam = "";

        // Returns the DeviceName for this ID, or an empty string when there is none or the read
        // fails. It uses the open handle.
        Cursor cur = cmdb.query("Devices", new String[]{"DeviceName"},
                "ID=\'" + id + "\'", null, null, null,null);

        if (cur.getCount() > 0) {
            try {
                cur.moveToFirst();
                CommandsDeviceNam = cur.getString(cur.getColumnIndex("DeviceName"));
            } catch (Exception e) {

            }

        }

        return CommandsDeviceNam;
    }


    /**
     * Adds one button per vwCommands row of mDeviceID to cmdll, three per TableRow. Only element 3
     * of each converted array is kept, so type or device ids that share that byte give the same
     * button id.
     */
    private void BuildType6Device(TableLayout cmdll, int mDeviceTypeID, int mDeviceID) {
        String wdid = "DeviceID='" + mDeviceID + "'";
        // 按钮id由 设备类型、设备id、命令值 各一个字节组成
        byte[] ncmd = new byte[4];
        byte[] t1 = SysUtil.intToByteArray(mDeviceTypeID);
        byte[] t2 = SysUtil.intToByteArray(mDeviceID);
        ncmd[0] = 0;
        ncmd[1] = t1[3];
        ncmd[2] = t2[3];
        try {
            Cursor cur = cmdb.query("vwCommands", new String[]{"*"}, wdid, null, null, null, null);
            int mn = cur.getCount();
            int j = 0;

            // A first row is added before any button, so zero commands still leave one empty row.
            TableRow mtr = new TableRow(cmdll.getContext());
            cmdll.addView(mtr);

            // 每行三个命令按钮
            for (int i = 0; i < mn; i++)
            {
                cur.moveToPosition(i);
                Button mb = new Button(cmdll.getContext());
                mb.setText(cur.getString(cur.getColumnIndex("CommandDisplayName")));
                // The cast keeps the low 8 bits of CommandValue. For example, 258 becomes 2, so
                // values that differ by a multiple of 256 give the same id.
                ncmd[3] = (byte) cur.getInt(cur.getColumnIndex("CommandValue"));
                mb.setId(SysUtil.byteToInt2(ncmd));

                // Every button shares the one static listener; only the id set above differs
                // between them.
                mb.setOnClickListener(SelrelioActivity.uiclick);
                mtr.addView(mb);
                // j counts the buttons in the current row and wraps to 0 after the third, which
                // starts a new row. Exactly three commands therefore leave a trailing empty row.
                j++;
                j = j % 3;
                if (j == 0) {
                    mtr = new TableRow(cmdll.getContext());
                    cmdll.addView(mtr);
                }
            }
        } catch (Exception ex) {

        }

    }

    /// <summary>
    /// 读取指定功能的命令的数据
    /// </summary>
    public String BuildCmd(int mDeviceTypeID, int mDeviceID, String cmd) {
        // Opens the handle itself and closes it in finally, even when the query throws. It returns
        // an empty string when opening fails, when no command with this CommandName exists for the
        // device, or when an error occurs.
        String cmdstr = "";
        String wdid = "DeviceID='" + mDeviceID + "'";
        String wcn = "CommandName=?";

        try {
            int ret = openDatabase();
            if (ret == 0) {
                Cursor cur = cmdb.query("vwCommands", new String[]{"*"}, wdid + " and " + wcn,
                        new String[]{String.valueOf(cmd)}, null, null, null);
                if (cur.getCount() > 0) {
                    cur.moveToFirst();

                    // For example, type 6, device 3 and command value 2 give
                    // "*SELRELIO*COMMAND*6*3*2*CRC#".
                    cmdstr = "*SELRELIO*COMMAND*";
                    // The type and device ids come from the arguments; only CommandValue is read
                    // from the row.
                    cmdstr = cmdstr + mDeviceTypeID + "*" + mDeviceID + "*";
                    cmdstr = cmdstr + cur.getInt(cur.getColumnIndex("CommandValue"));
                    cmdstr = cmdstr + "*CRC#";
                }
                cur.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }

        return cmdstr;
    }

    public String Cmd2Stats(int mDeviceID, int value) {
        // Does the reverse of BuildCmd: it finds the CommandName for a device and command value,
        // and returns an empty string when none matches. value goes into the SQL unquoted, while
        // the device id is quoted.
        String statsstr = "";
        String wdid = "DeviceID='" + mDeviceID + "'";
        String wvl = "CommandValue=" + value;

        try {
            int ret = openDatabase();
            if (ret == 0) {
                Cursor cur = cmdb.query("vwCommands", new String[]{"*"}, wdid + " and " + wvl, null, null, null, null);
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    statsstr = cur.getString(cur.getColumnIndex("CommandName"));
                }
            }
            closeDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return statsstr;
    }

    /**
     * cmdb is left pointing at the closed database rather than set to null, so a later method that
     * skips openDatabase gets a closed handle. Errors on close are only logged.
     */
    public void closeDatabase() {
        try {
            if (cmdb != null) {
                cmdb.close();
            }
        } catch (Exception e) {
            Log.e("closeDatabase", "cmdb.close();");
        }
    }

}
