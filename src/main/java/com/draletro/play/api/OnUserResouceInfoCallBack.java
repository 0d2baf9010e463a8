package com.draletro.play.api;

import com.draletro.core.datacenter.entity.UserResourceInfo;

import java.util.List;

/** The input resources of every user in the session (each user's first vPad), or why there are none. */
public class OnUserResouceInfoCallBack {
    public void onFailed(int code) {}
    public void onFailed(String msg) {}
    public void onSuccess(List<UserResourceInfo> userResourceInfos) {}
}
