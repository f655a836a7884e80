/*
 * Serializable holder for one user's session and profile data. A default-constructed instance has
 * userId "0", empty strings for the other text fields except sid, which is null, sex SEX_MEN and
 * zero coins. The six-argument constructor fills in the same defaults for sex, phone, head URL and
 * coins. toString writes only a subset as JSON (sid, id, names, head URL, sex, phone), turning
 * null strings into "". It leaves out unixTime, token and coinNum.
 */
package net.alvinex.sdk.api;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONObject;

/**
 * 用户信息类
 * 
 * 
 */
public class UserInfo implements Serializable {

	/**
	 * A fixed value keeps instances serialized before a field change readable, as long as the
	 * change is compatible.
	 */
	private static final long serialVersionUID = -7139963784503202555L;
	public static final int SEX_WOMEN = 0;		// 女
	public static final int SEX_MEN = 1;		// 男

	/**
	 * No initializer, so sid is null after the no-arg constructor, unlike the other string fields.
	 */
	private String sid;							// 会话id
	private String userId = "0";				// 玩家的id
	private String userName = "";				// 用户的登录名字
	private String nickName = "";				// 用户的昵称
	private String unixTime = "";				// 服务器的时间（unix时间戳）
	private String token = "";					// 用户的token
	/**
	 * Holds SEX_WOMEN (0) or SEX_MEN (1) by convention; the setter accepts any int.
	 */
	private int sex = SEX_MEN;					// 用户的性别（默认为男）
	private String bindPhoneNum = "";			// 用户绑定手机
	private String userHeadUrl = "";		// 用户头像 URL 路径
	private int coinNum;				// 用户币数量（金币或者元宝）。

	public UserInfo() {

	}

	public UserInfo(String sid, String userId, String userName, String
					nickName, String unixTime, String token, int sex, String bindPhoneNum, String userHeadUrl, int coinNum) {
		this.sid = sid;
		this.userId = userId;
		this.userName = userName;
		this.nickName = nickName;
		this.unixTime = unixTime;
		this.token = token;
		this.sex = sex;
		this.bindPhoneNum = bindPhoneNum;
		this.userHeadUrl = userHeadUrl;
		this.coinNum = coinNum;
	}

	public UserInfo(String sid, String userId, String userName, String nickName, String unixTime, String token) {
		this(sid, userId, userName, nickName, unixTime, token, SEX_MEN, "", "", 0);
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getUnixTime() {
		return unixTime;
	}

	public String getToken() {
		return token;
	}

	public void setUnixTime(String unixTime) {
		this.unixTime = unixTime;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public String getBindPhoneNum() {
		return bindPhoneNum;
	}

	public void setBindPhoneNum(String bindPhoneNum) {
		this.bindPhoneNum = bindPhoneNum;
	}
	
	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}
	

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public int getCoinNum() {
		return coinNum;
	}
	
	/**
	 * 格式化，如：xxx,xxx
	 */
	public String getCoinNumStr() {
		// The pattern groups digits in threes, and coinNum is an int, so no fraction is ever
		// shown. With a comma grouping separator in the default locale, 1234567 gives "1,234,567",
		// -1500 gives "-1,500" and 0 gives "0".
		NumberFormat nf = new DecimalFormat(",###.##");
		return nf.format(coinNum);
	}
	
	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	@Override
	public String toString() {
		
		// If building the JSON fails, Object's default class@hash text is returned instead.
		String result = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("sid", sid == null ? "" : sid);
			obj.put("userid", userId == null ? "" : userId);
			obj.put("username", userName == null ? "" : userName);
			obj.put("nickname", nickName == null ? "" : nickName);
			obj.put("headurl", userHeadUrl == null ? "" : userHeadUrl);
			// sex is written as a JSON number, while every other field is written as a string.
			obj.put("sex", sex);
			obj.put("phone", bindPhoneNum == null ? "" : bindPhoneNum);
			result = obj.toString();
		} catch (Exception e) {
			result = super.toString();
		}
		return result;
	}

}
