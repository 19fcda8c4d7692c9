/*
 * Shows a checklist of four profile fields (nickname, gender, age, district) driven by the
 * observed account model, and allows publishing only once all four are filled. Each model emission
 * recomputes every row's enabled state and label, then derives the apply button's state from those
 * rows. Tapping an incomplete row opens an editor: three rows go through jump, which builds an
 * InputActivity.Config and passes it to the user route, while district uses its own route. Apply
 * calls the SNS publish route and then finishes the host activity.
 */
package com.almefen.mod.user.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer

import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.onCallSNS
import com.almefen.base.kotlin.extensions.onCallUser
import com.almefen.base.ui.BaseFragment
import com.almefen.mod.user.R
import com.almefen.mod.user.ui.activities.InputActivity

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class PublishGuideFragment : BaseFragment() {
    companion object {
        @JvmStatic fun newInstance(): PublishGuideFragment {
            return PublishGuideFragment()
        }
    }

    private var param1: String? = null
    private var param2: String? = null

    override fun getCustomArguments() {
        arguments?.apply {
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.user_fragment_publish_guide, container, false)
    }

    override fun initView() {
        // The fragment is the lifecycle owner here, so this block reruns on every model change; a
        // null model leaves the current row and button states unchanged.
        accountVM().model.observe(this, Observer {
            if (it != null) {
                requireView().findViewById<TextView>(R.id.publish_guide_nick_tv).run {
                    // A row stays enabled, and so tappable, only while its field is missing; its
                    // label switches between the fill-in text and the completed text to match.
                    isEnabled = it.userName.isNullOrEmpty()
                    text = if (isEnabled) "去填写" else "已完善"
                }
                requireView().findViewById<TextView>(R.id.publish_guide_gender_tv).run {
                    // Gender counts as unset for any value below 1, so 0 keeps the row enabled
                    // while 1 or 2 disables it.
                    isEnabled = it.gender < 1
                    text = if (isEnabled) "去填写" else "已完善"
                }
                requireView().findViewById<TextView>(R.id.publish_guide_age_tv).run {
                    isEnabled = it.age.isNullOrEmpty()
                    text = if (isEnabled) "去填写" else "已完善"
                }
                requireView().findViewById<TextView>(R.id.publish_guide_district_tv).run {
                    isEnabled = it.resideDist.isNullOrEmpty()
                    text = if (isEnabled) "去填写" else "已完善"
                }
                requireView().findViewById<Button>(R.id.apply_btn).run {
                    // This reads back the row states set just above, so it must stay after them;
                    // for example, nickname, gender and district set but an empty age leaves the
                    // age row enabled and the button disabled.
                    isEnabled = !requireView().findViewById<TextView>(R.id.publish_guide_nick_tv).isEnabled && !requireView().findViewById<TextView>(R.id.publish_guide_gender_tv).isEnabled && !requireView().findViewById<TextView>(R.id.publish_guide_age_tv).isEnabled && !requireView().findViewById<TextView>(R.id.publish_guide_district_tv).isEnabled
                }
            }
        })

        requireView().findViewById<TextView>(R.id.publish_guide_nick_tv).clickWithTrigger {
            jump(InputActivity.EDIT_USERNAME)
        }

        requireView().findViewById<TextView>(R.id.publish_guide_gender_tv).clickWithTrigger {
            jump(InputActivity.EDIT_GENDER)
        }

        requireView().findViewById<TextView>(R.id.publish_guide_age_tv).clickWithTrigger {
            // The signature (EDIT_SIGNATURE) is not edited from this screen.
            jump(InputActivity.EDIT_AGE)
        }

        requireView().findViewById<TextView>(R.id.publish_guide_district_tv).clickWithTrigger {
            // District is not edited through InputActivity but through a separate user route.
            onCallUser("user_locate")
        }

        requireView().findViewById<Button>(R.id.apply_btn).clickWithTrigger {
            onCallSNS("sns_publish")
            // The host activity is closed right after the publish route is called.
            activity?.finish()
        }
    }

    private fun jump(type: Int) {
        var config: InputActivity.Config? = null
        when (type) {
            // The nickname editor limits input to between 2 and 7 characters.
            InputActivity.EDIT_USERNAME -> config = InputActivity.Config.builder().setType(InputActivity.EDIT_USERNAME)
                .setTitle("修改昵称")
                .setHint("请输入新昵称...")
                .setTextMinLen(2)
                .setTextMaxLen(7)
                .build()

            InputActivity.EDIT_GENDER -> config = InputActivity.Config.builder().setType(InputActivity.EDIT_GENDER).setTitle("选择性别").build()
            InputActivity.EDIT_AGE -> config = InputActivity.Config.builder().setType(InputActivity.EDIT_AGE).setTitle("年龄").build()
        }
        // Any other type, such as EDIT_SIGNATURE, leaves config null, so nothing is launched.
        config?.run {
            // The built config reaches the user route under the "param_config" key.
            onCallUser("user_input", mutableMapOf("param_config" to this))
        }
    }
}
