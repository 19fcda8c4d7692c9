/*
 * Holds dialog settings built through the nested Builder. Callers chain setters and call build(),
 * and dialog code reads the values back through the getters. The Builder writes into one instance
 * that it creates up front, and build() returns that same instance, so setters called after
 * build() still change the returned config.
 */
package com.almefen.base.ui.dialog;

import com.almefen.base.ui.adapter.ZBaseAdapter;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MyDialogConfig implements Serializable {

    /**
     * Values for style; style defaults to INPUT_DEFAULT.
     */
    public static final int INPUT_DEFAULT = 0;
    public static final int INPUT_REPLY = 1;
    public static final int SHARE = 2;
    public static final int LIST = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
        
    }

    /**
     * No Builder setter exists for this field, so it always stays 0.
     */
    private int layoutId = 0;
    private int style = INPUT_DEFAULT;
    private int theme = 0;
    private String title;
    private String hint;
    private String text;
    /**
     * Length bounds for the text default to 1 and Integer.MAX_VALUE, so there is no upper bound
     * unless one is set.
     */
    private int textMinLen = 1;
    private int textMaxLen = Integer.MAX_VALUE;
    /**
     * Stored as given and returned by getAdapter and getObj.
     */
    private ZBaseAdapter<?> mAdapter;
    private Object obj;

    /**
     * Private, so instances come only from Builder.
     */
    private MyDialogConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * This is the single instance that every setter mutates and build() returns, so each
         * independent config needs a new Builder.
         */
        private MyDialogConfig mDialogConfig;

        public Builder() {
            mDialogConfig = new MyDialogConfig();
        }

        public Builder setTitle(String title) {
            mDialogConfig.title = title;
            return this;
        }

        public Builder setStyle(int style) {
            mDialogConfig.style = style;
            return this;
        }

        public Builder setTheme(int theme) {
            mDialogConfig.theme = theme;
            return this;
        }

        public Builder setHint(String hint) {
            mDialogConfig.hint = hint;
            return this;
        }

        public Builder setText(String text) {
            mDialogConfig.text = text;
            return this;
        }

        public Builder setTextMinLen(int textMinLen) {
            mDialogConfig.textMinLen = textMinLen;
            return this;
        }

        public Builder setTextMaxLen(int textMaxLen) {
            mDialogConfig.textMaxLen = textMaxLen;
            return this;
        }

        public Builder setAdapter(ZBaseAdapter<?> adapter) {
            mDialogConfig.mAdapter = adapter;
            return this;
        }

        public Builder setObj(Object obj) {
            mDialogConfig.obj = obj;
            return this;
        }

        public MyDialogConfig build() {
            return mDialogConfig;
        }
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getStyle() {
        return style;
    }

    public int getTheme() {
        return theme;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getText() {
        return text;
    }

    public int getTextMinLen() {
        return textMinLen;
    }

    public int getTextMaxLen() {
        return textMaxLen;
    }

    public ZBaseAdapter<?> getAdapter() {
        return mAdapter;
    }

    public Object getObj() {
        return obj;
    }
}
