/*
 * Turns JSONArray responses into lists of model objects, with one static method per response kind.
 * Each method walks the array, copies named keys through optInt or optString with a default
 * (mostly 0 or an empty string) so missing keys do not throw, and appends the object to a fresh
 * list. Any exception, such as a non-object element or a null array, is printed and the list built
 * so far is returned, so callers get a partial or empty list rather than an error. The city
 * methods nest: getCities and getCitiesss call getCitiess, which calls getDistrictEntitiess on
 * each city's item array.
 */
package com.example.volley;

import com.example.entity.CityEntity;
import com.example.entity.CitysEntity;
import com.example.entity.DistrictEntity;
import com.example.entity.SchoolEntity;
import com.example.mode.Bidding;
import com.example.mode.CancelStudent;
import com.example.mode.Comment;
import com.example.mode.EndBidding;
import com.example.mode.InWallet;
import com.example.mode.MySuccessStudent;
import com.example.mode.OutWallet;
import com.example.mode.Recommend;
import com.example.mode.Student;
import com.example.mode.Studentdata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析Json
 * 
 */
public class AnalyzeJson {
	/**
	 * 解析获取空闲的学员
	 * 
	 * @param array
	 * @return
	 */
	public static List<Recommend> getNewStudent(JSONArray array) {
		// A null array makes array.length() throw inside the try; the catch then returns this list
		// empty.
		List<Recommend> recommneds = new ArrayList<Recommend>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				Recommend recommend = new Recommend();
				recommend.setAge(objs.optInt("age", 0));
				recommend.setCoachNum(objs.optInt("coachNum", 0));
				recommend.setUserName(objs.optString("userName", ""));//name
				recommend.setRemainTime(objs.optInt("remainTime", 0));
				recommend.setSex(objs.optInt("sex", 0));//性别
				recommend.setUserDesc(objs.optString("userDesc", ""));//描述
				recommend.setUserImage(objs.optString("userImage", ""));//头像
				recommend.setUserID(objs.optInt("userID", 0));//学员id
				recommend.setOrderID(objs.optInt("orderID", 0));//订单id
				recommend.setOrderTime(objs.optString("orderTime", ""));
				recommend.setViewName(objs.optString("viewName", ""));
				
				recommneds.add(recommend);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recommneds;
	}
	/**
	 * 解析获取等级
	 * 
	 * @param array
	 * @return
	 */
	public static List<Studentdata> getStudentData(JSONArray array) {
		List<Studentdata> sdatas = new ArrayList<Studentdata>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				Studentdata sdata = new Studentdata();
				sdata.setCoachName(objs.optString("coachName", ""));
				sdata.setNowPrice(objs.optInt("nowPrice", 0));
				sdata.setPriceLevel(objs.optInt("priceLevel", 0));
				sdata.setRate(objs.optInt("rate", 0));

				sdatas.add(sdata);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdatas;
	}
	/**
	 * 解析竞价成功获取等级
	 * 
	 * @param array
	 * @return
	 */
	public static List<Studentdata> getbiddingStudentData(JSONArray array) {
		// Reads the same four keys into the same setters as getStudentData, so both methods give
		// identical lists for the same input.
		List<Studentdata> sdatas = new ArrayList<Studentdata>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				Studentdata sdata = new Studentdata();
				sdata.setCoachName(objs.optString("coachName", ""));
				sdata.setNowPrice(objs.optInt("nowPrice", 0));
				sdata.setPriceLevel(objs.optInt("priceLevel", 0));
				sdata.setRate(objs.optInt("rate", 0));

				sdatas.add(sdata);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sdatas;
	}
	/**
	 * 解析获取竞价订单
	 * 
	 * @param array
	 * @return
	 */
	public static List<Bidding> getBiddingStudent(JSONArray array) {
		List<Bidding> biddings = new ArrayList<Bidding>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				Bidding bidding = new Bidding();
				bidding.setViewName(objs.optString("viewName", ""));
				bidding.setUserImage(objs.optString("userImage", ""));
				// The userName value is what ends up in the userDesc property here.
				bidding.setUserDesc(objs.optString("userName", ""));// 名字？
				bidding.setUserID(objs.optInt("userID", 0));
				bidding.setBiddingID(objs.optInt("biddingID", 0));
				bidding.setMyPrice(objs.optInt("myPrice", 0));
				// remainTime is read as a string here, while getNewStudent reads the same key as
				// an int.
				bidding.setRemainTime(objs.optString("remainTime", ""));
				bidding.setOrderID(objs.optInt("orderID", 0));
				bidding.setOrderTime(objs.optString("orderTime", ""));
				bidding.setAge(objs.optInt("age", 0));
				bidding.setSex(objs.optInt("sex", 0));
				biddings.add(bidding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return biddings;
	}
	/**
	 * 解析获取竞价结束竞价订单
	 * 
	 * @param array
	 * @return
	 */
	public static List<Student> getEndBiddings(JSONArray array) {
		List<Student> endstudents = new ArrayList<Student>();
		try {
			for (int i = 0; i < array.length(); i++) {

				JSONObject objs = array.getJSONObject(i);
				Student endbidding = new Student();
				endbidding.setUserImage(objs.optString("userImage", ""));
				endbidding.setUserName(objs.optString("userName", ""));
				endbidding.setUserID(objs.optInt("userID", 0));
				// Age and sex come from the userAge and userSex keys here, while getStudent fills
				// the same setters from age and sex.
				endbidding.setUserAge(objs.optInt("userAge", 0));
				endbidding.setUserSex(objs.optInt("userSex", 0));
				endbidding.setPrice(objs.optInt("myBidding", 0));
				// The price comes from myBidding. processStatus is set to 59 for every element
				// instead of being read from the JSON, unlike in getStudent.
				endbidding.setProcessStatus(59);
				endbidding.setViewName(objs.optString("viewName", ""));
				endstudents.add(endbidding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return endstudents;
	}
	
	
	/**
	 * 解析获取取消订单学员
	 * 
	 * @param array
	 * @return
	 */
	public static List<CancelStudent> getCancelStudent(JSONArray array) {
		List<CancelStudent> cancelstudents = new ArrayList<CancelStudent>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				CancelStudent cancelstudent = new CancelStudent();
				cancelstudent.setUserName(objs.optString("userName", ""));
				cancelstudent.setAge(objs.optInt("age", 0));
				cancelstudent.setSex(objs.optInt("sex", 0));
				cancelstudent.setStatus(objs.optInt("status", 0));
				cancelstudent.setPickUp(objs.optInt("pickUp", 0));
				cancelstudent.setHeadImage(objs.optString("headImage", ""));
				cancelstudent.setContact(objs.optString("contact", ""));
				cancelstudent.setAddress(objs.optString("address", ""));
				cancelstudent.setReason(objs.optString("reason", ""));
				cancelstudent.setTime(objs.optString("time", ""));
				// price is kept as a string here, while getStudent reads its price as an int.
				cancelstudent.setPrice(objs.optString("price", ""));
				cancelstudent.setReasonID(objs.optInt("reasonID", 0));
				cancelstudent.setCancelTime(objs.optString("cancelTime", ""));
				cancelstudents.add(cancelstudent);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cancelstudents;
	}

	/**
	 * 解析获取接单数据
	 */
	public static List<MySuccessStudent> getSuccessStudent(JSONArray array) {
		List<MySuccessStudent> msms = new ArrayList<MySuccessStudent>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				MySuccessStudent msm = new MySuccessStudent();
				msm.setUserID(objs.optInt("userID", 0));
				msm.setUserSex(objs.optInt("userSex", 0));
				msm.setUserStatus(objs.optInt("userStatus", 0));
				msm.setUserAge(objs.optInt("userAge", 0));
				// myBidding and endPrice are read as strings here, while getEndBidding reads the
				// same keys as ints.
				msm.setMyBidding(objs.optString("myBidding", ""));
				msm.setEndPrice(objs.optString("endPrice", ""));
				msm.setUserName(objs.optString("userName", ""));
				msm.setUserImage(objs.optString("userImage", ""));
				msm.setCompTime(objs.optString("compTime", ""));
				msm.setViewName(objs.optString("viewName", ""));
				msms.add(msm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msms;
	}
	
	/**
	 * 解析获取竞价成功数据
	 * 
	 * @param array
	 * @return
	 */
	public static List<EndBidding> getEndBidding(JSONArray array) {
		List<EndBidding> endbiddings = new ArrayList<EndBidding>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				EndBidding endbidding = new EndBidding();
				endbidding.setUserImage(objs.optString("userImage", ""));
				endbidding.setUserName(objs.optString("userName", ""));
				endbidding.setUserID(objs.optInt("userID", 0));
				endbidding.setUserAge(objs.optInt("userAge", 0));
				endbidding.setUserSex(objs.optInt("userSex", 0));
				endbidding.setMyBidding(objs.optInt("myBidding", 0));
				endbidding.setEndPrice(objs.optInt("endPrice", 0));
				endbidding.setViewName(objs.optString("viewName", ""));
				endbiddings.add(endbidding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return endbiddings;
	}

	/**
	 * 解析获取正在预约的学员
	 * 
	 * @param array
	 * @return
	 */
	public static List<Student> getStudent(JSONArray array) {
		List<Student> students = new ArrayList<Student>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				Student student = new Student();
				student.setViewName(objs.optString("viewName", ""));
				student.setUserImage(objs.optString("userImage", ""));
				student.setUserName(objs.optString("userName", ""));
				student.setUserID(objs.optInt("userID", 0));
				student.setUserAge(objs.optInt("age", 0));
				student.setUserSex(objs.optInt("sex", 0));
				student.setPrice(objs.optInt("price", 0));
				student.setProcessStatus(objs.optInt("processStatus", 0));
				// Students whose processStatus is 63 or 64 are built but not added. A missing key
				// reads as 0 and is kept. For example, elements with status 62, 63 and 0 yield two
				// students.
				if (objs.optInt("processStatus", 0) != 63
						&& objs.optInt("processStatus", 0) != 64) {
					students.add(student);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return students;
	}

	/**
	 * 解析获取评论
	 * 
	 * @param array
	 * @return
	 */
	public static List<Comment> getScore(JSONArray array) {
		List<Comment> comments = new ArrayList<Comment>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				Comment comment = new Comment();
				// The comment name, text and level come from userName, userInput and score.
				comment.setCommentname(objs.optString("userName", ""));
				comment.setContent(objs.optString("userInput", ""));
				comment.setCommentLevel(objs.optInt("score", 0));
				comment.setUserID(objs.optInt("userID", 0));
				comment.setUserImage(objs.optString("userImage", ""));//头像
				comment.setCreateTime(objs.optString("createTime", ""));
				comments.add(comment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}

	/*
	 * =================================跟钱包有关的解析============================
	 */
	
	/**
	 * 收入明细解析，金额为 0 的记录不加入
	 **/
	public static List<InWallet> getInWallet(JSONArray array) {
		List<InWallet> inWallets = new ArrayList<InWallet>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				InWallet inwallet = new InWallet();
				// userID is read as a string here, while the other methods read it as an int.
				inwallet.setUserID(objs.optString("userID", ""));
				inwallet.setName(objs.optString("userName", ""));
				inwallet.setMoney(objs.optInt("amount", 0));
				inwallet.setTime(objs.optString("createTime", ""));
				inwallet.setXiangmu(objs.optInt("itemType", 0));
				inwallet.setViewName(objs.optString("viewName", ""));
				// An element is kept only if amount is non-zero. A missing or non-numeric amount
				// reads as 0, so {"amount":0} and {} are dropped and {"amount":50} is kept.
				if (objs.optInt("amount", 0) != 0) {
					inWallets.add(inwallet);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inWallets;
	}
	/**
	 * 支出明细的解析
	 **/
	public static List<OutWallet> getOutWallet(JSONArray array) {
		// Unlike getInWallet, there is no zero-amount filter here, and only name, amount and time
		// are copied.
		List<OutWallet> OutWallets = new ArrayList<OutWallet>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				OutWallet outwallet = new OutWallet();
				outwallet.setName(objs.optString("userName", ""));
				outwallet.setMoney(objs.optInt("amount", 0));
				outwallet.setTime(objs.optString("createTime", ""));

				OutWallets.add(outwallet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return OutWallets;
	}

	/**
	 * 解析获取驾校
	 * 
	 * @param array
	 * @return
	 */
	public static List<SchoolEntity> getschool(JSONArray array) {
		List<SchoolEntity> schoolEntities = new ArrayList<SchoolEntity>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				SchoolEntity school = new SchoolEntity();
				// Missing IDs default to -1 and -2 rather than 0, which keeps an absent district
				// distinct from an absent school and from an ID of 0.
				school.setDistrictID(objs.optInt("districtID", -1));
				school.setSchoolID(objs.optInt("schoolID", -2));
				school.setSchoolName(objs.optString("schoolName", ""));
				schoolEntities.add(school);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return schoolEntities;
	}

	/**
	 * 解析获取城市：直辖市和港澳本身作为城市，其它省份取其下属城市
	 * 
	 * @param array
	 * @return
	 */
	public static List<CitysEntity> getCities(JSONArray array) {
		List<CitysEntity> cityEntities = new ArrayList<CitysEntity>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);

				// getCitiess runs for every element before the name check, and its result is used
				// only in the else branch. A missing item array makes getCitiess return an empty
				// list, because its own catch handles the null.
				List<CitysEntity> cityEntitie = getCitiess(objs
						.optJSONArray("item"));
				// For these six names the element itself becomes one city, with its item entries
				// as districts. Any other element is replaced by its child cities. A missing name
				// reads as an empty string, so equals never sees null. Example:
				// {"name":"北京","item":[{"name":"东城区"}]} gives one city with one district.
				// {"name":"江苏","item":[{"name":"南京"},{"name":"苏州"}]} gives two cities.
				if (objs.optString("name").equals("北京")
						|| objs.optString("name").equals("上海")
						|| objs.optString("name").equals("天津")
						|| objs.optString("name").equals("重庆")
						|| objs.optString("name").equals("香港")
						|| objs.optString("name").equals("澳门")) {
					CitysEntity entity = new CitysEntity();
					entity.setID(objs.optString("id", ""));
					entity.setName(objs.optString("name", ""));
					// Without an item array the district setter is skipped, so the entity keeps
					// whatever list CitysEntity starts with.
					if (objs.optJSONArray("item") != null) {
						entity.setDistrictEntities(getDistrictEntities(objs
								.optJSONArray("item"), objs.optString("name")));
					}
					cityEntities.add(entity);
				} else {
					// Child cities are appended in their JSON order after the cities from earlier
					// elements.
					for (int j = 0; j < cityEntitie.size(); j++) {
						cityEntities.add(cityEntitie.get(j));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityEntities;
	}

	/**
	 * 解析获取城市
	 * 
	 * @param array
	 * @return
	 */
	public static List<CitysEntity> getCitiess(JSONArray array) {
		List<CitysEntity> citysEntities = new ArrayList<CitysEntity>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				CitysEntity cityEntity = new CitysEntity();
				cityEntity.setID(objs.optString("id", ""));
				cityEntity.setName(objs.optString("name", ""));
				// As in getCities, a city with no item array skips the district setter instead of
				// receiving an empty list.
				if (objs.optJSONArray("item") != null) {
					cityEntity.setDistrictEntities(getDistrictEntitiess(objs
							.optJSONArray("item")));
				}
				citysEntities.add(cityEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return citysEntities;
	}

	/**
	 * 解析获取区
	 * 
	 * @param array
	 * @return
	 */
	public static List<DistrictEntity> getDistrictEntitiess(JSONArray array) {
		List<DistrictEntity> districtEntities = new ArrayList<DistrictEntity>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				DistrictEntity districtEntity = new DistrictEntity();
				districtEntity.setID(objs.optString("id", ""));
				districtEntity.setName(objs.optString("name", ""));
				districtEntities.add(districtEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return districtEntities;
	}

	/**
	 * 解析获取直辖市等城市的区
	 * 
	 * @param array
	 * @return
	 */
	public static List<DistrictEntity> getDistrictEntities(JSONArray array,
			String city) {
		// The city parameter is not read, so the output equals getDistrictEntitiess for the same
		// array.
		List<DistrictEntity> districtEntities = new ArrayList<DistrictEntity>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				DistrictEntity districtEntity = new DistrictEntity();
				districtEntity.setID(objs.optString("id", ""));
				districtEntity.setName(objs.optString("name", ""));
				districtEntities.add(districtEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return districtEntities;
	}

	/**
	 * 解析获取省市区
	 * 
	 * @param array
	 * @return
	 */
	public static List<CityEntity> getCitiesss(JSONArray array) {
		List<CityEntity> cityEntities = new ArrayList<CityEntity>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject objs = array.getJSONObject(i);
				CityEntity city = new CityEntity();
				city.setID(objs.optString("id", ""));
				city.setName(objs.optString("name", ""));
				// getCitiess is called even when item is missing. The null then yields an empty
				// list, so every CityEntity gets a non-null city list, unlike the skipped setters
				// in getCities.
				city.setCitysEntity(getCitiess(objs.optJSONArray("item")));
				cityEntities.add(city);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityEntities;
	}

}
