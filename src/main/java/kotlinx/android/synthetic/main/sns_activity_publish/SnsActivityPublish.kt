// 代替 kotlin-android-extensions 为 sns_activity_publish.xml 生成的视图访问
package kotlinx.android.synthetic.main.sns_activity_publish

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almefen.mod.sns.R

/**
 * Every property looks its view up again on each access, with nothing cached. They resolve only on
 * an Activity whose current content view contains these ids from the sns module's R.
 */
val Activity.publish_address_tv: TextView get() = findViewById(R.id.publish_address_tv)
val Activity.video_mark: View get() = findViewById(R.id.video_mark)
val Activity.publish_input: EditText get() = findViewById(R.id.publish_input)
val Activity.publish_recycler: RecyclerView get() = findViewById(R.id.publish_recycler)
val Activity.address_container: LinearLayout get() = findViewById(R.id.address_container)
