// 代替 kotlin-android-extensions 为 user_activity_login_onekey.xml 生成的视图访问
package kotlinx.android.synthetic.main.user_activity_login_onekey

import android.app.Activity
import android.widget.Button
import com.almefen.mod.user.R

/**
 * Both buttons are looked up on each access and must exist in the Activity's current content view.
 */
val Activity.oneKeyBtn: Button get() = findViewById(R.id.oneKeyBtn)
val Activity.otherWayBtn: Button get() = findViewById(R.id.otherWayBtn)
