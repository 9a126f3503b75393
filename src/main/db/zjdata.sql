-- The bundled database res/raw/zjdata: a small sample home.
-- Rebuild with: rm -f ../res/raw/zjdata && sqlite3 ../res/raw/zjdata < zjdata.sql
CREATE TABLE Parameters (ParaName TEXT, ParaValue TEXT);
-- The sample home's surveillance camera is on this machine, at 127.0.0.1:8081.
INSERT INTO Parameters (ParaName, ParaValue) VALUES ('DataVersion', '1'), ('FTP', ''), ('Cam1ip', '127.0.0.1'),
  ('Camip1port', '8081'), ('IMEI', ''),
  ('LastUserName', ''), ('LastPassword', ''), ('IsSavePassword', 'False'), ('IsAutoLogin', 'False'),
  ('OuterNetIP', ''), ('IntranetIP', ''), ('IntranetPort', '8000'), ('SkinImg', '');

CREATE TABLE area (AreaID INTEGER PRIMARY KEY, AreaName TEXT, "Index" INTEGER, ImgIco TEXT, ParentAreaID INTEGER);
INSERT INTO area VALUES (1, 'Living room', 1, '', 0), (2, 'Bedroom', 2, '', 0);

-- Device categories have ParentID 1; device types have their category as ParentID.
CREATE TABLE DeviceTypeCfg (DeviceTypeID INTEGER PRIMARY KEY, DeviceTypeName TEXT, DeviceTypeDisplayName TEXT,
  ImgIco TEXT, ParentID INTEGER);
INSERT INTO DeviceTypeCfg VALUES (1, 'All', 'All', '', 0),
  (100, 'Lights', 'Lights', '', 1), (101, 'Curtains', 'Curtains and screens', '', 1),
  (102, 'Remotes', 'Remote controls', '', 1),
  (11, 'Switch', 'Switch', '', 100), (13, 'Dimmer', 'Dimmer', '', 100),
  (10, 'Curtain', 'Curtain', '', 101), (22, 'LED', 'LED screen', '', 101),
  (41, 'TV', 'TV', '', 102), (42, 'Thermostat', 'Thermostat', '', 102), (43, 'DVD', 'DVD', '', 102);

CREATE TABLE Devices (ID INTEGER PRIMARY KEY, AreaID INTEGER, DeviceName TEXT, DeviceDes TEXT,
  DeviceTypeID INTEGER, Enabled INTEGER, "Index" INTEGER, State INTEGER, ImgIco TEXT);
INSERT INTO Devices VALUES (1, 1, 'Ceiling light', '', 11, 1, 1, 0, ''),
  (2, 1, 'Dimmer', '', 13, 1, 2, 0, ''),
  (3, 1, 'Curtain', '', 10, 1, 3, 1, ''),
  (4, 1, 'TV', '', 41, 1, 4, 0, 'image/tv.png'),
  (5, 2, 'Bed light', '', 11, 1, 1, 255, ''),
  (6, 2, 'LED screen', '', 22, 1, 2, 0, ''),
  (7, 2, 'Air conditioner', '', 42, 1, 3, 0, 'image/aircon.png'),
  (8, 2, 'DVD player', '', 43, 1, 4, 0, 'image/dvd.png');

CREATE TABLE Commands (ID INTEGER PRIMARY KEY, DeviceID INTEGER, CommandName TEXT, CommandDisplayName TEXT,
  CommandValue INTEGER, Enabled INTEGER, "Index" INTEGER, CommandTypeID INTEGER, ImgIco TEXT, DisplayType INTEGER);
