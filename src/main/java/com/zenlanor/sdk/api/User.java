/*
 * Holds one account's profile, which can be serialized and turned to and from JSON. toString
 * writes the user id, user name, nickname, head URL, sex, phone, createBy and isAuto, and parse
 * reads those keys plus password. Password, token, unixTime and coinNum are not written, so a
 * toString-then-parse round trip loses them. parseNetJson reads the server's keys, including
 * token, unixtime, coin and the lower-case isauto, and always sets createBy to CREATE_BY_SDK.
 * copySimpleUser copies every field except the password.
 */
package com.zenlanor.sdk.api;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONObject;

/**
 * 描述: 用户信息
 */
public class User implements Serializable {

    private static final long serialVersionUID = -1160171974141659863L;

    /**
     * Values for sex; the field defaults to 1, SEX_MEN.
     */
    public static final int SEX_WOMEN = 0;

    public static final int SEX_MEN = 1;

    public static final int CREATE_BY_SDK = 0;

    public static final int CREATE_BY_CLIENT = 1;

    /** 用户id */
    private String userId = "0";

    /** 登录用户名 */
    private String userName = "";

    /** 昵称 */
    private String nickName = "";

    /** 密码 */
    private String password = "";
    
    /**unix时间*/
    private String unixTime = "";

    /**身份验证令牌*/
    private String token = "";
    
    /** 用户性别 默认为男 1为男 0是女*/
    private int sex = 1;

    /** 绑定的手机号 */
    private String bindPhoneNum = "";

    /** 用户头像 */
    private String userHeadUrl = "";

    /** 用户创建方式 0：sdk后台，1:客户端 */
    private int createBy = CREATE_BY_SDK;
    
    /** 金币数 */
    private int coinNum;

    /** 是否自动登录 */
    private int isAuto;

    /**
     * Leaves the defaults: userId "0", the other strings "", sex 1, createBy CREATE_BY_SDK,
     * coinNum and isAuto 0.
     */
    public User() {

    }

    /**
     * Fields not passed in keep the defaults set in their declarations.
     */
    public User(String userId, String userName, String nickName, String password) {
        this.userId = userId;
        this.userName = userName;
        this.nickName = nickName;
        this.password = password;
    }

    public String getUserName() {
        return this.userName;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    /**
     * Reads and writes the same field as getPassword and setPassword.
     */
    public String getPasswordInternal() {
        return password;
    }

    public void setPasswordInternal(String passwordInternal) {
        this.password = passwordInternal;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getCreateBy() {
        return createBy;
    }

    public void setCreateBy(int createBy) {
        this.createBy = createBy;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getCoinNumStr() {
        // Groups thousands with commas; the int has no fraction, so 1234567 gives "1,234,567" and
        // 0 gives "0".
        NumberFormat nf = new DecimalFormat(",###.##");        
        return nf.format(coinNum);
    }
    
    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    /**
     * 拷贝一个简单用户信息(不含密码)
     */
    public User copySimpleUser() {
        // The password is not copied, so the copy keeps the default "".
        User newUser = new User();
        newUser.userId = userId;
        newUser.userName = userName;
        newUser.nickName = nickName;
        newUser.token = token;
        newUser.unixTime = unixTime;
        newUser.sex = sex;
        newUser.bindPhoneNum = bindPhoneNum;
        newUser.userHeadUrl = userHeadUrl;
        newUser.createBy = createBy;
        newUser.coinNum = coinNum;
        newUser.isAuto = isAuto;
        return newUser;
    }

    @Override
    public String toString() {
        // Null strings are written as "" so every key is present; password, token, unixTime and
        // coinNum are left out.
        String str = "";
        try {
            JSONObject object = new JSONObject();
            object.put("userid", userId == null ? "" : userId);
            object.put("username", userName == null ? "" : userName);
            object.put("nickname", nickName == null ? "" : nickName);
            object.put("headurl", userHeadUrl == null ? "" : userHeadUrl);
            object.put("sex", sex);
            object.put("phone", bindPhoneNum == null ? "" : bindPhoneNum);
            object.put("createby", createBy);
            object.put("isAuto", isAuto);
            
            str = object.toString();
        } catch (Exception e) {
          // Falls back to the default Object text if building the JSON throws.
          str = super.toString();
        }
        return str;
    }

    /**
     * Returns null when the JSON cannot be parsed; keys that are absent or JSON null keep the
     * field defaults.
     */
    public static User parse(String json) {
        User user = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            user = new User();
            // isNull is true both for a missing key and for an explicit null, so either case skips
            // the assignment.
            if (!jsonObj.isNull("userid")) {
                user.userId = jsonObj.getString("userid");
            }
            if (!jsonObj.isNull("username")) {
                user.userName = jsonObj.getString("username");
            }
            if (!jsonObj.isNull("nickname")) {
                user.nickName = jsonObj.getString("nickname");
            }

            if (!jsonObj.isNull("password")) {
                user.password = jsonObj.getString("password");
            }

            if (!jsonObj.isNull("headurl")) {
                user.userHeadUrl = jsonObj.getString("headurl");
            }

            if (!jsonObj.isNull("sex")) {
                // getInt throws on a non-numeric value, and the catch then discards the whole
                // user, not just this field.
                user.sex = jsonObj.getInt("sex");
            }

            if (!jsonObj.isNull("phone")) {
                user.bindPhoneNum = jsonObj.getString("phone");
            }

            if (!jsonObj.isNull("createby")) {
                user.createBy = jsonObj.getInt("createby");
            }

            if (!jsonObj.isNull("isAuto")) {
                user.isAuto = jsonObj.getInt("isAuto");
            }

        } catch (Exception e) {
            user = null;
        }
        return user;
    }

    /**
     * 返回的网络数据json转换为 user
     */
    public static User parseNetJson(String json) {
        // Like parse, but it reads token, unixtime and coin, and it returns null for input that
        // cannot be parsed or for a non-numeric sex, coin or isauto.
        User user = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            user = new User();
            if (!jsonObj.isNull("userid")) {
                user.userId = jsonObj.getString("userid");
            }
           
            if (!jsonObj.isNull("username")) {
                user.userName = jsonObj.getString("username");
            }
            if (!jsonObj.isNull("nickname")) {
                user.nickName = jsonObj.getString("nickname");
            }

            if (!jsonObj.isNull("unixtime")) {
                user.unixTime = jsonObj.getString("unixtime");
            }
            
            if (!jsonObj.isNull("token")) {
                user.token = jsonObj.getString("token");
            }
            
            if (!jsonObj.isNull("phone")) {
                user.bindPhoneNum = jsonObj.getString("phone");
            }
            
            if (!jsonObj.isNull("sex")) {
                user.sex = jsonObj.getInt("sex");
            }
            
            if(!jsonObj.isNull("headurl")){
                user.userHeadUrl = jsonObj.getString("headurl");
            }
            
            if(!jsonObj.isNull("coin")){
                user.coinNum = jsonObj.getInt("coin");
            }
            
            if(!jsonObj.isNull("password")){
                user.password = jsonObj.getString("password");
            }
            
            // The server key is lower-case "isauto", while parse and toString use "isAuto".
            if(!jsonObj.isNull("isauto")){
                user.isAuto = jsonObj.getInt("isauto");
            }
            
            //服务器创建
            user.createBy = User.CREATE_BY_SDK;

        } catch (Exception e) {
            user = null;
        }
        return user;
    }
}
