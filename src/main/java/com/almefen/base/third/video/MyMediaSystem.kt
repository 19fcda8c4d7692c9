/*
 * Wraps JZMediaSystem so that player calls tolerate a null mediaPlayer: start and pause are posted
 * to mMediaHandler, and isPlaying returns false when there is no player.
 */
package com.almefen.base.third.video

import android.os.Build
import android.view.Surface
import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

class MyMediaSystem(jzvd: Jzvd) : JZMediaSystem(jzvd) {

    override fun start() {
        mMediaHandler.post {
            mediaPlayer?.start()
        }
    }

    override fun pause() {
        mMediaHandler.post {
            mediaPlayer?.pause()
        }
    }

    override fun isPlaying(): Boolean {
        return if (mediaPlayer != null) super.isPlaying() else false
    }

    override fun setSpeed(speed: Float) {
        // Below API 23 the requested speed is ignored; a failure in playbackParams is printed and
        // swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val params = mediaPlayer!!.playbackParams
                params.speed = speed
                mediaPlayer!!.playbackParams = params
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun setSurface(surface: Surface) {
        mediaPlayer?.setSurface(surface)
    }
}
