/*
 * Plain data holder for a user's identity, contact details and account-binding flags, filled
 * through setters and read through getters, with no logic of its own. Unlike MemberInfo, its
 * fields are private and the class is not Serializable. Each of the three flags hasBindWx,
 * hasBindApple and hasBindThirdId has both a getHas... and an isHas... accessor that return the
 * same field.
 */
package com.prisazo.game.user;

/** define data class for User
 */
public class User{

    /**
     * Only userId and email start as empty strings and uid as 0; phone, phone2, thirdId, headImg
     * and wxUnionId stay null until set, so readers must null-check them.
     */
    private  String userId = "";
    private  String phone;
    private  String phone2;
    private  String thirdId;
    private  boolean hasBindWx;
    private  boolean hasBindApple;
    private  boolean hasBindThirdId;
    /**
     * Kept as a raw int; no range or meaning is checked here.
     */
    private  int deviceLock;
    private long uid = 0;
    private boolean hasBindPhone;
    private boolean hasBindEmail;
    private String email = "";

    private String headImg;

    private  String wxUnionId;

    public void setUserId(String userId){
        this.userId = userId;
    }

    public String getUserId(){
        return userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdId() {
        return this.thirdId;
    }

    public void setHasBindWx(boolean hasBindWx) {
        this.hasBindWx = hasBindWx;
    }

    public boolean getHasBindWx(){
        return hasBindWx;
    }

    public void setHasBindApple(boolean hasBindApple) {
        this.hasBindApple = hasBindApple;
    }

    public boolean getHasBindApple(){
        return hasBindApple;
    }

    public void setHasBindThirdId(boolean hasBindThirdId) {
        this.hasBindThirdId = hasBindThirdId;
    }

    public boolean getHasBindThirdId(){
        return hasBindThirdId;
    }

    public void setDeviceLock(int deviceLock) {
        this.deviceLock = deviceLock;
    }

    public int getDeviceLock() {
        return deviceLock;
    }

    /**
     * Returns the same field as getHasBindWx, so either naming style reads the same value.
     */
    public boolean isHasBindWx() {
        return hasBindWx;
    }

    public boolean isHasBindApple() {
        return hasBindApple;
    }

    public boolean isHasBindThirdId() {
        return hasBindThirdId;
    }

    /**
     * Defaults to 0 when no uid has been set.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isHasBindPhone() {
        return hasBindPhone;
    }

    public void setHasBindPhone(boolean hasBindPhone) {
        this.hasBindPhone = hasBindPhone;
    }

    public boolean isHasBindEmail() {
        return hasBindEmail;
    }

    public void setHasBindEmail(boolean hasBindEmail) {
        this.hasBindEmail = hasBindEmail;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }


    public String getHeadImg() {
        return headImg;
    }


    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

}
