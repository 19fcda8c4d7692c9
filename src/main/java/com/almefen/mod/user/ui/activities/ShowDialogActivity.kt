/*
 * Opens a dialog selected by the param_share_dialog navigation parameter. For type 0 it shows the
 * share-rules dialog, whose button closes this activity.
 */
package com.almefen.mod.user.ui.activities

import android.graphics.Color
import android.os.Bundle

import com.billy.cc.core.component.CCUtil
import com.almefen.base.kotlin.extensions.logE
import com.almefen.base.ui.BaseTransActivity
import com.almefen.base.utils.ZDialogHelper
import com.almefen.mod.user.R

class ShowDialogActivity : BaseTransActivity(){
    companion object{
        const val TYPE_SHARE_DIALOG = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 is used when the parameter is absent. That value reaches the else branch, which only
        // logs and leaves the activity open.
        val type = CCUtil.getNavigateParam(this,"param_share_dialog",-1)
        when(type){
            TYPE_SHARE_DIALOG->{
                //分享规则弹窗
                ZDialogHelper.with().showPositiveDialog(this
                   ,getString(R.string.zj_rule)
                   ,getString(R.string.zj_share_rules)
                   ,getString(R.string.zj_i_knew)
                   ,Color.parseColor("#4872FF")
               ){
                   finish()
               }
            }
            else->{
                logE("无法处理未定义的类型")
            }
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0 and 0 right after finishing removes the exit transition animation.
        overridePendingTransition(0,0)
    }
}
