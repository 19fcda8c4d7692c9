// 代替 kotlin-android-extensions 为 user_activity_logout.xml 生成的视图访问
package kotlinx.android.synthetic.main.user_activity_logout

import android.app.Activity
import android.widget.Button
import com.almefen.mod.user.R

/**
 * Looked up on every access; the current layout must contain logoutBtn.
 */
val Activity.logoutBtn: Button get() = findViewById(R.id.logoutBtn)
