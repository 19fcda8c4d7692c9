/*
 * Lays out a list of image attachments as a picture grid: one image alone, four in a 2x2 grid, any
 * other count in rows of three. The width comes from the static MAX_WIDTH, shared by every
 * instance; while it is 0, initView adds a placeholder so that onMeasure can read the container
 * width, store it and call setList again to build the real views. setList derives the cell sizes,
 * initImageLayoutParams turns them into layout params, and initView builds the rows with
 * createImageView. Taps are reported through OnItemClickListener with the image index, unless item
 * clicks are disabled.
 */
package com.almefen.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.almefen.base.R;
import com.almefen.base.common.bean.Attachment;
import com.almefen.base.ui.ViewClickUtil;
import com.almefen.base.utils.HyScreenUtils;
import com.dalmevik.fast.imageloader.ZImageLoader;

import java.util.List;

public class MultiImageView extends LinearLayout {
    /**
     * Static, so a width measured or set by one instance is used by every other instance, which
     * then skips its own measuring.
     */
    public static int MAX_WIDTH = 0;

    private float verticalWidthScale = 0.60f;
    private float horizontalWidthScale = 0.60f;
    private List<Attachment> imagesList;

    private int pxMoreWandH = 0;// 多张图的宽高
    private int pxOneMaxWandH; // 单张图最大允许宽高
    private int pxImagePadding = HyScreenUtils.dp2px(4);// 图片间的间距

    /**
     * Stored by setMaxHeightScale but not read by the shown layout code.
     */
    private float mMaxHeightScale = 1.5f;
    private LayoutParams onePicPara;
    private LayoutParams moreParaColumnFirst;
    private LayoutParams morePara;
    private LayoutParams rowPara;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Columns per row, reset by initView to 2 for four images and 3 otherwise; createImageView
     * relies on it to find the first cell of each row.
     */
    private int MAX_PER_ROW_COUNT = 3;// 每行显示最大数
    private boolean isItemClickable = true; // 是否允许点击

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isItemClickable() {
        return isItemClickable;
    }

    public void setItemClickable(boolean itemClickable) {
        isItemClickable = itemClickable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setVerticalWidthScale(float verticalWidthScale) {
        this.verticalWidthScale = verticalWidthScale;
    }

    public void setHorizontalWidthScale(float widthScale) {

        this.horizontalWidthScale = widthScale;
    }

    public void setMaxWidth(int width) {
        MAX_WIDTH = width;
    }

    public void setPxImagePadding(int px) {
        this.pxImagePadding = px;
    }

    public void setMaxHeightScale(float maxHeightScale) {
        this.mMaxHeightScale = maxHeightScale;
    }

    /**
     * 根据图集的数量来显示view
     *
     * @param lists 数据
     * @throws IllegalArgumentException 数据为null时
     */
    public void setList(List<Attachment> lists) throws IllegalArgumentException {
        if (lists == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        imagesList = lists;

        if (MAX_WIDTH > 0) {
            if (imagesList.size() == 2 || imagesList.size() == 4) {
                // Example with MAX_WIDTH 1000 and padding 12: two or four images get cells (1000 -
                // 12) / 2 = 494 px; other counts get (1000 - 24) / 3 = 325 px.
                pxMoreWandH = (MAX_WIDTH - pxImagePadding) / 2;// 多图的宽高
            } else {
                pxMoreWandH = (MAX_WIDTH - pxImagePadding * 2) / 3;// 多图的宽高
            }
            // Used only for the single-image fallback params; createImageView overwrites this
            // field when the image reports its size.
            pxOneMaxWandH = (int) (MAX_WIDTH * verticalWidthScale);// 单张图最大允许宽高
            initImageLayoutParams();
        }

        initView();
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.isInEditMode()) {
            return;
        }
        // Only the first successful measurement stores a width; setList then rebuilds the views
        // with it.
        if (MAX_WIDTH == 0) {
            //取得容器的宽度
            int width = measureWidth(widthMeasureSpec);
            if (width > 0) {
                MAX_WIDTH = width;
                if (imagesList != null && imagesList.size() > 0) {
                    setList(imagesList);
                }
            }
        }
    }

    // 只有EXACTLY模式下能取得宽度，其余情况为0
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                // Math.min(0, specSize) is 0, so AT_MOST, like UNSPECIFIED, yields 0 minus
                // padding, which onMeasure ignores because it is not positive.
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果返回true,点击就不会穿插到子view中
        return super.onInterceptTouchEvent(ev) || !isItemClickable;
    }

    /**
     * 初始化布局view的通用margin等layoutparams
     */
    private void initImageLayoutParams() {

        int wrap = LayoutParams.WRAP_CONTENT;
        int match = LayoutParams.MATCH_PARENT;

        onePicPara = new LayoutParams(pxOneMaxWandH, wrap);
        //对于多图，则需要同时增加水平和垂直padding，保持图片大小正方形
        moreParaColumnFirst = new LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara = new LayoutParams(pxMoreWandH, pxMoreWandH);
        morePara.setMargins(pxImagePadding, 0, 0, 0);
        //单行布局的layoutparams
        rowPara = new LayoutParams(match, wrap);
    }

