/*
 * Adds a fixed left gap before every item except the first, so the space pixels sit only between
 * items.
 */
package hp.cn.video.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表项之间的间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports NO_POSITION (-1) and also gets the gap.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? 0 : space;
    }
}
