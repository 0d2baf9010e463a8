/*
 * Shows an error screen filled from the intent's error message, the device model, the OS release
 * and a MAC address from AuthSdk. start launches it with the message as an extra.
 */
package com.prisazo.huyingpai.core.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import com.lanvezo.ott.auth.AuthSdk
import com.prisazo.huyingpai.R

/**
 * 百视通授权失败页：错误信息、设备名称、版本、MAC 与客服电话
 */
class BestvAuthActivity : Activity() {

    companion object {
        private const val EXTRA_ERROR_MSG = "error_msg"

        @JvmStatic
        fun start(activity: Activity, errorMsg: String?) {
            activity.startActivity(Intent(activity, BestvAuthActivity::class.java).putExtra(EXTRA_ERROR_MSG, errorMsg))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bestv_auth)
        val error = intent.getStringExtra(EXTRA_ERROR_MSG)
        // A null or empty message falls back to the unknow_error string, so the error line never
        // shows a blank message.
        findViewById<TextView>(R.id.tv_error_msg).text =
            getString(R.string.error_msg, if (error.isNullOrEmpty()) getString(R.string.unknow_error) else error)
        findViewById<TextView>(R.id.tv_device_name).text = getString(R.string.device_name, Build.MODEL)
        findViewById<TextView>(R.id.tv_device_version).text = getString(R.string.device_version, Build.VERSION.RELEASE)
        // Any exception from AuthSdk.getMac leaves the MAC as an empty string instead of ending
        // the screen.
        val mac = try {
            AuthSdk.getMac()
        } catch (e: Exception) {
            ""
        }
        findViewById<TextView>(R.id.tv_device_mac).text = getString(R.string.mac_address, mac)
    }
}
