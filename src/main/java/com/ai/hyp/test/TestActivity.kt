/*
 * Shows a test screen with a URL field. Pressing start opens MainActivity with the trimmed text as
 * the "url" extra, and then closes this screen.
 */
package com.ai.hyp.test

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.prisazo.huyingpai.core.MainActivity
import com.prisazo.hyp.tv.R

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        val etUrl = findViewById<EditText>(R.id.et_url)
        val btnStart = findViewById<Button>(R.id.btn_start)
        btnStart.setOnClickListener {
            val intent = Intent()
            intent.setClass(this@TestActivity, MainActivity::class.java)
            intent.putExtra("url", etUrl.text.trim().toString())
            startActivity(intent)
            // finish removes this screen from the back stack, so pressing back in MainActivity
            // does not return here.
            finish()
        }
    }
}
