/*
 * Shows a single-field profile editor whose layout depends on the edit type in its Config: a text
 * box for user name or bio, radio buttons for gender, or a three-column grid of age labels.
 * beforeCreate must run before onCreate, because it reads the Config from the navigation
 * parameters and finds the preselected age index. initViews then builds the chosen layout, and
 * every branch ends in onConfirm. onConfirm sends only a changed value to uploadUserInfo, copies
 * the returned user into the account model and closes the screen.
 */
package com.almefen.mod.user.ui.activities

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CCUtil
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.UserBean
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.ZDialogHelper
import com.almefen.mod.user.R
import com.dalmevik.fast.net.ResultBack
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import java.io.Serializable

class InputActivity : BaseActivity() {
    /**
     * Set in beforeCreate and read by every later step; its type picks both the layout and the
     * field that onConfirm sends.
     */
    private lateinit var config: Config
    /**
     * Index into ageList of the chosen age, or -1 when none is chosen; the grid highlight and the
     * save button's enabled state both follow it.
     */
    private var selection: Int = -1

    companion object {
        const val EDIT_USERNAME = 0
        const val EDIT_GENDER = 1
        const val EDIT_SIGNATURE = 2
        const val EDIT_AGE = 3

        /**
         * Shown as grid cells in this order; onConfirm sends the label at the selected index, not
         * the index itself.
         */
        val ageList = listOf("00后", "95后", "90后", "85后","80后","75后","70后","65后","60后")
    }

