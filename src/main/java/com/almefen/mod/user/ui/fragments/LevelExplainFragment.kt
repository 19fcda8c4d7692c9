/*
 * Shows one level-explanation card built from an InfoBean that newInstance stores in the fragment
 * arguments. getCustomArguments reads that bean into mDataBean, createView inflates the layout,
 * and initView fills in the title, description, media, action button and detail section. A button
 * tap either opens a network URL in a web page or treats btnUrl as a query string and sends it
 * through request(). A successful request replaces mDataBean and redraws only the button area
 * through setBtnData, which relies on the view already existing because it calls requireView.
 */
package com.almefen.mod.user.ui.fragments

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.TypeReference
import com.almefen.base.BaseConfig
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.UserRightsBean.InfoBean
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseFragment
import com.almefen.base.utils.HyScreenUtils
import com.almefen.base.utils.ToastHelper
import com.almefen.base.utils.WebPageHelper
import com.almefen.mod.user.R
import com.dalmevik.fast.imageloader.ZImageLoader
import com.dalmevik.fast.imageloader.picker.ZImagePicker
import com.dalmevik.fast.net.ResultBack

/**
 * Key under which newInstance stores the serializable InfoBean and getCustomArguments reads it
 * back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"


class LevelExplainFragment : BaseFragment() {

    /**
     * Stays null when the fragment has no arguments, and every reader uses safe calls, so a null
     * bean shows empty texts and hides the optional sections.
     */
    private var mDataBean: InfoBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * initView reads mDataBean, so the bean has to be restored here before the view is filled.
     */
    override fun getCustomArguments() {
        arguments?.let {
            mDataBean =
                    it.getSerializable(ARG_PARAM1) as InfoBean?
        }
    }

    override fun createView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
                R.layout.user_level_explain_item,
                container,
                false
        )
    }

    override fun initView() {
        // A null or empty nav becomes "", so the TextView is never given a null value.
        requireView().findViewById<TextView>(R.id.lv_explain_title).text =
                if (mDataBean?.nav.isNullOrEmpty()) "" else mDataBean?.nav
        requireView().findViewById<TextView>(R.id.lv_explain_des).text =
                if (mDataBean?.profile.isNullOrEmpty()) "" else mDataBean?.profile

        setBtnData()
        requireView().findViewById<TextView>(R.id.lv_explain_btn)
                .clickWithTrigger {
                    // An empty btnUrl does nothing. A value that is not an http or https URL, such
                    // as "act=x&id=5", is sent through request(). A network URL is opened in a web
                    // page with an empty title.
                    if (TextUtils.isEmpty(mDataBean?.btnUrl)) return@clickWithTrigger
                    if (!URLUtil.isNetworkUrl(mDataBean?.btnUrl)) {
                        request()
                        return@clickWithTrigger
                    }
                    WebPageHelper.get().open(mDataBean?.btnUrl, "")
                }
        //视频和图片二选一
        val posterData = if (mDataBean?.attachment?.isNullOrEmpty() == false
                && mDataBean?.attachment?.endsWith("mp4") == true
        ) {
            // This branch runs only when attachment ends with "mp4". Tapping the image then
            // previews the video, and poser is loaded as its cover.
            requireView().findViewById<ImageView>(R.id.lv_explain_image)
                    .clickWithTrigger {
                        ZImagePicker.previewVideo(requireActivity(), mDataBean!!.attachment!!)
                    }
            mDataBean?.poser
        } else {
            // Otherwise attachment is loaded as the image itself, and the click listener is
            // cleared so a tap does nothing.
            requireView().findViewById<ImageView>(R.id.lv_explain_image)
                    .apply {
                        setOnClickListener(null)
                    }
            mDataBean?.attachment
        }
        // 重新设置封面和视频的宽高
        val width = HyScreenUtils.getScreenWidth() - HyScreenUtils.dp2px(76)
        requireView().findViewById<ImageView>(R.id.lv_explain_image)
                .apply {
                    this.layoutParams.width = width
                    this.layoutParams.height = (145 * width / 300.0).toInt()
                }
        ZImageLoader.with(context)
                .load(posterData)
                .imageRadius(10)
                .into(requireView().findViewById<ImageView>(R.id.lv_explain_image))

        //详细信息
        if (mDataBean?.descTitle.isNullOrEmpty() && mDataBean?.descContent.isNullOrEmpty()) {
            // When both detail fields are empty, the section is hidden and initView returns early,
            // so nothing below runs.
            requireView().findViewById<LinearLayout>(R.id.lv_explain_detail_view).visibility =
                    View.GONE
            return
        } else {
            requireView().findViewById<LinearLayout>(R.id.lv_explain_detail_view).visibility =
                    View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.lv_explain_detail_title).text =
                if (mDataBean?.descTitle.isNullOrEmpty()) "" else mDataBean?.descTitle

        // descContent is loaded as an image source, not shown as text.
        requireView().findViewById<ImageView>(R.id.lv_explain_detail_info)
                .let {
                    ZImageLoader.with(context)
                            .load(mDataBean?.descContent)
                            .into(it)
                }
    }

    private fun request() {
        // btnUrl is appended after "?" so that its key=value pairs parse as query parameters. For
        // example, "act=x&id=5" adds act=x and id=5 to params.
        val uri = Uri.parse("https://bbs.example/api/v2.3/index.php?" + mDataBean?.btnUrl)
        val params = BaseConfig.commonParams()
        // If user() gives null, Kotlin's toString on null stores the text "null" as uid.
        params["uid"] = params.user()?.uid.toString()
        for (queryParameterName in uri.queryParameterNames) {
            // Pairs with an empty name or value are skipped, so they cannot blank out common
            // params. Non-empty pairs overwrite any key with the same name, uid included.
            if (queryParameterName.isEmpty()) continue
            val value = uri.getQueryParameter(queryParameterName)
            if (value.isNullOrEmpty()) continue
            params[queryParameterName] = value
        }

        accountVM().model.request(
                context,
                params,
                this,
                object : TypeReference<BaseResponse<InfoBean>>() {}.type,
                object : ResultBack<BaseResponse<InfoBean>>() {
                    override fun onSuccess(t: BaseResponse<InfoBean>) {
                        if (t.isSuccess()) {
                            ToastHelper.with(context)
                                    .showCenter(if (TextUtils.isEmpty(t.message)) "操作成功" else t.message)
                            // Only the button and the extra text are redrawn from the new bean. If
                            // data is null, both are hidden on the next setBtnData.
                            mDataBean = t.data
                            setBtnData()
                        } else {
                            // A response that is not a success is reported through the same toast
                            // path as a network failure, showing its code and message.
                            onFailure(t.code, t.message)
                        }
                    }

                    override fun onFailure(code: Int, errorMsg: String?) {
                        ToastHelper.with(context).showCenter("Error_$code：$errorMsg")
                    }
                }
        )
    }

    /**
     * Reads mDataBean each time it is called, so it is used both for the first fill and after
     * request() replaces the bean.
     */
    private fun setBtnData() {
        // 按钮
        if (mDataBean?.btnFontContent.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.lv_explain_btn).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.lv_explain_btn).apply {
                visibility = View.VISIBLE
                text = mDataBean?.btnFontContent ?: ""
                //颜色
                val fontColor =
                        Color.parseColor(if (mDataBean?.btnFontColor.isNullOrEmpty()) "#666666" else mDataBean?.btnFontColor)
                setTextColor(fontColor)

                //描边
                val gd = background as? GradientDrawable
                // The stroke and fill are only changed when the button's background is a
                // GradientDrawable. The stroke width is 1 px.
                if (gd != null) {
                    val borderColor =
                            Color.parseColor(if (mDataBean?.btnBorderColor.isNullOrEmpty()) "#00000000" else mDataBean?.btnBorderColor)
                    gd.setStroke(1, borderColor)
                }
                //背景
                if (gd != null) {
                    val bgColor =
                            Color.parseColor(if (mDataBean?.btnBackgroundColor.isNullOrEmpty()) "#F2F4F7" else mDataBean?.btnBackgroundColor)
                    gd.setColor(bgColor)
                }
            }
        }

        // 额外信息
        if (mDataBean?.btnExtContent.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.lv_explain_ext_tv).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.lv_explain_ext_tv).apply {
                visibility = View.VISIBLE
                // The extra text is parsed as HTML, so tags in btnExtContent are rendered as
                // formatting.
                text = Html.fromHtml(mDataBean!!.btnExtContent)
            }
        }
    }

    companion object {
        /**
         * Puts the bean, which may be null, into a new Bundle under ARG_PARAM1, so that
         * getCustomArguments can restore it.
         */
        @JvmStatic
        fun newInstance(dataBean: InfoBean?) =
                LevelExplainFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(ARG_PARAM1, dataBean)
                    }
                }
    }
}
