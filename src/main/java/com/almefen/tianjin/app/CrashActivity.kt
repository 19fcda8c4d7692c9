/*
 * Shows crash text handed over by start under the error extra, with a toolbar whose back action
 * closes the screen.
 */
package com.almefen.tianjin.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.ui.BaseActivity

class CrashActivity : BaseActivity() {

    companion object {
        fun start(context: Context, errorInfo: String?) {
            val intent = Intent(context, CrashActivity::class.java)
            intent.putExtra("error", errorInfo)
            // NEW_TASK lets start be called with a non-Activity context such as the application,
            // which Android otherwise refuses.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash)
        setToolbar(ToolbarConfig.builder().setBackText("关闭").setAction(object : ToolbarConfig.OnActionListener {
            override fun run() {
               finish()
            }
        }).build())


        // Reads the same error key that start writes; a missing or null extra shows as empty text.
        val content = intent?.getStringExtra("error")
        findViewById<TextView>(R.id.crash_info_tv)?.apply {
            setText(content ?: "")
        }
    }


}