INSERT INTO Commands (DeviceID, CommandName, CommandDisplayName, CommandValue, Enabled, "Index", CommandTypeID, ImgIco, DisplayType) VALUES
  (1, 'Light_Open', 'On', 255, 1, 1, 1, 'light_on.png', 1), (1, 'Light_Close', 'Off', 0, 1, 2, 2, 'light_off.png', 1),
  (5, 'Light_Open', 'On', 255, 1, 1, 1, 'light_on.png', 1), (5, 'Light_Close', 'Off', 0, 1, 2, 2, 'light_off.png', 1),
  (2, 'Dimmer_Max', 'On', 255, 1, 1, 3, 'light_on.png', 1), (2, 'Dimmer_Min', 'Off', 0, 1, 2, 4, 'light_off.png', 1),
  (3, 'Curtain_Open', 'Open', 1, 1, 1, 5, 'curtain_open.png', 1), (3, 'Curtain_Stop', 'Stop', 2, 1, 2, 6, 'curtain_stop.png', 1),
  (3, 'Curtain_Close', 'Close', 3, 1, 3, 7, 'curtain_close.png', 1),
  (6, 'LED_Open', 'On', 255, 1, 1, 8, 'led_on.png', 1), (6, 'LED_Close', 'Off', 0, 1, 2, 9, 'led_off.png', 1),
  (4, 'TV_Up', 'Up', 1, 1, 1, 30, 'up.png', 2), (4, 'TV_Down', 'Down', 2, 1, 2, 31, 'down.png', 2),
  (4, 'TV_Right', 'Right', 3, 1, 3, 32, 'right.png', 2), (4, 'TV_Left', 'Left', 4, 1, 4, 33, 'left.png', 2),
  (4, 'TV_OK', 'OK', 5, 1, 5, 34, 'ok.png', 2), (4, 'TV_Mute', 'Mute', 6, 1, 6, 37, 'mute.png', 2),
  (4, 'TV_Standby', 'Standby', 7, 1, 7, 38, 'power.png', 2),
  (4, 'TV_VolUp', 'Vol+', 8, 1, 8, 35, '', 2), (4, 'TV_VolDown', 'Vol-', 9, 1, 9, 36, '', 2),
  (7, 'AC_Mute', 'Mute', 1, 1, 1, 50, 'mute.png', 2), (7, 'AC_Close', 'Close', 2, 1, 2, 51, 'close.png', 2),
  (7, 'AC_Down', 'Down', 3, 1, 3, 54, 'down.png', 2), (7, 'AC_Up', 'Up', 4, 1, 4, 55, 'up.png', 2),
  (7, 'AC_Left', 'Left', 5, 1, 5, 56, 'left.png', 2), (7, 'AC_Right', 'Right', 6, 1, 6, 57, 'right.png', 2),
  (7, 'AC_OK', 'OK', 7, 1, 7, 58, 'ok.png', 2),
  (7, 'AC_Cool', 'Cool', 30, 1, 8, 52, '', 2), (7, 'AC_Heat', 'Heat', 31, 1, 9, 53, '', 2),
  (7, 'AC_Temp26', '26', 20, 1, 10, 59, '', 2),
  (8, 'DVD_OK', 'OK', 1, 1, 1, 71, 'ok.png', 2), (8, 'DVD_Mute', 'Mute', 2, 1, 2, 72, 'mute.png', 2),
  (8, 'DVD_Standby', 'Standby', 3, 1, 3, 73, 'power.png', 2), (8, 'DVD_Left', 'Left', 4, 1, 4, 74, 'left.png', 2),
  (8, 'DVD_Right', 'Right', 5, 1, 5, 75, 'right.png', 2), (8, 'DVD_Up', 'Up', 6, 1, 6, 76, 'up.png', 2),
  (8, 'DVD_Down', 'Down', 7, 1, 7, 77, 'down.png', 2),
  (8, 'DVD_Play', 'Play', 8, 1, 8, 78, '', 2), (8, 'DVD_Eject', 'Eject', 9, 1, 9, 79, '', 2);
CREATE VIEW vwCommands AS SELECT * FROM Commands;

CREATE TABLE CommandCfg (CommandTypeName TEXT, CommandTypeDisplayName TEXT);
INSERT INTO CommandCfg VALUES ('Light_Open', 'Light on'), ('Light_Close', 'Light off'), ('Curtain_Open', 'Open curtain'),
  ('Curtain_Stop', 'Stop curtain'), ('Curtain_Close', 'Close curtain');

CREATE TABLE Detectors (ID INTEGER PRIMARY KEY, Name TEXT);
INSERT INTO Detectors (Name) VALUES ('Front door'), ('Kitchen smoke');

CREATE TABLE scene (SceneID INTEGER PRIMARY KEY, "Index" INTEGER, Enabled INTEGER, SceneDelay INTEGER,
  SceneDisplayName TEXT, SceneName TEXT, ImgIco TEXT, IsSecvice INTEGER);
INSERT INTO scene VALUES (1, 1, 1, 0, 'Good morning', 'getup', '', 0), (2, 2, 1, 5, 'Movie', 'film', '', 0);

CREATE TABLE Timers (ID INTEGER PRIMARY KEY, Name TEXT, Type INTEGER, FunctionID INTEGER, ExecStyle INTEGER,
  ExecDate TEXT, ExecTime TEXT, State INTEGER, Enabled INTEGER, "Index" INTEGER, ImgIco TEXT);
INSERT INTO Timers VALUES (1, 'Lights on', 1, 1, 1, '2026/12/12', '07:00', 255, 1, 1, ''),
  (2, 'Lights off', 1, 1, 1, '2026/12/12', '23:00', 0, 1, 2, '');

CREATE TABLE IPVideoMonitorSetting (ID INTEGER PRIMARY KEY, Name TEXT, UID TEXT, UserName TEXT, Password TEXT);
INSERT INTO IPVideoMonitorSetting VALUES (1, 'Front camera', 'CAM-0001', 'admin', '');
