/*
 * Turns a web page's account request into a second web page to open. accountBindings reads
 * bindType from the JSON params and picks one of the URL builders by bindType and by isPhone. It
 * then passes that URL to openWebPage, which logs it and opens it through ApiManager on the
 * current top activity. Each builder reads the member from MemberInfoManager and the device fields
 * from ApiManager at the moment it is called. Binding WeChat on the phone side takes two steps:
 * the auth callbacks are registered first, then authorization is sent, and only the code it
 * returns produces the URL.
 */
package com.prisazo.huyingpai.core.module

import com.prisazo.base.utils.JsonTool
import com.prisazo.base.utils.LogUtil
import com.prisazo.core.utils.ToastUtils
import com.prisazo.game.manager.ApiManager
import com.prisazo.game.manager.MemberInfoManager
import com.prisazo.huyingpai.core.constant.BindType
import com.prisazo.huyingpai.core.constant.Constant
import com.prisazo.huyingpai.core.manager.AppActivityManager
import com.prisazo.huyingpai.core.view.webview.WVJBWebViewClient
import java.lang.reflect.InvocationTargetException

class Model_account {

    /**
     * Nothing is written back through callback, so the only result is the page that opens. A
     * bindType that matches none of the four BindType values does nothing.
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun accountBindings(params: String?, callback: WVJBWebViewClient.WVJBResponseCallback) {
        // Checked first so that a missing activity stops the call before the WeChat authorization,
        // which needs the activity.
        val activity = AppActivityManager.topActivity ?: return
        val bindType = JsonTool(params).key("bindType").stringValue()
        // The == comparison is null-safe in Kotlin, so a missing bindType matches no branch
        // instead of throwing.
        if (bindType == BindType.BindWeChat.type) {
            // 绑定微信
            if (isPhone()) {
                // 手机端，使用微信授权登录
                if (com.prisazo.huyingpai.core.utils.WechatLoginReflectHelper.isAvailable) {
                    // 设置回调
                    com.prisazo.huyingpai.core.utils.WechatLoginReflectHelper.setWXAuthCallback(
                        { code ->
                            android.util.Log.d("WechatLogin", "授权成功，code: $code")
                            // Runs only after authorization succeeds. The code returned by WeChat
                            // goes into the wx_code parameter of the bind page.
                            openWebPage(mobileBindWeChatUrl(code), 1)
                        },
                        { errorMsg ->
                            android.util.Log.e("WechatLogin", "授权失败: $errorMsg")
                            // A failed authorization only shows a toast and opens no page.
                            ToastUtils.show("授权失败: $errorMsg")
                        }
                    )
                    // 发起授权登录
                    com.prisazo.huyingpai.core.utils.WechatLoginReflectHelper.sendAuthLogin(activity)
                }
            } else {
                // tv端
                openWebPage(mobileBindWeChatScanUrl(), 0)
            }

        } else if (bindType == BindType.UnbindWeChat.type) {
            // 解绑微信
            if (isPhone()) {
                // This is the only builder that uses getBindAccountUrl, and it names the phone
                // parameter phoneNum where the other builders use phoneNumber.
                openWebPage(unBindWeChatUrl(), 1)
            } else {
                openWebPage(unBindWeChatScanUrl(), 0)
            }
        } else if (bindType == BindType.BindPhone.type) {
            // 绑定手机
            if (isPhone()) {
                openWebPage(weChatBindMobileUrl(), 1)
            } else {
                openWebPage(weChatBindMobileScanUrl(), 0)
            }
        } else if (bindType == BindType.ChangePhone.type) {
            // 更换手机
            if (isPhone()) {
                // Changing the phone sends bindType=wxBindPhone, the same value BindPhone sends.
                // The two phone URLs differ only in that this one also adds isPad=false.
                openWebPage(changePhoneUrl(), 1)
            } else {
                // changePhoneScanUrl builds exactly the same string as weChatBindMobileScanUrl, so
                // on this side a phone change and a first phone bind open the same page.
                openWebPage(changePhoneScanUrl(), 0)
            }
        }

    }

    /*
    "phoneBindWx": "绑定微信",
    "wxBindPhone":"绑定手机（包含更换绑定手机）",
    "unbindWeChat": "解绑微信",
       */
    /**
     * 手机端绑定微信url
     */
    fun mobileBindWeChatUrl(code:String):String{
        // The base URL is followed directly by memberId=, so it must already end where a query
        // parameter can start. Values are joined as they are, so a code of abc ends the URL with
        // wx_code=abc&isH5=false&bindType=phoneBindWx&appType=hyp.
        val info = MemberInfoManager.getInstance().memberInfo
        return (Constant.getBindChargePhoneUrl() + "memberId=" + info.memberId + "&item=" + Constant.CHANNEL_CODE
                + "&project=" + Constant.PROJECT + "&phoneNumber=" + info.phone + "&devUid=" + ApiManager.getInstance().devUidValue
                + "&uid=" + info.uid + "&client=" + ApiManager.getInstance().clientType + "&province=" + ApiManager.getInstance().province +
                "&isPad=false&wx_code=" + code + "&isH5=false"+"&bindType=phoneBindWx"+"&appType=hyp")
    }

