// 代替 kotlin-android-extensions 为 user_activity_share.xml 生成的视图访问
package kotlinx.android.synthetic.main.user_activity_share

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almefen.mod.user.R

/**
 * Extension properties on Activity that find each view of the share screen by id through
 * findViewById every time they are read. Nothing is cached, so they only find views once the
 * activity's content holds that layout.
 */
val Activity.uas_tv_share: Button get() = findViewById(R.id.uas_tv_share)
val Activity.uas_tv_rule: TextView get() = findViewById(R.id.uas_tv_rule)
val Activity.uas_tv_invite_num: TextView get() = findViewById(R.id.uas_tv_invite_num)
val Activity.uas_tv_invite_profits: TextView get() = findViewById(R.id.uas_tv_invite_profits)
val Activity.uas_recycler_invitation: RecyclerView get() = findViewById(R.id.uas_recycler_invitation)
val Activity.uas_tv_empty: TextView get() = findViewById(R.id.uas_tv_empty)
