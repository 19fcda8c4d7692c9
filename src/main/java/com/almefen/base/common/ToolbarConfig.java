/*
 * Describes a toolbar as plain values for the back button, the title, the right-hand side and a
 * click action. Instances come only from Builder, which fills one private object field by field
 * and hands it out in build. Because the config may be serialized, the action type extends
 * Serializable.
 */
package com.almefen.base.common;

import com.almefen.base.R;

import java.io.Serializable;

/**
 * 标题栏设置，由 Builder 创建；作为 CC 参数传给容器页面，所以可序列化
 */
public class ToolbarConfig implements Serializable {

    private String backText;
    /**
     * 默认返回箭头，传 0 不显示
     */
    private int backBgRes = R.mipmap.ic_back_dark;
    private String backTextColor;
    private String title;
    private String rightText;
    /**
     * Both right-side resource ids start at 0, while the back icon starts with a default.
     */
    private int rightBgRes;
    private int rightRes;
    private OnActionListener action;

    private ToolbarConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getBackText() {
        return backText;
    }

    public int getBackBgRes() {
        return backBgRes;
    }

    public String getBackTextColor() {
        return backTextColor;
    }

    public String getTitle() {
        return title;
    }

    public String getRightText() {
        return rightText;
    }

    public int getRightBgRes() {
        return rightBgRes;
    }

    public int getRightRes() {
        return rightRes;
    }

    public OnActionListener getAction() {
        return action;
    }

    /**
     * Extends Serializable, so a lambda or anonymous class assigned here is serializable along
     * with the config; anything it captures must be serializable too.
     */
    public interface OnActionListener extends Serializable {
        void run();
    }

    public static class Builder {

        /**
         * One config per builder: build returns this same object every time, so setters called
         * after build change configs already handed out.
         */
        private final ToolbarConfig mConfig = new ToolbarConfig();

        public Builder setBackText(String backText) {
            mConfig.backText = backText;
            return this;
        }

        public Builder setBackBgRes(int backBgRes) {
            mConfig.backBgRes = backBgRes;
            return this;
        }

        public Builder setBackTextColor(String backTextColor) {
            mConfig.backTextColor = backTextColor;
            return this;
        }

        public Builder setTitle(String title) {
            mConfig.title = title;
            return this;
        }

        public Builder setRightText(String rightText) {
            mConfig.rightText = rightText;
            return this;
        }

        public Builder setRightBgRes(int rightBgRes) {
            mConfig.rightBgRes = rightBgRes;
            return this;
        }

        public Builder setRightRes(int rightRes) {
            mConfig.rightRes = rightRes;
            return this;
        }

        public Builder setAction(OnActionListener action) {
            mConfig.action = action;
            return this;
        }

        public ToolbarConfig build() {
            return mConfig;
        }
    }
}
