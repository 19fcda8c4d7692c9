/*
 * Shows a full-width dialog at the bottom of the screen, with a layout chosen by a MyDialogConfig
 * passed through newInstance: a reply input, a share grid, or a custom input with a length hint.
 * The config is stored in the arguments Bundle and read in onCreate. onCreateDialog then uses it
 * to build the Dialog and fill it through refreshDialog. The input layouts pass the typed text to
 * mOnButtonClickListener, and the share grid passes the tapped position to onItemClickListener.
 * Both then dismiss the dialog.
 */
package com.almefen.base.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almefen.base.R
import com.almefen.base.common.bean.MenuItemBean
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.setHtml
import com.almefen.base.kotlin.extensions.toHtml
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.utils.HyScreenUtils
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment
import kotlin.math.max

/**
 * Key under which newInstance stores the config and getCustomArguments reads it back.
 */
private const val ARG_PARAM1 = "param1"

class MyDialogFragment : RxAppCompatDialogFragment() {
    /**
     * Stays null without newInstance, and every read then falls back, giving the custom input
     * layout with no hint, no text and no upper limit.
     */
    private var config: MyDialogConfig? = null

    /**
     * These are plain properties, not saved in the arguments, so a fragment the system recreates
     * has them null, and a click then only dismisses.
     */
    var mOnButtonClickListener: OnButtonClickListener? = null
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run here because onCreateDialog comes later in the fragment lifecycle and
        // reads config for the theme and the layout.
        getCustomArguments()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        var theme: Int = R.style.InputDialog
        // A theme of 0 counts as unset and keeps InputDialog, while any nonzero style id replaces
        // it.
        if ((config?.theme ?: 0) != 0) theme = config!!.theme

        // This subclass hides the keyboard opened by initInputViews before the window goes away,
        // whether the dialog is dismissed in code or cancelled by the user.
        val dialog = object :Dialog(requireContext(),theme){
            override fun dismiss() {
                QMUIKeyboardHelper.hideKeyboard(window?.decorView)
                super.dismiss()
            }

            override fun cancel() {
                QMUIKeyboardHelper.hideKeyboard(window?.decorView)
                super.cancel()
            }
        }

        // The content view and window attributes are set before the dialog is returned, so they
        // are in place when the fragment shows it.
        refreshDialog(dialog)

