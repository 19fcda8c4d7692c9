/*
 * Hosts a screen that only inflates activity_jz_video_play; all of its content comes from that
 * layout.
 */
package com.almefen.base.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.almefen.base.R

class JzVideoPlayActivity :AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jz_video_play)

    }
}
