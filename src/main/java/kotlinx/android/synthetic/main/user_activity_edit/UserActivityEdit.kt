// 代替 kotlin-android-extensions 为 user_activity_edit.xml 生成的视图访问
package kotlinx.android.synthetic.main.user_activity_edit

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almefen.mod.user.R

/**
 * Each getter runs findViewById on every access; the ids come from the user module's R, so the
 * Activity's layout must include them.
 */
val Activity.userEditRecycler: RecyclerView get() = findViewById(R.id.userEditRecycler)
val Activity.logoutTv: TextView get() = findViewById(R.id.logoutTv)
val Activity.exitBtn: Button get() = findViewById(R.id.exitBtn)
