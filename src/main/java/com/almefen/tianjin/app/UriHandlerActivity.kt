/*
 * Takes the URI that started the activity, logs its parsed parameters as JSON, passes any "appurl"
 * parameter to ZNavigator.jump, and then finishes.
 */
package com.almefen.tianjin.app

import android.net.Uri
import android.os.Bundle
import com.almefen.base.ui.BaseActivity
import com.almefen.base.utils.json.JSONHelper
import com.almefen.base.utils.log.ZLog
import com.mob.moblink.utils.f

class UriHandlerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a data URI, the activity finishes and returns at once.
        val data: Uri = intent.data ?: run {
            finish()
            return
        }
        val res = f.a(data)
        ZLog.i(JSONHelper.toJSONString(res.getParams()))
        //对数据进行处理
        res.params["appurl"]?.let {
            // A failed jump is only printed, so finish still runs.
            try {
                ZNavigator.jump(it as String)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        finish()
    }
}