    /**
     * 手机端绑定微信扫码绑定url
     */
    fun mobileBindWeChatScanUrl():String{
        // Same parameters as the phone-side bind, but it starts from getHypBindAccountPosterUrl,
        // sends ifH5=true and has no wx_code.
        val info = MemberInfoManager.getInstance().memberInfo
        return (Constant.getHypBindAccountPosterUrl() + "memberId=" + info.memberId + "&item=" + Constant.CHANNEL_CODE
                + "&project=" + Constant.PROJECT + "&phoneNumber=" + info.phone + "&devUid=" + ApiManager.getInstance().devUidValue
                + "&uid=" + info.uid + "&client=" + ApiManager.getInstance().clientType + "&province=" + ApiManager.getInstance().province +
                "&isPad=false"+"&bindType=phoneBindWx" + "&ifH5=true"+"&appType=hyp")
    }

    /**
     * 绑定微信解绑接口url
     */
    fun unBindWeChatUrl():String{
        return (Constant.getBindAccountUrl() + "memberId=" + MemberInfoManager.getInstance().memberInfo.memberId + "&item=" + Constant.CHANNEL_CODE
                + "&project=" + Constant.PROJECT + "&phoneNum=" + MemberInfoManager.getInstance().memberInfo.phone + "&devUid=" + ApiManager.getInstance().devUidValue
                + "&uid=" + MemberInfoManager.getInstance().memberInfo.uid + "&client=" + ApiManager.getInstance().clientType + "&province=" + ApiManager.getInstance().province +
                "&isPad=false&isH5=false"+"&bindType=unbindWeChat"+"&appType=hyp")
    }

    /**
     * 绑定微信解绑接口url
     */
    fun unBindWeChatScanUrl():String{
        // Unlike unBindWeChatUrl, this version sends no isPad parameter.
        return (Constant.getHypBindAccountPosterUrl() + "memberId=" + MemberInfoManager.getInstance().memberInfo.memberId + "&item=" + Constant.CHANNEL_CODE
                + "&project=" + Constant.PROJECT + "&phoneNumber=" + MemberInfoManager.getInstance().memberInfo.phone + "&devUid=" + ApiManager.getInstance().devUidValue
                + "&uid=" + MemberInfoManager.getInstance().memberInfo.uid + "&client=" + ApiManager.getInstance().clientType + "&province=" + ApiManager.getInstance().province +
                "&ifH5=true"+"&bindType=unbindWeChat"+"&appType=hyp")
    }

