// 代替 kotlin-android-extensions 为 sns_fragment_feedback.xml 生成的视图访问
package kotlinx.android.synthetic.main.sns_fragment_feedback

import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.almefen.mod.sns.R

/**
 * requireView() throws before onCreateView returns and after the view is destroyed, so these work
 * only while the fragment has a view, and each access searches again.
 */
val Fragment.feedback_input: EditText get() = requireView().findViewById(R.id.feedback_input)
val Fragment.feedback_submit_btn: Button get() = requireView().findViewById(R.id.feedback_submit_btn)
val Fragment.feedback_recycler: RecyclerView get() = requireView().findViewById(R.id.feedback_recycler)
