// Stand-in for com.kongzue.dialog.util.TextInfo: text colour, size (sp) and gravity.
package com.kongzue.dialog.util;

import android.util.TypedValue;
import android.widget.TextView;

public class TextInfo {
    private Integer fontColor;
    private Integer fontSize;
    private Integer gravity;

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextInfo setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public void applyTo(TextView view) {
        if (fontColor != null) {
            view.setTextColor(fontColor);
        }
        if (fontSize != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        if (gravity != null) {
            view.setGravity(gravity);
        }
    }
}
