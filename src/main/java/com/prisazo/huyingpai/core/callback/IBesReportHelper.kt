/*
 * Defines the reporting calls an implementation must supply: user login and logout, tab and tag
 * choice, search, payment start and end, app exit and playback events.
 */
package com.prisazo.huyingpai.core.callback

interface IBesReportHelper {

    fun authUser(memberId: String)

    fun logout()

    /**
     * 切换标签上报
     */
    fun selectTab(tab: String)

    /**
     * 选择分类内容
     */
    fun selectTag(tag: String)

    fun playSearch(keyWord: String)

    fun payStart(
        pName: String,
        price: String,
        orderID: String,
        pType: String,
        payType: String,
        pCode: String
    )
    /**
     * Takes the same fields as payStart plus pStatus, so changing one signature usually means
     * changing both.
     */
    fun payEnd(
        pName: String,
        price: String,
        orderID: String,
        pType: String,
        payType: String,
        pStatus: String,
        pCode: String
    )
    fun appEnd(
        level: Int
    )

    /**
     *
     * @param vod 内容id
     */
    fun playEventReport(vod: String, videoName: String, videoLength: Long, videoProgress: Long, action: Int)
}
