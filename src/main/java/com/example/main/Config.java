/*
 * Holds the app's shared static settings: server base addresses, response codes, paging sizes and
 * a download folder. It also has four lookup methods that turn a numeric project stage code into a
 * label or an ordinal. The address fields are not final, so other code can overwrite them at
 * runtime. FooterMenu does this for the two image addresses after it fetches the server list.
 */
package com.example.main;

import com.example.mode.User;

public class Config {
	public static String URL = "https://203.0.113.10:8080/FdServer/";
	
	public static String ServiceURL = "203.0.113.10";
	/**
	 * 图片服务器根地址
	 */
	public static String image = "https://203.0.113.10:8080/FdFileServer/";
	/**
	 * Replaced together with image whenever FooterMenu's server-list response holds an entry whose
	 * serType is 5, so both fields always carry the same address after that.
	 */
	public static String imageurl = "https://203.0.113.10:8080/FdFileServer/";

public static String yzm = "uuxueche";
	
	/**
	 * 返回信息   成功
	 */
	public final static int SUCCESS = 0;
	public final static String SUCCESS_STR = "success";
	/**
	 * 因连接超时等因素造成的数据加载异常标签
	 */
	public final static String CONNECTED_OUTTIME = "connected_outtime";
	/**
	 * 用户今天已领红包
	 */
	public final static int ALREADY_QIAN = 3001;
	/**
	 * 参数不完整或不合法
	 */
	public final static int PARAMETERS_ERROR = 2001;
	/**
	 * 服务器报错
	 */
	public final static int SERVER_ERROR = 5001; 
	/**
	 * 用户今天未签到  
	 */
	public final static int USERHASUNGETSCORE = 3003;
	/**
	 * 新闻资讯文件下载的存放文件夹
	 */
	public final static String NEWS_DOWNLOAD = "/XueChe/download";
	
	
	
	public final static String SECURITYCODE = "securitycode";
	
	/** 首次请求服务器页码  **/
	public final static int FRIST_PAGEINDEX = 1;
	/** 服务器传输的页大小  **/
	public final static int PAGESIZE = 10;
	public final static int PAGESIZE_LIST = 20;
	/** 刷新数据  **/
	public final static String REFRESH = "refresh";
	/** 更多数据  **/
	public final static String LOADMORE = "loadMore";
	
	
	public final static int PARAMETERS_DEFECT_ERROR = 2002;
	
	/** 项目管理阶段   **/
	public static String xiangmyss(int xiangm){
		String pkind = "";
		// Only the nine listed codes get a stage label; any other value, including negatives and
		// codes between them such as 30, gets the unknown label.
		switch (xiangm) {
		case 19:
			pkind = "未支付";
			break;
		case 25:
			pkind = "学车款";
			break;
		case 39:
			pkind = "科目一";
			break;
		case 45:
			pkind = "科目二";
			break;
		case 49:
			pkind = "科目三";
			break;
		case 55:
			pkind = "科目四";
			break;
		case 59:
			pkind = "已领证";
			break;
		case 63:
			pkind = "缴费";
			break;
		case 64:
			pkind = "返还";
			break;
		default:
			pkind = "未知";
			break;
		}
		return pkind;
	}
	
	/** 缴纳项目详情   **/
	
	public static String xiangmy(int xiangm){
		String pkind = "";
		// Any code below 19 counts as unpaid before the switch is reached. A code above 19 that
		// matches no case, e.g. 30, gets the deposit-paid label, so this method never returns an
		// unknown label. Each label names the step after the code's stage, e.g. 39 reads as
		// studying subject two.
		if( xiangm < 19 ){
			pkind = "未支付";
		}else{
			switch (xiangm) {
			case 19:
				pkind = "未支付";
				break;
			case 25:
				pkind = "已缴纳全款,正在学科目一";
				break;
			case 39:
				pkind = "已缴纳全款,正在学科目二";
				break;
			case 45:
				pkind = "已缴纳全款,正在学科目三";
				break;
			case 49:
				pkind = "已缴纳全款,正在学科目四";
				break;
			case 55:
				pkind = "已完成考试,等待驾照发布";
				break;
			case 59:
				pkind = "已领证";
				break;
			case 63:
				pkind = "UU佣金";
				break;
			case 64:
				pkind = "佣金返还";
				break;
			default:
				pkind = "已付定金";
				break;
			}
		}
		return pkind;
	}
	
	/** 缴纳项目   **/
	public static String xiangmu(int xiangmu){
		String pkind = "";
		switch (xiangmu) {
		case 19:
			pkind = "未支付";
			break;
		case 25:
			// The first-batch label is used only when User.pkind is empty or "0"; pkind must not
			// be null here, since equals is called on it.
			if(User.pkind.equals("") || User.pkind.equals("0")){
				pkind = "首批学车款";
			}else{
				pkind = "学车款";
			}
			break;
		case 39:
			pkind = "科目一";
			break;
		case 45:
			pkind = "科目二";
			break;
		case 49:
			pkind = "科目三";
			break;
		case 55:
			pkind = "科目四";
			break;
		case 59:
			pkind = "已领证";
			break;
		case 63:
			pkind = "UU佣金";
			break;
		case 64:
			pkind = "佣金返还";
			break;
		default:
			pkind = "未知";
			break;
		}
		return pkind;
	}
	
	public static int intxiangmy(int xiangmy){
		int pkind = 0;
		// Maps 39, 45, 49, 55 and 59 to 1 through 5, e.g. intxiangmy(45) returns 2. Every other
		// code, including 19 and 25, returns 6.
		switch (xiangmy) {
		case 39:
			pkind = 1;
			break;
		case 45:
			pkind = 2;
			break;
		case 49:
			pkind = 3;
			break;
		case 55:
			pkind = 4;
			break;
		case 59:
			pkind = 5;
			break;
		default:
			pkind = 6;
			break;
		}
		return pkind;
	}

}
