// Stand-in for com.luck.picture.lib.style.PictureSelectorUIStyle: the look of a picker screen that
// the stand-in does not draw.
package com.luck.picture.lib.style;

public class PictureSelectorUIStyle {
    public boolean picture_switchSelectNumberStyle, isCompleteReplaceNum;
    public int picture_statusBarBackgroundColor, picture_container_backgroundColor, picture_navBarColor,
            picture_check_style, picture_check_textColor, picture_top_leftBack, picture_top_titleBarHeight,
            picture_top_titleRightTextSize, picture_top_titleTextSize, picture_top_titleTextColor,
            picture_top_titleArrowUpDrawable, picture_top_titleArrowDownDrawable,
            picture_top_titleBarBackgroundColor, picture_album_textSize, picture_album_backgroundStyle,
            picture_album_textColor, picture_album_checkDotStyle, picture_bottom_barHeight,
            picture_bottom_previewTextSize, picture_bottom_completeRedDotTextSize,
            picture_bottom_completeTextSize, picture_bottom_completeRedDotTextColor,
            picture_bottom_completeRedDotBackground, picture_bottom_barBackgroundColor,
            picture_bottom_originalPictureTextSize, picture_bottom_originalPictureCheckStyle,
            picture_bottom_originalPictureTextColor, picture_adapter_item_camera_textColor,
            picture_adapter_item_camera_textSize, picture_adapter_item_camera_textTopDrawable,
            picture_adapter_item_textSize, picture_adapter_item_textColor;
    public int[] picture_top_titleRightTextColor, picture_bottom_previewTextColor,
            picture_bottom_completeTextColor;
    public String picture_top_titleRightDefaultText, picture_top_titleRightNormalText,
            picture_bottom_previewDefaultText, picture_bottom_previewNormalText,
            picture_bottom_originalPictureText, picture_bottom_completeDefaultText,
            picture_bottom_completeNormalText, picture_adapter_item_camera_text;
}
