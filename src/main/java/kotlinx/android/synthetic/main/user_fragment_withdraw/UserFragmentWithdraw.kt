// 代替 kotlin-android-extensions 为 user_fragment_withdraw.xml 生成的视图访问
package kotlinx.android.synthetic.main.user_fragment_withdraw

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.almefen.mod.user.R
import com.qmuiteam.qmui.widget.QMUIFloatLayout

/**
 * Extension properties on Fragment for the withdraw screen, each resolving its view by id in the
 * fragment's root view on every read. Because they go through requireView(), reading any of them
 * while the fragment has no view throws IllegalStateException instead of giving null.
 */
val Fragment.withdraw_btn: Button get() = requireView().findViewById(R.id.withdraw_btn)
val Fragment.withdraw_change_tv: TextView get() = requireView().findViewById(R.id.withdraw_change_tv)
val Fragment.withdraw_wx_icon: ImageView get() = requireView().findViewById(R.id.withdraw_wx_icon)
val Fragment.withdraw_wx_name: TextView get() = requireView().findViewById(R.id.withdraw_wx_name)
val Fragment.withdraw_amount_view: QMUIFloatLayout get() = requireView().findViewById(R.id.withdraw_amount_view)
