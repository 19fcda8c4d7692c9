/*
 * Configures a JzvdStd player for list items. Every setUp overload copies isLoop into the data
 * source's looping flag, and the two-argument form always picks MyMediaSystem as the media engine.
 * The bottom progress bar is hidden after init and again after each visibility update. The
 * fullscreen and normal transitions set shared orientation fields and switch the image display
 * type before the base transition runs.
 */
package com.almefen.base.third.video

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import cn.jzvd.JZDataSource
import cn.jzvd.JzvdStd
import com.almefen.base.kotlin.extensions.gone

class ItemVideoPlayer : JzvdStd {

    /**
     * Read only inside setUp, so a change takes effect on the next setUp call.
     */
    var isLoop = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context) {
        super.init(context)
        posterImageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        // Shared flag, set to true on every init.
        WIFI_TIP_DIALOG_SHOWED = true
        bottomProgressBar.gone()
    }


    /**
     * Builds a data source from the url and title, then goes through the two-argument overload so
     * that the engine choice stays in one place.
     */
    override fun setUp(url: String, title: String, screen: Int) {
        val jzDataSource = JZDataSource(url, title)
        jzDataSource.looping = isLoop
        setUp(jzDataSource, screen)
    }

    override fun setUp(jzDataSource: JZDataSource?, screen: Int) {
        jzDataSource?.looping = isLoop
        // Callers who need a different engine must use the three-argument overload.
        super.setUp(jzDataSource, screen, MyMediaSystem::class.java)
    }

    override fun setUp(jzDataSource: JZDataSource?, screen: Int, mediaInterfaceClass: Class<*>?) {
        jzDataSource?.looping = isLoop
        super.setUp(jzDataSource, screen, mediaInterfaceClass)
    }

    override fun gotoFullscreen() {
        FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        // Set before super so the base transition already sees the adapter display type.
        setVideoImageDisplayType(VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
        super.gotoFullscreen()
    }

    override fun gotoNormalScreen() {
        FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        setVideoImageDisplayType(VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP)
        super.gotoNormalScreen()
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        // Reset after the base completion handling has run, not before.
        seekToManulPosition = -1
    }

    override fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int, posterImg: Int, bottomPro: Int, retryLayout: Int) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout)
        // The base call may show the bar again, so it is hidden after every call.
        bottomProgressBar.gone()
    }

    override fun dissmissControlView() {
        // The normal, error and auto-complete states keep the controls shown
        if (state != STATE_NORMAL
                && state != STATE_ERROR
                && state != STATE_AUTO_COMPLETE) {
            // Runs later on the view's message queue, not inline; the progress timer is cancelled
            // in the same posted block.
            post(Runnable {
                bottomContainer.visibility = View.INVISIBLE
                topContainer.visibility = View.INVISIBLE
                startButton.visibility = View.INVISIBLE
                cancelProgressTimer()
            })
        }
    }

}