    override fun beforeCreate() {
        super.beforeCreate()
        // Without a passed config, the builder defaults apply: user name editing with both length
        // limits at 1.
        config = CCUtil.getNavigateParam(this, "param_config", Config.builder().build())
        // Preselects the cell whose label equals the stored age; with no stored age or no match,
        // selection stays -1.
        ageList.forEachIndexed { index, age ->
            if(TextUtils.equals(this.user()?.age, age)) {
                selection = index
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        if (config.type == EDIT_SIGNATURE || config.type == EDIT_USERNAME) {
            setContentView(R.layout.dialog_input_custom)

            val editText = findViewById<EditText>(R.id.dialogInputEt)
            val limitView = findViewById<TextView>(R.id.textLimitTv)
            initInputViews(config, editText, rightTv(), limitView)
        } else {
            setContentView(R.layout.user_activity_input)
            // Any type other than age reaches this branch, so it serves gender editing.
            if(config.type != EDIT_AGE) {
                val editRecycler = findViewById<RecyclerView>(R.id.edit_recycler)
                editRecycler.visibility = View.GONE
                val genderRg = findViewById<RadioGroup>(R.id.gender_rg)
                genderRg.visibility = View.VISIBLE
                // Gender 2 checks female, and every other value, including none, checks male.
                if (user()?.gender == 2) {
                    findViewById<RadioButton>(R.id.female_rb).isChecked = true
                } else {
                    findViewById<RadioButton>(R.id.male_rb).isChecked = true
                }
                // One button was just checked, so this always enables saving.
                rightTv()?.isEnabled =
                    findViewById<RadioButton>(R.id.male_rb).isChecked ||
                            findViewById<RadioButton>(R.id.female_rb).isChecked
            } else {
                val editRecycler = findViewById<RecyclerView>(R.id.edit_recycler)
                editRecycler.visibility = View.VISIBLE
                val genderRg = findViewById<RadioGroup>(R.id.gender_rg)
                genderRg.visibility = View.GONE
                setRecycler(ageList.toMutableList(), GridLayoutManager(this, 3), SpacesItemDecoration(HyScreenUtils.dp2px(14)))
                // Saving stays disabled until a stored age matched or a cell is tapped.
                rightTv()?.isEnabled = selection > -1
            }

            // Gender and age pass no text, because onConfirm reads their values from the views.
            rightTv()?.clickWithTrigger {
                onConfirm(config, null)
            }
        }

        setToolbar(
            "",
            R.mipmap.ic_back_dark,
            config.title ?: "",
            string(R.string.user_save),
            R.drawable.selector_btn_main_color
        )
    }

    private fun <T> setRecycler(list: MutableList<T>, layoutManager: RecyclerView.LayoutManager, spacesItemDecoration: RecyclerView.ItemDecoration) {
        findViewById<RecyclerView>(R.id.edit_recycler)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.edit_recycler)?.addItemDecoration(spacesItemDecoration)
        val mAdapter = object : ZBaseAdapter<T>(this@InputActivity, R.layout.user_age_item, list){
            override fun onBind(holder: ZBaseViewHolder, viewType: Int, position: Int, item: T) {
                if(this@InputActivity.config.type == EDIT_AGE) {
                    if(item is String) {
                        holder.setText(R.id.age_item_tv, item)
                    }
                    // The selected state is what marks the chosen cell, so it must be reset on
                    // every bind for recycled views.
                    holder.itemView.isSelected = position == selection
                }
            }
        }
        mAdapter.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
            override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                // Rebinding all items moves the highlight to the tapped cell alone, and saving
                // becomes possible once any cell is picked.
                selection = position
                mAdapter.notifyDataSetChanged()
                rightTv()?.isEnabled = true
            }
        })
        findViewById<RecyclerView>(R.id.edit_recycler)?.adapter = mAdapter
    }

    private fun initInputViews(
        config: Config,
        editText: EditText,
        confirm: View?,
        limitView: TextView?
    ) {
        // The hint is parsed as HTML, so markup in Config.hint shows as styled text.
        val hint = if (!config.hint.isNullOrEmpty()) config.hint else ""
        if (!hint.isNullOrEmpty()) {
            editText.hint = Html.fromHtml(hint)
        }

        // Both limits are raised to at least 1. For example, min 0 and max 20 become 1 and 20, and
        // the limit label then reads "1-20个字符".
        val minLen = if (config.textMinLen > 1) config.textMinLen else 1
        val maxLen = if (config.textMaxLen > 1) config.textMaxLen else 1

        // Prefills the current value, so an untouched field compares equal in onConfirm and sends
        // nothing.
        val content = when (config.type) {
            //昵称
            EDIT_USERNAME -> user()?.userName
            //个性签名
            EDIT_SIGNATURE -> user()?.bio
            else -> ""
        }

        editText.setText(content)
        editText.requestFocus()
        QMUIKeyboardHelper.showKeyboard(editText, false)
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // user names may not contain spaces
                if (config.type == EDIT_USERNAME) {
                    // Strips every space and writes the text back. Typing a space at index 2 of
                    // "ab" gives "ab ", which is reset to "ab" with the cursor at 2. The reset
                    // text has no spaces, so the listener it triggers changes nothing.
                    val str = s.toString()
                    if (str.contains(" ")) {
                        val split = str.split(" ")
                        val stringBuilder = StringBuilder()
                        for (element in split) {
                            stringBuilder.append(element)
                        }
                        editText.setText(stringBuilder.toString())
                        editText.setSelection(start)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Saving is allowed only while the text is at least minLen characters long.
                confirm?.isEnabled = s!!.length >= minLen
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
        })

        // The length filter is installed after setText, so it limits later edits but does not trim
        // the prefilled value.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLen))

        if (confirm != null) {
            // Sets the initial enabled state for the prefilled text, since the watcher fires only
            // on later changes.
            confirm.isEnabled = editText.text?.length!! >= minLen
        }

        confirm?.clickWithTrigger {
            onConfirm(config, editText.text.toString())
        }

        // Builds the limit label. With min 1 and max 1, the range 1..0 is empty, so the label is
        // blank.
        if (limitView != null) {
            when {
                minLen == 0 && maxLen > 0 -> {
                    limitView.text = "最多${maxLen}个字符"
                }
                maxLen == 0 && minLen > 0 -> {
                    limitView.text = "最少${minLen}个字符"
                }
                minLen in 1..(maxLen - 1) -> {
                    limitView.text = "$minLen-${maxLen}个字符"
                }
                else -> {
                    limitView.text = ""
                }
            }
        }
    }

    private fun onConfirm(config: Config, text: String?) {
        // A null params means nothing changed, and the screen just closes without a request.
        val params = when (config.type) {
            EDIT_USERNAME -> {
                if (!TextUtils.equals(user()?.userName, text)) {
                    mutableMapOf("userName" to text)
                } else {
                    null
                }
            }
            EDIT_SIGNATURE -> {
                if (!TextUtils.equals(user()?.bio, text)) {
                    mutableMapOf("bio" to text)
                } else {
                    null
                }
            }
            EDIT_GENDER -> {
                // The gender is sent as 1 for male and 2 for female, and 0 if neither button is
                // checked.
                var gender = 0
                val rg = findViewById<RadioGroup>(R.id.gender_rg)
                val id = rg.checkedRadioButtonId
                if (id == R.id.male_rb) {
                    gender = 1
                } else if (id == R.id.female_rb) {
                    gender = 2
                }

                if (user()?.gender != gender) {
                    mutableMapOf("gender" to gender.toString())
                } else {
                    null
                }
            }
            EDIT_AGE -> {
                // Reads the label back from the adapter's list at the current selection.
                val str = (findViewById<RecyclerView>(R.id.edit_recycler)?.adapter as? ZBaseAdapter<*>)?.data?.get(selection) as? String
                if (str.isNullOrEmpty()) null else mutableMapOf("age" to str)
            }
            else -> {
                null
            }
        }

        if (params != null) {
            ZDialogHelper.with().waiting(this)
            // A waiting dialog covers the request and is dismissed on both the success and the
            // failure path.
            uploadUserInfo(params, null, object : ResultBack<BaseResponse<UserBean>>() {
                override fun onSuccess(t: BaseResponse<UserBean>) {
                    ZDialogHelper.with().dismiss()
                    // A response that is not successful is routed to onFailure, so it shows the
                    // same error as a network failure.
                    if (t.isSuccess) {
                        if(t.data != null) {
                            // The returned user is both assigned and passed to update on the
                            // account model before the screen closes.
                            accountVM().model.value = t.data
                            accountVM().model.update(t.data)
                        }
                        showToast("修改成功")
                        finish()
                    } else onFailure(t.code, t.message)
                }

                override fun onFailure(code: Int, errorMsg: String) {
                    ZDialogHelper.with().dismiss()
                    showError(code, errorMsg)
                }
            })
        } else {
            finish()
        }

    }

    /**
     * Serializable so it can travel as the "param_config" navigation parameter; its private
     * setters leave the Builder as the only writer.
     */
    class Config : Serializable {

        @EditType
        var type: Int = EDIT_USERNAME
            private set
        var title: String? = null
            private set

        var hint: String? = null
            private set

        var textMinLen = 1
            private set
        var textMaxLen = 1
            private set

        /**
         * Source retention means EditType only guides lint checks on setType arguments and has no
         * runtime effect.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(EDIT_USERNAME, EDIT_GENDER, EDIT_SIGNATURE, EDIT_AGE)
        annotation class EditType

        companion object {
            fun builder(): Builder {
                return Builder()
            }
        }

        class Builder {
            /**
             * build returns this same instance each time, so setter calls made after build also
             * change configs already returned.
             */
            private val mConfig = Config()

            fun setType(@EditType type: Int): Builder {
                mConfig.type = type
                return this
            }

            fun setTitle(title: String?): Builder {
                mConfig.title = title
                return this
            }

            fun setHint(hint: String?): Builder {
                mConfig.hint = hint
                return this
            }

            fun setTextMinLen(minLen: Int): Builder {
                mConfig.textMinLen = minLen
                return this
            }

            fun setTextMaxLen(maxLen: Int): Builder {
                mConfig.textMaxLen = maxLen
                return this
            }

            fun build(): Config {
                return mConfig
            }
        }
    }
}
