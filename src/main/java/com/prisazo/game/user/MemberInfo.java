/*
 * Holds the logged-in member's session and account-binding state as public mutable fields, with a
 * getter and setter for each, and flattens all of them into a JSON string through memberJsonData.
 * Every field starts as an empty string, false or 0 rather than null, so a fresh instance still
 * serializes with all its keys. GameDataHandleUtils reads the uid, phone, binding flags and login
 * type from the instance that MemberInfoManager returns. The class is Serializable and has no
 * transient fields, so every field takes part in default Java serialization.
 */
package com.prisazo.game.user;

import com.prisazo.game.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MemberInfo implements Serializable {

    //当前member id
    public  String memberId = "";
    //当前登录 token
    public  String userToken ="";
    //当前登录账号 H5账号
    public String userId = "";
    //是否是VIP
    public boolean isVIP = false;
    //当前用户未绑定三方的Id
    public long uid = 0;
    //微信登录关联的 unionId
    public  String wxUnionId = "";
    //当前H5平台 对应H5的第三方Id
    public  String thirdId = "";
    //是否设备登录设备
    public boolean isDeviceLogin = false;
    //是否绑定微信
    public boolean isBindWX = false;
    //是否绑定手机号
    public boolean isBindPhone = false;
    //是否绑定苹果账号
    public boolean isBindApple = false;
    //是否绑定了邮箱
    public boolean isBindEmail = false;

    //手机号
    public String phone = "";
    //登录方式
    public String loginType = "";

    /**
     * Written to the JSON under the key "order"; nothing else in the shown code reads it.
     */
    public int order = 0;


    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberId(){
        return memberId;
    }


    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserToken() {
        return userToken;
    }


    public String getUserId(){
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setVIP(boolean VIP) {
        isVIP = VIP;
    }


    public boolean isDeviceLogin() {
        return isDeviceLogin;
    }

    public void setDeviceLogin(boolean deviceLogin) {
        isDeviceLogin = deviceLogin;
    }


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }


    public String getWxUnionId() {
        return wxUnionId;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public boolean isBindWX() {
        return isBindWX;
    }

    public void setBindWX(boolean bindWX) {
        isBindWX = bindWX;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public boolean isBindApple() {
        return isBindApple;
    }

    public void setBindApple(boolean bindApple) {
        isBindApple = bindApple;
    }

    public boolean isBindEmail() {
        return isBindEmail;
    }

    public void setBindEmail(boolean bindEmail) {
        isBindEmail = bindEmail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }


    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Builds one key per field (15 in all), using the field names as keys, and returns the compact
     * JSON text. If a setter has stored null in a String field, org.json's put removes that key,
     * so for example setPhone(null) leaves "phone" out of the result.
     */
    public String memberJsonData(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId", getMemberId());
            jsonObject.put("userId", getUserId());
            jsonObject.put("userToken", getUserToken());
            jsonObject.put("isVIP", isVIP());
            jsonObject.put("isDeviceLogin", isDeviceLogin());
            // uid goes in as a JSON number, not a string, so 0 is written as 0.
            jsonObject.put("uid", getUid());
            jsonObject.put("wxUnionId", getWxUnionId());
            jsonObject.put("thirdId", getThirdId());
            jsonObject.put("isBindWX", isBindWX());
            jsonObject.put("isBindPhone", isBindPhone());
            jsonObject.put("isBindApple", isBindApple());
            jsonObject.put("isBindEmail", isBindEmail());
            jsonObject.put("phone", getPhone());
            jsonObject.put("loginType", getLoginType());
            jsonObject.put("order", getOrder());

        } catch (Exception e) {
            // On any exception the result is an empty string rather than "{}", so callers must
            // treat "" as a failed build.
            LogUtils.e("MemberInfo", "error: " + e);
            return "";
        }
        return jsonObject.toString();
    }


}
