/*
 * Implements IBesReportHelper as a singleton that forwards login, logout, playback, search, tab,
 * tag and payment events to AuthSdk and BlogSdkUtils. authUser, playEventReport, payStart and
 * payEnd do nothing unless ChannelDetector reports the isBestv channel. logout, appEnd,
 * playSearch, selectTab and selectTag forward with no channel check. The payment calls read the
 * member id from MemberInfoManager at call time. A failed authorization opens BestvAuthActivity
 * from whichever activity is on top when authUser is called.
 */
package com.ai.hyp

import android.app.Activity
import android.util.Log

import com.lanvezo.ott.auth.AuthSdk
import com.lanvezo.ott.beans.AuthUser
import com.lanvezo.ott.blog.BlogSdkUtils
import com.lanvezo.ott.blog.PlayEvent
import com.prisazo.channel.info.ChannelDetector
import com.prisazo.game.manager.MemberInfoManager
import com.prisazo.huyingpai.core.callback.IBesReportHelper
import com.prisazo.huyingpai.core.manager.AppActivityManager
import com.prisazo.huyingpai.core.view.activity.BestvAuthActivity

/**
 * 百事基地上报工具类
 */
object BesReportHelper : IBesReportHelper {

    const val TAG = "BesReportHelper"

    /**
     * 授权登录
     *
     * @param memberId 用户id
     */
    override fun authUser(memberId: String) {
        // Returns before any SDK work when the id is empty, when the channel is not isBestv, or
        // when AppActivityManager has no top activity; the activity is captured here so the later
        // failure callback has a context to start from.
        if (memberId.isEmpty()) return
        if (!ChannelDetector.getInstance().isBestv) return
        val activity: Activity = AppActivityManager.topActivity ?: return
        val authUser = AuthUser()
        authUser.openID = memberId //userId

        // 开启授权活动，超时，
        val timeoutMillis = 30 * 1000
        // The timeout is 30 * 1000 = 30000 ms; the callback reacts only to a non-zero resultCode,
        // so a successful login produces no log and no screen.
        AuthSdk.authUser(authUser, timeoutMillis) {
            if (it.resultCode != 0) {
                Log.d(TAG, "登录失败 $it")
                BestvAuthActivity.start(activity, it.resultMsg)
            }
        }
    }

    /**
     * 播放事件上报
     *
     * video播放事件跟踪上报
     * @param vod 视频详情id
     * @param videoName 专辑名称
     * @param videoLength 专辑时长
     * @param videoProgress 播放进度
     * @param action  播放状态
     */
    override fun playEventReport(vod: String, videoName: String, videoLength: Long, videoProgress: Long, action: Int) {
        if (!ChannelDetector.getInstance().isBestv) return
        val playEvent = PlayEvent()
        playEvent.videoId = vod
        playEvent.videoName = videoName
        playEvent.videoLength = videoLength
        playEvent.videoProgress = videoProgress
        playEvent.action = action
        BlogSdkUtils.playEvent(playEvent)
    }

    /**
     * 注销登录
     */
    override fun logout() {
        AuthSdk.logout()
    }

    /**
     * 释放资源
     */
    override fun appEnd(level: Int) {
        AuthSdk.appEnd(level)
    }

    /**
     * 搜索框播放事件上报
     */
    override fun playSearch(keyWord: String) {
        BlogSdkUtils.playSearch(keyWord)
    }

    /**
     * 标签点击
     */
    override fun selectTab(tab: String) {
        BlogSdkUtils.selectTab(tab)
    }

    /**
     * 内容点击
     */
    override fun selectTag(tag: String) {
        BlogSdkUtils.selectTag(tag)
    }

    /**
     * 支付界面上报
     *
     * 点击下单
     */
    override fun payStart(pName: String, price: String, orderID: String, pType: String, payType: String, pCode: String) {
        if (!ChannelDetector.getInstance().isBestv) return
        // The member id is looked up on each call rather than passed in, so it is whatever
        // MemberInfoManager holds when the order is placed.
        AuthSdk.payStart(MemberInfoManager.getInstance().memberInfo.memberId, pName, price, orderID, pType, payType, pCode)
    }

    /**
     * 支付结果上报
     */
    override fun payEnd(pName: String, price: String, orderID: String, pType: String, payType: String, pStatus: String, pCode: String) {
        if (!ChannelDetector.getInstance().isBestv) return
        // Same channel gate and member id lookup as payStart, with pStatus added before pCode in
        // the forwarded arguments.
        AuthSdk.payEnd(MemberInfoManager.getInstance().memberInfo.memberId, pName, price, orderID, pType, payType, pStatus, pCode)
    }
}
