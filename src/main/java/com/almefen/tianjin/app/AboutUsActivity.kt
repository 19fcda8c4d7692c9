/*
 * Shows the app's about screen with a version label, two policy rows opened through ZDialogHelper,
 * and an upgrade row. Tapping the upgrade row calls checkUpgrade from BaseDownloadActivity.
 * onUpgradeChanged sets the row's text and dot from the bean it receives.
 */
package com.almefen.tianjin.app

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.third.pgy.PgyUpgradeBean
import com.almefen.base.ui.BaseDownloadActivity
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.widget.RoundCornerImageView

class AboutUsActivity : BaseDownloadActivity() {

    /**
     * A null bean leaves the row untouched. Otherwise the text and the dot follow
     * isBuildHaveNewVersion, and GONE frees the dot's space when there is no new build.
     */
    override fun onUpgradeChanged(upgradeBean: PgyUpgradeBean?) {
        upgradeBean?.let {
            if (it.isBuildHaveNewVersion) {
                findViewById<TextView>(R.id.about_upgrade_tv).text = "发现新版本"
                findViewById<View>(R.id.about_upgrade_dot).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.about_upgrade_tv).text = "已是最新版本"
                findViewById<View>(R.id.about_upgrade_dot).visibility = View.GONE
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because every findViewById there looks up views
        // inside it.
        setContentView(R.layout.activity_about_us)
        initViews()
    }

    private fun initViews() {
        setToolbar("关于我们")

        findViewById<TextView>(R.id.about_version).text = "v2.3.0"

        findViewById<TextView>(R.id.about_agreement).clickWithTrigger {
            toWebPage("https://forum.example/app/v2.3/index.php?c=Html&m=userAgreement", "用户服务协议")
        }

        findViewById<TextView>(R.id.about_privacy).clickWithTrigger {
            toWebPage("https://forum.example/app/v2.3/index.php?c=Html&m=privacyPolicy", "隐私政策")
        }
        findViewById<RoundCornerImageView>(R.id.about_logo).clickWithTrigger {
        }

        findViewById<FrameLayout>(R.id.about_upgrade).clickWithTrigger {
            checkUpgrade()
        }
    }


    /**
     * Both policy rows go through here, so each opens its page with the title passed in.
     */
    private fun toWebPage(url: String, title: String) {
        ZDialogHelper.gotoAgreementPage(this, url, title)
    }

}
