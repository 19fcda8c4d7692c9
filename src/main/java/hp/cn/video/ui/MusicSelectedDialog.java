/*
 * Shows one statically held bottom dialog with a horizontal list of music entries. show first
 * closes any earlier dialog, sizes the window to the screen width, forwards the adapter's item
 * clicks to the caller's listener and closes through dismiss when OK is tapped. Because the dialog
 * lives in a static field, only one can exist at a time, and it keeps the Context it was built
 * with until the next show or dismiss replaces it.
 */
package hp.cn.video.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hp.cn.video.R;
import hp.cn.video.handler.util.ScreenUtil;
import hp.cn.video.model.MusicBean;
import hp.cn.video.ui.adapter.MusicAdapter;
import hp.cn.video.utils.SpacesItemDecoration;

import java.util.List;

public class MusicSelectedDialog {
    /**
     * Null once dismiss clears it; a dialog closed some other way, such as by the back key, stays
     * referenced until the next show.
     */
    private static Dialog dialog;

    public static void show(Context context, List<MusicBean.DataBean> datas, OnItemClickListener onItemClickListener, DialogInterface.OnDismissListener onDismissListener) {
        // The earlier dialog is closed and dropped first so two sheets never stack; a failed
        // dismiss is only printed.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
        dialog = new Dialog(context, R.style.MyProgressDialog);
        dialog.setContentView(R.layout.dialog_music_selected);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置宽度
        lp.width = ScreenUtil.getScreenWidth(context);
        window.setAttributes(lp);
        RecyclerView recyclerView = dialog.findViewById(R.id.images_recycler);
        MusicAdapter adapter = new MusicAdapter(context, datas);
        recyclerView.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dp2px(context, 10)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MusicAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos, MusicBean.DataBean dataBean) {
                // The caller may pass null for the item listener, in which case clicks are
                // ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onMusicSelected(view, pos, dataBean);
                }
            }
        });
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The caller's listener runs on every close, whether through the OK button or the back
        // key.
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    /**
     * 隐藏这个dialog
     */
    public static void dismiss() {
        // Returns early when nothing is visible, so a dialog already closed by other means keeps
        // its reference.
        if (!isShowing()) return;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public interface OnItemClickListener {
        void onMusicSelected(View view, int pos, MusicBean.DataBean dataBean);
    }
}
