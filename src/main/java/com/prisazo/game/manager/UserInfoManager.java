/*
 * Keeps the current UserInfo in memory, lazily loaded from the JSON that saveUserInfoToSP writes
 * under the "userInfo2" preference key. getUserInfo goes to storage only while the field is null,
 * and can still return null when nothing usable is stored.
 */
package com.prisazo.game.manager;

import android.text.TextUtils;

import com.prisazo.game.user.UserInfo;
import com.prisazo.game.utils.GsonUtils;
import com.prisazo.game.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

public class UserInfoManager {

    private static volatile UserInfoManager instance;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    private UserInfo mUserInfo;

    public UserInfo getUserInfo() {
        // Loads only once; after that the cached object is returned even if the stored JSON
        // changes, until setUserInfo or resetUserInfo replaces it.
        if (mUserInfo == null) {
            getUserInfoFromSP();
        }

        return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public void resetUserInfo() {
        // Replaces the object with an empty one and empties the stored JSON.
        mUserInfo = new UserInfo();
        saveUserInfoToSP("");
    }


    public void getUserInfoFromSP() {
        String userInfoJson = SharedPreferencesUtil.getString("userInfo2");
        if (TextUtils.isEmpty(userInfoJson)) {
            // When nothing is stored, the field stays as it was, which can be null.
            return;
        }

     mUserInfo = GsonUtils.fromJson(userInfoJson, UserInfo.class);
        // 数据可能被二次序列化为 JSON 字符串，尝试先解出内层字符串
        if (mUserInfo == null && userInfoJson.startsWith("\"")) {
            Gson gson = GsonUtils.getGson();
            // The outer JSON string is unwrapped first, so a stored value that is quoted and
            // escaped turns back into the plain object text, which is then parsed a second time.
            String s = gson.fromJson(userInfoJson, String.class);
            if (!TextUtils.isEmpty(s)) {
                mUserInfo = GsonUtils.fromJson(s, UserInfo.class);
            }
        }
    }

    public void saveUserInfoToSP(String userInfoJson) {
        SharedPreferencesUtil.putString("userInfo2", userInfoJson);

    }
}
