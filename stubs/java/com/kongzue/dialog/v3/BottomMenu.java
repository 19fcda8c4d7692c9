// Stand-in for com.kongzue.dialog.v3.BottomMenu: a title and a list of texts at the bottom of the
// screen; a tap closes it and reports the text and its index.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.R;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;

import java.util.ArrayList;
import java.util.List;

public class BottomMenu extends BaseDialog {
    private final Context context;
    private String title;
    private List<String> menu = new ArrayList<>();
    private TextInfo titleTextInfo;
    private TextInfo menuTextInfo;
    private OnMenuItemClickListener listener;

    private BottomMenu(Context context) {
        this.context = context;
    }

    public static BottomMenu build(Context context) {
        return new BottomMenu(context);
    }

    /**
     * The style is ignored in this stub, while the library draws the menu in the chosen style.
     */
    public BottomMenu setStyle(DialogSettings.STYLE style) {
        return this;
    }

    public BottomMenu setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomMenu setMenuTextList(List<String> menu) {
        this.menu = menu;
        return this;
    }

    public BottomMenu setMenuTitleTextInfo(TextInfo textInfo) {
        titleTextInfo = textInfo;
        return this;
    }

    public BottomMenu setMenuTextInfo(TextInfo textInfo) {
        menuTextInfo = textInfo;
        return this;
    }

    public BottomMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomMenu show() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            box.addView(styled(title, titleTextInfo));
        }
        for (int i = 0; i < menu.size(); i++) {
            final int index = i;
            TextView item = styled(menu.get(i), menuTextInfo);
            item.setOnClickListener(v -> {
                doDismiss();
                if (listener != null) {
                    listener.onClick(menu.get(index), index);
                }
            });
            box.addView(item);
        }
        Window window = show(context, 0, box).getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.bottomMenuAnim);
        return this;
    }

    private TextView styled(String text, TextInfo textInfo) {
        TextView view = text(context, text);
        if (textInfo != null) {
            textInfo.applyTo(view);
        }
        return view;
    }
}
