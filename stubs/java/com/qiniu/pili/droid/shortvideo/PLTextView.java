// Stand-in for the Qiniu PLDroid short video SDK (not served): a caption the editor shows over the preview.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.widget.EditText;

public class PLTextView extends EditText {
    public PLTextView(Context context) {
        super(context);
    }
}
