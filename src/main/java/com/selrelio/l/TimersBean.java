/*
 * Holds one timer row: its name, type, the function it runs, how and when it runs, its state,
 * enabled flag, position and icon. Dbclass.selectTimersAll fills TimersUtil.timersBeansList with
 * these.
 */
package com.selrelio.l;

/**
 * One row of the Timers table.
 */
public class TimersBean {
	private int Id, Type, FunctionID, ExecStyle, State, Enabled, Index;
	/**
	 * ExecDate and ExecTime stay as the text the row holds; they are not parsed.
	 */
	private String Name, ExecDate, ExecTime, ImgIco;

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setType(int type) {
		Type = type;
	}

	public void setFunctionID(int functionID) {
		FunctionID = functionID;
	}

	public void setExecStyle(int execStyle) {
		ExecStyle = execStyle;
	}

	public void setExecDate(String execDate) {
		ExecDate = execDate;
	}

	public void setExecTime(String execTime) {
		ExecTime = execTime;
	}

	public void setState(int state) {
		State = state;
	}

	public void setEnabled(int enabled) {
		Enabled = enabled;
	}

	public void setIndex(int index) {
		Index = index;
	}

	public void setImgIco(String imgIco) {
		ImgIco = imgIco;
	}
}
