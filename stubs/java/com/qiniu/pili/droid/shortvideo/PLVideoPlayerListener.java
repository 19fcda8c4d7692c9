// Stand-in for the Qiniu PLDroid short video SDK (not served): the end of the editor's playback.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoPlayerListener {
    void onCompletion();
}
