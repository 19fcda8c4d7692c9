// 代替 kotlin-android-extensions 为 user_activity_location.xml 生成的视图访问
package kotlinx.android.synthetic.main.user_activity_location

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almefen.mod.user.R

/**
 * A fresh findViewById lookup on every access with no caching; the current layout must contain the
 * id.
 */
val Activity.location_tv: TextView get() = findViewById(R.id.location_tv)
val Activity.location_recycler: RecyclerView get() = findViewById(R.id.location_recycler)
