// 代替 kotlin-android-extensions 为 user_fragment_wallet.xml 生成的视图访问
package kotlinx.android.synthetic.main.user_fragment_wallet

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.almefen.mod.user.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Extension properties on Fragment that look up the wallet screen's views by id on each read.
 * requireView() throws IllegalStateException whenever the fragment has no view, either before it
 * is created or after it is destroyed.
 */
val Fragment.wallet_refresh: SmartRefreshLayout get() = requireView().findViewById(R.id.wallet_refresh)
val Fragment.wallet_recycler: RecyclerView get() = requireView().findViewById(R.id.wallet_recycler)
val Fragment.user_wallet_header: LinearLayout get() = requireView().findViewById(R.id.user_wallet_header)
