/*
 * Keeps values in static fields, so one copy is shared across the whole process and every reader
 * sees whatever any setter last wrote. The values are ids, sid, state, counters and a list of
 * State entries. AchievementActivity reads the user id and sid from here to build its request.
 * Nothing here resets them: they start as null or 0 and persist until overwritten or until the
 * process ends.
 */
package com.example.mode;

import java.util.List;

public class User {
	
	public static int regdev;
	public static String  pkind;
	public static int SurDays;
	public static int State;
	public static String UsersID;
	public static String sid;
	public static String CreateTime;
	public static String workID;
	public static List<State> statelist;
    public static String reason;
    public static String showExpand;
	
	public static String getShowExpand() {
		return showExpand;
	}
	public static void setShowExpand(String showExpand) {
		User.showExpand = showExpand;
	}
	public static String getReason() {
		return reason;
	}
	public static void setReason(String reason) {
		User.reason = reason;
	}
	/**
	 * Returns the stored list reference itself, so changes made through it are seen by every later
	 * reader.
	 */
	public static List<State> getStatelist() {
		return statelist;
	}
	public static void setStatelist(List<State> statelist) {
		User.statelist = statelist;
	}
	/**
	 * These are instance methods, yet they read and write the static CheckStatus, so all User
	 * objects share one value and a set through any instance is seen by all.
	 */
	public int getCheckStatus() {
		return CheckStatus;
	}
	public void setCheckStatus(int checkStatus) {
		CheckStatus = checkStatus;
	}
	public static int CheckStatus;
	
	public static String getWorkID() {
		return workID;
	}
	public static void setWorkID(String workID) {
		User.workID = workID;
	}
	public static String getSid() {
		return sid;
	}
	public static void setSid(String sid) {
		User.sid = sid;
	}
	public static String getUsersID() {
		return UsersID;
	}
	public static void setUsersID(String usersID) {
		UsersID = usersID;
	}
	public static int getState() {
		return State;
	}
	public static void setState(int state) {
		State = state;
	}
	public static String getCreateTime() {
		return CreateTime;
	}
	public static void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public static int getSurDays() {
		return SurDays;
	}
	public static void setSurDays(int surDays) {
		SurDays = surDays;
	}
	public static String getPkind() {
		return pkind;
	}
	public static void setPkind(String pkind) {
		User.pkind = pkind;
	}
	public static int getRegdev() {
		return regdev;
	}
	public static void setRegdev(int regdev) {
		User.regdev = regdev;
	}
	

}
