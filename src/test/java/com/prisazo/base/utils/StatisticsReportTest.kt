/*
 * Drives StatisticsReport through Report's upload path to ReportServer, which is configured once
 * per class. Each test repeats the app's start-up and consent calls, refetches the upload config
 * and clears the received batches, so both tests count batches from zero. Page events are held
 * until two are queued and then sent together, with user fields taken from the area answer. An
 * order event goes out alone at once. A batch the server refuses is not resent, and a repeated
 * event is sent only once.
 */
package com.prisazo.base.utils

import com.prisazo.android.components.report.Report
import com.prisazo.android.components.report.ReportActionType
import com.prisazo.android.components.report.ReportEvent
import com.prisazo.core.AppConstants
import com.prisazo.game.utils.SharedPreferencesUtil
import com.prisazo.huyingpai.core.constant.Constant
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.ReportServer

/** Statistics from the app's start to the report stand-in; batch, dedup and failure rules. */
@RunWith(RobolectricTestRunner::class)
class StatisticsReportTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun standIn() {
            // Set before start; the tests expect batches of exactly PER_NUM events, and SPACE_SEC
            // of 600 is far longer than any wait here.
            ReportServer.PER_NUM = 2
            ReportServer.SPACE_SEC = 600
            ReportServer.start()
        }
    }

    @Before
    fun consented() {
        // what the start (GameApplication, HypApp) runs, then init once consent is given
        val app = RuntimeEnvironment.getApplication()
        SharedPreferencesUtil.init(app)
        AppConstants.init(app, true)
        StatisticsReport.preInit()
        StatisticsReport.init()
        // what Report.init fetched at the start, again: an earlier test's start may have run without the stand-in
        runBlocking { Report.fetchUploadConfig() }
        ReportServer.BATCHES.clear()
    }

    /**
     * Polls every 20 ms for up to 5 s without running the main looper, so what it waits for must
     * happen on other threads.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!what()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Lists the element_name of each entry in the batch's data array, in order.
     */
    private fun names(batch: JSONObject) =
        (0 until batch.getJSONArray("data").length()).map { batch.getJSONArray("data").getJSONObject(it).getString("element_name") }

    /**
     * Reports a click event whose elementName is the argument, passed as the JSON string
     * StatisticsReport.report takes.
     */
    private fun page(name: String) = StatisticsReport.report("""{"actionType":"click","elementName":"$name"}""")

    @Test
    fun pageEventsGoInBatchesOfPerNumAndAnOrderAtOnce() {
        // Waits until the user info has a province, so that the batch below carries the region.
        waitFor { Report.userInfo.province.isNotEmpty() }
        // one event waits for the batch: the first batch holds both
        page("a1")
        page("a2")
        waitFor { ReportServer.BATCHES.size == 1 }
        val batch = ReportServer.BATCHES[0]
        assertEquals(listOf("a1", "a2"), names(batch))
        val user = batch.getJSONObject("user")
        assertTrue(user.getString("os_type").startsWith("android"))
        assertEquals(Constant.CHANNEL_CODE, user.getString("app_item"))
        assertTrue(user.getString("device_id").isNotEmpty())
        // the region the area service answered the app
        val area = ReportServer.AREAS.last()
        assertEquals(area.getString("provinceCode"), user.getString("province"))
        assertEquals(area.getString("isp"), user.getString("carrier"))

        // An order goes through reportImmediately and is expected alone in the second batch,
        // without waiting for a second event.
        StatisticsReport.reportImmediately(ReportEvent(action = ReportActionType.Order.value, payType = "wx", productName = "VIP", orderFee = "990"))
        waitFor { ReportServer.BATCHES.size == 2 }
        val order = ReportServer.BATCHES[1].getJSONArray("data")
        assertEquals(1, order.length())
        assertEquals("订购", order.getJSONObject(0).getString("action_type"))
        assertEquals("990", order.getJSONObject(0).getString("order_fee"))
    }

    @Test
    fun failedBatchIsDroppedAndRepeatsAreDeduplicated() {
        // FAILED is not reset between tests, so the current count is taken before the next batch
        // is made to fail.
        val failed = ReportServer.FAILED.get()
        ReportServer.failNextBatches(1)
        page("b1")
        page("b2")
        waitFor { ReportServer.FAILED.get() == failed + 1 }
        // b3 twice, then b4: the repeated b3 is dropped, so b3 and b4 fill the two-event batch.
        page("b3")
        page("b3")
        page("b4")
        waitFor { ReportServer.BATCHES.size == 1 }
        assertEquals(listOf("b3", "b4"), names(ReportServer.BATCHES[0]))
        // the dropped batch does not come back with the next one
        page("b5")
        page("b6")
        waitFor { ReportServer.BATCHES.size == 2 }
        assertEquals(listOf("b5", "b6"), names(ReportServer.BATCHES[1]))
    }
}
