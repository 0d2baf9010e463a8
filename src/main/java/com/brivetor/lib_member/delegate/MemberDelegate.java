/*
 * Keeps the logged-in member as a JSON string under KEY_MEMBER in SPHelper storage. setMemberInfo
 * writes it with Gson, getMemberInfo parses it back on every call, and checkLogin treats a
 * non-empty memberId as logged in. cleanMemberInfo removes the key, so later reads yield an empty
 * MemberInfo.
 */
package com.brivetor.lib_member.delegate;

import android.text.TextUtils;

import com.prisazo.game.user.MemberInfo;
import com.prisazo.lib_sp_provider.SPHelper;
import com.google.gson.Gson;

public class MemberDelegate {

    private static MemberDelegate delegate;

    public static final String Action_LocalBroadcast_4Login = "loginAction";
    public static final String KEY_MEMBER = "MemberConfig";  // 保存当前登录用户信息，用于判断登录状态
    public static final String LAST_MEMBER = "LastMemberConfig";
    private static MemberInfo memberInfo;
    public static final String Action_LocalBroadcast_4Pay = "payAction";

    public static MemberDelegate getInstance() {
        if (delegate == null) {
            delegate = new MemberDelegate();
        }
        return delegate;
    }

    public static boolean checkLogin() {
        final MemberInfo memberInfo = getMemberInfo();
        return memberInfo != null && !TextUtils.isEmpty(memberInfo.memberId);
    }

    /**
     * Re-reads and parses storage on each call. With nothing saved, the default empty string
     * parses to null in Gson, so a blank MemberInfo is returned and callers never receive null.
     */
    public static MemberInfo getMemberInfo() {
        String memberStr = SPHelper.getString(KEY_MEMBER, "");
        MemberInfo m = new Gson().fromJson(memberStr, MemberInfo.class);
        if (m == null) {
            m = new MemberInfo();
        }
        return m;
    }

    public static void setMemberInfo(MemberInfo info) {
        String s = new Gson().toJson(info);
        // 存储登录信息
        SPHelper.save(KEY_MEMBER, s);
    }

    public static void cleanMemberInfo() {
        SPHelper.remove(KEY_MEMBER);
        memberInfo = null;
    }
}
