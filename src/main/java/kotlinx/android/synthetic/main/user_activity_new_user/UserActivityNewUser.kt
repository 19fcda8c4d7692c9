// 代替 kotlin-android-extensions 为 user_activity_new_user.xml 生成的视图访问
package kotlinx.android.synthetic.main.user_activity_new_user

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.almefen.mod.user.R

/**
 * Every property performs its own findViewById on each access, nothing is cached, and each needs
 * its id in the Activity's current layout.
 */
val Activity.addIconBtn: ImageView get() = findViewById(R.id.addIconBtn)
/**
 * maleBtn and femaleBtn are resolved apart from this group, so each access searches the whole view
 * tree again.
 */
val Activity.new_user_gender_rg: RadioGroup get() = findViewById(R.id.new_user_gender_rg)
val Activity.maleBtn: RadioButton get() = findViewById(R.id.maleBtn)
val Activity.femaleBtn: RadioButton get() = findViewById(R.id.femaleBtn)
val Activity.usernameInput: EditText get() = findViewById(R.id.usernameInput)
val Activity.confirmBtn: Button get() = findViewById(R.id.confirmBtn)
