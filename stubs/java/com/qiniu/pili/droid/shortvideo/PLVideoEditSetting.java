// Stand-in for the Qiniu PLDroid short video SDK (not served): what the editor reads and writes.
package com.qiniu.pili.droid.shortvideo;

public class PLVideoEditSetting {
    String sourceFilepath;
    String destFilepath;

    public void setSourceFilepath(String path) {
        sourceFilepath = path;
    }

    public void setDestFilepath(String path) {
        destFilepath = path;
    }

    public void setGifPreviewEnabled(boolean enabled) {
    }
}
