// 代替 kotlin-android-extensions 为 sns_activity_user_center.xml 生成的视图访问
package kotlinx.android.synthetic.main.sns_activity_user_center

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.almefen.mod.sns.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Looked up by id on every access; usable only after setContentView with a layout containing both
 * ids.
 */
val Activity.userCenterRefresh: SmartRefreshLayout get() = findViewById(R.id.userCenterRefresh)
val Activity.userCenterRecycler: RecyclerView get() = findViewById(R.id.userCenterRecycler)
