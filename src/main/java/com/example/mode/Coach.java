/*
 * Holds one coach's profile as a mutable, serializable bean. Each field is private and is read or
 * replaced only through its own get/set pair, with no validation, defaulting or derived values.
 * Dates, prices and fees are kept as plain strings. Identifiers are split between int and String
 * types, so callers must convert and check values themselves. Since the class implements
 * Serializable, an instance is written out whole, carrying every field, including the bank and
 * identity ones.
 */
package com.example.mode;

import java.io.Serializable;

/**
 * 教练详细信息
 *
 */
@SuppressWarnings("serial")
public class Coach implements Serializable {
	
	/**
	 * No serialVersionUID is declared and the warning is suppressed, so the serialization ID is
	 * computed from the class shape. Adding, removing or retyping any field here stops objects
	 * serialized before the change from being read back.
	 */
	private int usersID;

	private String userName;
	
	private String customSchoolName;//机构名称
    
	/**
	 * Kept as text with no format enforced, so whatever string a caller sets is returned
	 * unchanged.
	 */
	private String birthDay;//生日
	
    private String  carName;
   
    private String  certificate;  //培训证号
	
	private String  userImage;
	
	/**
	 * Int identifiers like this one default to 0 until set, so a 0 cannot be told apart from a
	 * value never assigned.
	 */
	private int  schoolID;
    
    private String mobile;	
    
    private String homeTown;//老家
    
    private String address;//详细地址
	
	private String city;//城市

	private String district;//区县
	
	private String    createTime;
	
	private String  cardNo;
	
	/**
	 * A whole number with no range check, so a negative value is stored as given.
	 */
	private int driveTime;//教龄
    
	private int trainTarget;//培训目标
    
    private String driverType;//准驾车型
    
    private String trainTreet;//培训街道
    
    /**
     * A price held as a string, so any arithmetic must parse it first and must handle null or
     * non-numeric text.
     */
    private String averagePrice;//平均价格
    
    private String  trainArea;//服务区域
    
    private String bankAcount; //银行账户
    
    /**
     * Stored as an int whose values this class neither defines nor checks; it reads 0 when unset.
     */
    private int sex;//性别

	/**
	 * City and district identifiers are Strings here, while schoolID and homeTownID are ints, so
	 * comparing them across fields needs conversion.
	 */
	private String cityid;

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	private String districtID;
	
	
	public String getBirthDay() {
		return birthDay;
	}

	public String getDistrictID() {
		return districtID;
	}

	public void setDistrictID(String districtID) {
		this.districtID = districtID;
	}

	public int getHomeTownID() {
		return homeTownID;
	}

	public void setHomeTownID(int homeTownID) {
		this.homeTownID = homeTownID;
	}

	/**
	 * Kept beside the homeTown text but independent of it: setting one never updates the other, so
	 * callers must keep them consistent.
	 */
	private int homeTownID;//家乡地址ID

	public String getSalesManager() {
		return salesManager;
	}
	public void setSalesManager(String salesManager) {
		this.salesManager = salesManager;
	}

	public int getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(int schoolID) {
		this.schoolID = schoolID;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}



	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDriverType() {
		return driverType;
	}
	public void setDriverType(String driverType) {
		this.driverType = driverType;
	}
	public String getTrainArea() {
		return trainArea;
	}
	public void setTrainArea(String trainArea) {
		this.trainArea = trainArea;
	}
	
	public String getBankAcountName() {
		return bankAcountName;
	}

	public void setBankAcountName(String bankAcountName) {
		this.bankAcountName = bankAcountName;
	}

	private String viewName;


	public String getHomeTown() {
		return homeTown;
	}

	public void setHomeTown(String homeTown) {
		this.homeTown = homeTown;
	}
	private String salesManager;//销售经理
	
	private String schoolName;//驾校名称


	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	
	public String getTrainTreet() {
		return trainTreet;
	}

	public void setTrainTreet(String trainTreet) {
		this.trainTreet = trainTreet;
	}

	private String comeFrom;
	
	public String getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public int getTrainTarget() {
		return trainTarget;
	}

	public void setTrainTarget(int trainTarget) {
		this.trainTarget = trainTarget;
	}

	/**
	 * Set independently of bankAcount and bankName; nothing in this class ties the three together.
	 */
	private String bankAcountName;


	public String getMakeUpFee() {
		return makeUpFee;
	}

	public void setMakeUpFee(String makeUpFee) {
		this.makeUpFee = makeUpFee;
	}

	/**
	 * Held as a string like averagePrice, with no parsing or validation.
	 */
	private String makeUpFee;
	
	public String getBankAcount() {
		return bankAcount;
	}

	public void setBankAcount(String bankAcount) {
		this.bankAcount = bankAcount;
	}

	public String getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(String averagePrice) {
		this.averagePrice = averagePrice;
	}

	private String identify;//身份证

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	private String bankName;//银行名称

	
	
	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	/**
	 * 车型
	 */
	
	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * The class never derives coachCount or coachTime from other fields, so each holds only what a
	 * caller last set.
	 */
	private int coachCount;
	
	public int getCoachCount() {
		return coachCount;
	}

	public void setCoachCount(int coachCount) {
		this.coachCount = coachCount;
	}

	private int coachTime;

	public int getCoachTime() {
		return coachTime;
	}

	public void setCoachTime(int coachTime) {
		this.coachTime = coachTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getDriveTime() {
		return driveTime;
	}

	public void setDriveTime(int driveTime) {
		this.driveTime = driveTime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Any int is accepted; this class gives no meaning to its values.
	 */
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUsersID() {
		return usersID;
	}

	public void setUsersID(int usersID) {
		this.usersID = usersID;
	}

	public String getWorkID() {
		return workID;
	}

	public void setWorkID(String workID) {
		this.workID = workID;
	}

	/**
	 * Separate from the static User.workID; setting one does not change the other.
	 */
	private String workID;

	public String getCustomSchoolName() {
		return customSchoolName;
	}

	public void setCustomSchoolName(String customSchoolName) {
		this.customSchoolName = customSchoolName;
	}
}