    /**
     * 微信用户绑定手机按钮
     */
    fun weChatBindMobileUrl():String{
        return (Constant.getBindChargePhoneUrl() + "memberId=" + MemberInfoManager.getInstance().memberInfo.memberId + "&item=" + Constant.CHANNEL_CODE
                + "&project=" + Constant.PROJECT + "&phoneNumber=" + MemberInfoManager.getInstance().memberInfo.phone + "&devUid=" + ApiManager.getInstance().devUidValue
                + "&uid=" + MemberInfoManager.getInstance().memberInfo.uid + "&client=" + ApiManager.getInstance().clientType + "&province=" + ApiManager.getInstance().province +
                "&isH5=false"+"&bindType=wxBindPhone"+"&appType=hyp")
    }



    /**
     * 微信用户绑定手机按钮 扫码绑定
     */
    fun weChatBindMobileScanUrl():String{
        return (Constant.getHypBindAccountPosterUrl() + "memberId=" + MemberInfoManager.getInstance().memberInfo.memberId + "&item=" + Constant.CHANNEL_CODE
                + "&project=" + Constant.PROJECT + "&phoneNumber=" + MemberInfoManager.getInstance().memberInfo.phone + "&devUid=" + ApiManager.getInstance().devUidValue
                + "&uid=" + MemberInfoManager.getInstance().memberInfo.uid + "&client=" + ApiManager.getInstance().clientType + "&province=" + ApiManager.getInstance().province +
                "&bindType=wxBindPhone" + "&ifH5=true"+"&appType=hyp")
    }


    /**
     * 更改绑定手机按钮
     */
    fun changePhoneUrl():String{
        return (Constant.getBindChargePhoneUrl() + "memberId=" + MemberInfoManager.getInstance().memberInfo.memberId + "&item=" + Constant.CHANNEL_CODE
                + "&project=" + Constant.PROJECT + "&phoneNumber=" + MemberInfoManager.getInstance().memberInfo.phone + "&devUid=" + ApiManager.getInstance().devUidValue
                + "&uid=" + MemberInfoManager.getInstance().memberInfo.uid + "&client=" + ApiManager.getInstance().clientType + "&province=" + ApiManager.getInstance().province +
                "&isPad=false&isH5=false"+"&bindType=wxBindPhone"+"&appType=hyp")
    }

    /**
     * 更改绑定手机按钮  扫码绑定
     */
    fun changePhoneScanUrl():String{
        // 扫码bindType字段为wxBindPhone
        return (Constant.getHypBindAccountPosterUrl() + "memberId=" + MemberInfoManager.getInstance().memberInfo.memberId + "&item=" + Constant.CHANNEL_CODE
                + "&project=" + Constant.PROJECT + "&phoneNumber=" + MemberInfoManager.getInstance().memberInfo.phone + "&devUid=" + ApiManager.getInstance().devUidValue
                + "&uid=" + MemberInfoManager.getInstance().memberInfo.uid + "&client=" + ApiManager.getInstance().clientType + "&province=" + ApiManager.getInstance().province +
                "&bindType=wxBindPhone" + "&ifH5=true"+"&appType=hyp")
    }


    /**
     * Returns true only when Constant.DEVICE_TYPE is exactly the string "4". Every branch in
     * accountBindings chooses between its phone URL and its scan URL from this result.
     */
    private fun isPhone(): Boolean {
        return (Constant.DEVICE_TYPE == "4")
    }

    /**
     * 打开webPage
     */
    private fun openWebPage(url: String, isLandspace: Int) {
        // The activity is looked up again here, so the page opens on whatever activity is on top
        // at that moment. This matters for the WeChat success callback, which arrives later. If no
        // activity is on top, the URL is dropped before it is logged. isLandspace is passed on
        // unchanged: 1 from each phone branch and 0 from each scan branch.
        val activity = AppActivityManager.topActivity ?: return
        LogUtil.d("accountBanding","url: $url")
        ApiManager.getInstance().openWeb(activity, url, isLandspace)
    }

}
