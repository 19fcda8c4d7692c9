// 代替 kotlin-android-extensions 为 activity_main.xml 生成的视图访问
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.almefen.tianjin.app.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Each read runs findViewById again with nothing cached, so these resolve only on an Activity
 * whose content view holds these ids.
 */
val Activity.mainViewPager: ViewPager get() = findViewById(R.id.mainViewPager)

val Activity.mainNavigationView: BottomNavigationView get() = findViewById(R.id.mainNavigationView)