        return dialog
    }

    private fun refreshDialog(dialog: Dialog){
        val window = dialog.window!!
        val attributes = window.attributes

        // 加载不同的对话框布局文件
        val style = config?.style
        // Any other style, including a null config, falls through to the custom input layout.
        when (style){
            MyDialogConfig.INPUT_REPLY -> {
                dialog.setContentView(R.layout.dialog_input_reply)
                val editText = dialog.findViewById<EditText>(R.id.replyInputTv)
                val replyBtn = dialog.findViewById<View>(R.id.replySendBtn)

                // The reply layout has no limit view, so it shows no character-limit text.
                initInputViews(editText, replyBtn, null)
            }
            MyDialogConfig.SHARE -> {
                dialog.setContentView(R.layout.dialog_share)
                initRecyclerViews(dialog)
            }
            else -> {
                dialog.setContentView(R.layout.dialog_input_custom)
                val editText = dialog.findViewById<EditText>(R.id.dialogInputEt)
                val inputConfirmBtn = dialog.findViewById<View>(R.id.dialogInputConfirmBtn)
                val textLimitTv = dialog.findViewById<TextView>(R.id.textLimitTv)

                initInputViews(editText, inputConfirmBtn, textLimitTv)
            }
        }

        // 设置动画
        window.setWindowAnimations(com.kongzue.dialog.R.style.bottomMenuAnim)
        attributes.windowAnimations = com.kongzue.dialog.R.style.bottomMenuAnim

        // 设置背景
        window.setBackgroundDrawableResource(R.color.transparent)
        // 设置位置
        attributes.gravity = Gravity.BOTTOM
        // 设置宽度
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        // Assigning the attributes back is what makes the window apply the changed gravity, width
        // and animation.
        window.attributes = attributes
        // With the decor padding cleared, the content fills the whole window width with no inset.
        window.decorView.setPadding(0, 0, 0, 0)
    }

    private fun initInputViews(editText: EditText, sendBtn: View, limitView: TextView?){
        // Empty strings become null, so only real values are written into the field.
        val hint = if (config?.hint.isNullOrEmpty()) null else config?.hint
        val text = if (config?.text.isNullOrEmpty()) null else config?.text
        // A textMinLen of null or 0 gives minLen 1, so an empty field keeps send disabled, while a
        // textMinLen of 5 gives 5.
        val minLen = max(config?.textMinLen ?: 0, 1)
        // A max of 1 or less means no limit: a textMaxLen of 50 gives 50, while null, 0 or 1 give
        // Int.MAX_VALUE.
        val maxLen = if ((config?.textMaxLen ?: 1) > 1) config?.textMaxLen ?: 1 else Int.MAX_VALUE

        if (!hint.isNullOrEmpty()) {
            editText.hint = hint.toHtml()
        }
        if (!text.isNullOrEmpty()) {
            editText.setHtml(text)
        }

        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // Focus is requested first so the keyboard opens for this field.
        QMUIKeyboardHelper.showKeyboard(editText, true)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Send is enabled only while the typed length is between minLen and maxLen.
                sendBtn.isEnabled = s?.length!! in minLen..maxLen
            }
        })

        // The watcher only runs on later changes, so prefilled text sets the first state here.
        sendBtn.isEnabled = editText.length() in minLen..maxLen
        sendBtn.clickWithTrigger{
            val txt = editText.text.toString()

            // 点击取消键盘
            QMUIKeyboardHelper.hideKeyboard(it)
            // The text is read before dismiss, so the listener receives what was typed at the
            // moment of the click.
            mOnButtonClickListener?.onButtonClicked(it, txt)
            dismiss()
        }

        if (limitView != null) {
            // minLen 1 is the floor and maxLen Int.MAX_VALUE the lack of a limit, so each names
            // no bound.
            if (minLen == 1 && maxLen < Int.MAX_VALUE) {
                // For example, no minimum and a textMaxLen of 50 show the maximum of 50.
                limitView.text = "最多" + "$maxLen" + "个字符"
            } else if (maxLen == Int.MAX_VALUE && minLen > 0) {
                // This branch is also reached when nothing is configured, showing the minimum of
                // 1.
                limitView.text = "最少" + "$minLen" + "个字符"
            } else if (minLen > 0 && maxLen > minLen) {
                // For example, a textMinLen of 3 and a textMaxLen of 10 show 3-10.
                limitView.text = "$minLen" + "-" + "$maxLen" + "个字符"
            } else {
                // This branch is reached when maxLen is not above minLen, for example 10 and 10,
                // or 20 and 10.
                limitView.text = ""
            }
        }
    }

    private fun initRecyclerViews(dialog: Dialog){
        val titleTv = dialog.findViewById<TextView>(R.id.dialog_share_title)
        // Without a configured title, the layout's own title text stays.
        titleTv?.let {
            if (!config?.title.isNullOrEmpty()) it.text = config?.title
        }

        val recyclerView = dialog.findViewById<RecyclerView>(R.id.dialog_share_rc)

        recyclerView.layoutManager = GridLayoutManager(context, 2)

        var adapter = config?.adapter
        if (adapter == null){
            // This is the fallback when the config supplies no adapter: two share entries with
            // their icons, filling one row of the two-column grid.
            adapter = DefaultShareAdapter(context, mutableListOf(
                    MenuItemBean("朋友圈", R.mipmap.ic_wx_moments),
                    MenuItemBean("微信好友", R.mipmap.ic_wx)
            ))
        }

        // The delegate is set on a configured adapter too, so taps on its items also reach
        // onItemClickListener and close the dialog.
        adapter.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
            override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                onItemClickListener?.onItemClicked(itemView, position)
                dismiss()
            }
        }, 2000L)
        recyclerView.adapter = adapter

        // The 20 is in dp and is converted to pixels before it is handed to the decoration.
        recyclerView.addItemDecoration(SpacesItemDecoration(HyScreenUtils.dp2px(20), true))

        dialog.findViewById<View>(R.id.dialog_share_cancel)?.clickWithTrigger{
            dismiss()
        }
    }

    private fun getCustomArguments() {
        arguments?.apply {
            // The nullable cast leaves config null instead of throwing when the key is missing.
            config = getSerializable(ARG_PARAM1) as MyDialogConfig?
        }
    }

    interface OnButtonClickListener {
        fun onButtonClicked(view: View, text: String)
    }

    interface OnItemClickListener {
        fun onItemClicked(view: View, position: Int)
    }

    companion object {
        /**
         * A config can only be passed in here; a fragment built with the bare constructor has no
         * arguments and uses the defaults.
         */
        @JvmStatic
        fun newInstance(config: MyDialogConfig) =
                MyDialogFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(ARG_PARAM1, config)
                    }
                }
    }
}
