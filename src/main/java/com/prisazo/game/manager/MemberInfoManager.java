/*
 * Holds the current MemberInfo in memory and stores its JSON under the "userInfo" preference key
 * through SharedPreferencesUtil. The object is filled only by setMemberInfo, getMemberInfoFromSP
 * or resetMemberInfo, so getMemberInfo returns null until one of these has run.
 */
package com.prisazo.game.manager;

import android.text.TextUtils;

import com.prisazo.game.user.MemberInfo;
import com.prisazo.game.utils.GsonUtils;
import com.prisazo.game.utils.LogUtils;
import com.prisazo.game.utils.SharedPreferencesUtil;

public class MemberInfoManager {
    private MemberInfo mMemberInfo;
    private static volatile MemberInfoManager instance;

    private MemberInfoManager() {}

    public static MemberInfoManager getInstance() {
        if (instance == null) {
            synchronized (MemberInfoManager.class) {
                if (instance == null) {
                    instance = new MemberInfoManager();
                }
            }
        }
        return instance;
    }


    public MemberInfo getMemberInfo() {
        return mMemberInfo;
    }



    public void setMemberInfo(MemberInfo memberInfo) {
        mMemberInfo = memberInfo;
    }


    public void resetMemberInfo() {
        // Resetting also clears the stored JSON and resets the UserInfoManager data.
        mMemberInfo = new MemberInfo();
        SharedPreferencesUtil.putString("userInfo","");
        UserInfoManager.getInstance().resetUserInfo();
    }


    public void getMemberInfoFromSP() {
        String userInfoJson = SharedPreferencesUtil.getString("userInfo");
        // An empty or missing entry leaves the current object unchanged.
        if (!TextUtils.isEmpty(userInfoJson)) {
            LogUtils.i("getMemberInfoFromSP", userInfoJson);
            // The key is read a second time here, with an empty default, and the result is parsed
            // into MemberInfo.
            mMemberInfo = GsonUtils.fromJson(SharedPreferencesUtil.getString("userInfo", ""), MemberInfo.class);
        }
    }

    public void saveMemberInfoToSP(String memberInfoJson) {
        // Stores the string as given; other code clears the entry by passing an empty string.
        SharedPreferencesUtil.putString("userInfo", memberInfoJson);
    }


}