    /**
     * 根据imageView的数量初始化不同的View布局
     */
    private void initView() {
        setOrientation(VERTICAL);
        removeAllViews();

        if (MAX_WIDTH == 0) {
            //为了触发onMeasure()来测量MultiImageView的最大宽度，MultiImageView的宽初始设置为match_parent
            addView(new View(getContext()));
            return;
        }

        int allCount = imagesList.size();
        if (allCount == 1) {
            addView(createImageView(0, false));
        } else {
            if (allCount == 4) {
                MAX_PER_ROW_COUNT = 2;
            } else {
                MAX_PER_ROW_COUNT = 3;
            }

            // Ceiling division. Example: 5 images give 5 / 3 + 1 = 2 rows, the last holding 5 % 3
            // = 2 images; 4 images give 2 full rows of 2. An empty list gives 0 rows and no
            // children.
            int rowCount = allCount / MAX_PER_ROW_COUNT
                    + (allCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);// 行数
            for (int r = 0; r < rowCount; r++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(HORIZONTAL);
                rowLayout.setLayoutParams(rowPara);
                if (r != 0) {
                    // Rows after the first get top padding equal to the horizontal gap, keeping
                    // the spacing even.
                    rowLayout.setPadding(0, pxImagePadding, 0, 0);
                }
                int columnCount = MAX_PER_ROW_COUNT;//每一行有多少个view
                if (allCount % MAX_PER_ROW_COUNT != 0 && r == rowCount - 1) {
                    columnCount = allCount % MAX_PER_ROW_COUNT;//计算多出来的view，并且为最后一行
                }
                addView(rowLayout);

                int rowOffset = r * MAX_PER_ROW_COUNT;// 行偏移
                for (int c = 0; c < columnCount; c++) {
                    int position = c + rowOffset;
                    rowLayout.addView(createImageView(position, true));
                }
            }
        }
    }

    /**
     * 创建图片view
     *
     * @param position      图片位置
     * @param isMultiImages 是否多图
     * @return 图片view
     */
    private ImageView createImageView(int position, boolean isMultiImages) {
        Attachment attachment = imagesList.get(position);
        ColorFilterImageView imageView = new ColorFilterImageView(getContext());
        imageView.setCornerRadius(3);
        if (isMultiImages) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // position % MAX_PER_ROW_COUNT is 0 exactly at the start of each row, because
            // rowOffset is a multiple of the column count.
            imageView.setLayoutParams(position % MAX_PER_ROW_COUNT == 0 ? moreParaColumnFirst : morePara);
        } else {
            imageView.setAdjustViewBounds(true);
            int w = attachment.getWidth();
            int h = attachment.getHeight();
            // An attachment reporting 0 width or height falls back to the cap from setList with
            // wrap_content height.
            if (w == 0 || h == 0) {
                //picture error
                imageView.setLayoutParams(onePicPara);
            } else {
                // Example: screen width 1080 and scale 0.6 give 648; a landscape image becomes
                // 648x486 and is center-cropped, a portrait or square one becomes 486x648 and is
                // fit-centered.
                pxOneMaxWandH = (int) (HyScreenUtils.getScreenWidth() * horizontalWidthScale);
                int setW = pxOneMaxWandH;
                int setH = pxOneMaxWandH;
                if (w > h) {
                    setH = (int) (setW * 0.75);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    setW = (int) (setW * 0.75);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                imageView.setLayoutParams(new LayoutParams(setW, setH));
            }
        }
        // Images without a small URL get no id, click listener, background or loaded image.
        if (!TextUtils.isEmpty(attachment.getSmall())) {
            // The view id is derived from the URL hash, so two views with the same URL share an
            // id.
            imageView.setId(attachment.getSmall().hashCode());
            imageView.setOnClickListener(new ImageOnClickListener(position));
            imageView.setBackground(getContext().getResources().getDrawable(R.drawable.image_round_corner_bg));
            ZImageLoader.with(getContext()).load(attachment.getSmall()).centerCrop().into(imageView);
        }
        return imageView;
    }

    public void loadCenterCropLongHeight(final Attachment attachment, final ImageView imageView) {
    }

    private class ImageOnClickListener implements OnClickListener {
        private int position;

        public ImageOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks for which ViewClickUtil.isDoubleClick(1500) returns true are dropped.
            if (ViewClickUtil.isDoubleClick(1500)) {
                return;
            }
            // Clickability is checked again here besides the touch interception.
            if (mOnItemClickListener != null && isItemClickable()) {
                mOnItemClickListener.onItemClick(v, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
