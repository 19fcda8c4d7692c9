/*
 * A plain serializable model for one settings row that SettingAdapter renders. The convenience
 * constructors all chain to the full eight-argument one, filling unused image fields with "" or 0
 * so that the adapter hides those icons. isForward starts true and isRedDotShow starts false, and
 * the red dot can only be turned on through its setter.
 */
package com.almefen.base.ui.setting;

import java.io.Serializable;

public class SettingItem implements Serializable {
    /**
     * Chooses which image fields the adapter reads: the URL strings when true, the resource ids
     * when false.
     */
    private boolean isNet;
    /**
     * Resource ids, where 0 means no icon.
     */
    private int leftResId;
    private String leftImage;
    private String leftText;
    private String rightText;
    private int rightResId;
    private String rightImage;
    /**
     * Shows the forward arrow; it stays true unless a constructor or setter changes it.
     */
    private boolean isForward = true;
    private boolean isRedDotShow;

    /**
     * Leaves the text and image strings null, and the adapter treats null like empty, so only the
     * forward arrow shows.
     */
    public SettingItem() {
    }
    public SettingItem(boolean isNet, int leftResId, String leftImage, String leftText,
                       String rightText, int rightResId, String rightImage, boolean isForward) {
        this.isNet = isNet;
        this.leftResId = leftResId;
        this.leftImage = leftImage;
        this.leftText = leftText;
        this.rightText = rightText;
        this.rightResId = rightResId;
        this.rightImage = rightImage;
        this.isForward = isForward;
    }

    public SettingItem(String leftText) {
        this(0, leftText, "", 0, true);
    }
    public SettingItem(String leftText, int rightResId) {
        this(0, leftText, "", rightResId, true);
    }
    public SettingItem(int leftResId, String leftText) {
        this(leftResId, leftText, "", 0, true);
    }

    /**
     * Two-text row in resource mode with no icons, since both resource ids end up 0.
     */
    public SettingItem(String leftText, String rightText, boolean isForward) {
        this(false, leftText, rightText, "", isForward);
    }

    /**
     * In URL mode only the right image can show, because the left URL is fixed to "".
     */
    public SettingItem(boolean isNet, String leftText, String rightText, String rightImage,
                       boolean isForward) {
        this(isNet, 0, "", leftText, rightText, 0, rightImage, isForward);
    }

    /**
     * Resource-mode row; the URL fields are "" and are ignored because isNet is false.
     */
    public SettingItem(int leftResId, String leftText,
                       String rightText, int rightResId, boolean isForward) {

        this(false, leftResId, "", leftText, rightText, rightResId, "", isForward);
    }

    public boolean isNet() {
        return isNet;
    }

    public void setNet(boolean net) {
        isNet = net;
    }

    public int getLeftResId() {
        return leftResId;
    }

    public void setLeftResId(int leftResId) {
        this.leftResId = leftResId;
    }

    public String getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public int getRightResId() {
        return rightResId;
    }

    public void setRightResId(int rightResId) {
        this.rightResId = rightResId;
    }

    public String getRightImage() {
        return rightImage;
    }

    public void setRightImage(String rightImage) {
        this.rightImage = rightImage;
    }

    public boolean isForward() {
        return isForward;
    }

    public void setForward(boolean forward) {
        isForward = forward;
    }

    public boolean isRedDotShow() {
        return isRedDotShow;
    }

    public void setRedDotShow(boolean redDotShow) {
        isRedDotShow = redDotShow;
    }
}
