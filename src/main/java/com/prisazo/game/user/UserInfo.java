package com.prisazo.game.user;

import com.prisazo.game.bean.UserInfoBean;

/**
 * The logged-in user as UserInfoManager keeps it (pref "userInfo2"); the fields are UserInfoBean's.
 */
public class UserInfo extends UserInfoBean {
}
