/*
 * Holds one log request: its tag, level, text and JSON payload, plus the level codes that
 * LoggerStrategy switches on. The fields are protected so the subclass and classes in this package
 * fill them directly.
 */
package com.almefen.base.utils.log;

public class BaseLogConfig {

    //打印日志的时候请使用小写
    protected static final int DEBUG = 0x00;
    protected static final int INFO = 0x01;
    protected static final int VERBOSE = 0x02;
    protected static final int WARN = 0x03;
    protected static final int ERROR = 0x04;
    protected static final int JSON = 0x05;

    protected boolean isLogShow;
    protected String tag;
    protected String msg;
    protected String json;
    protected Object obj;
    /**
     * Defaults to 0, which equals DEBUG.
     */
    protected int level;

    public boolean isLogShow() {
        return isLogShow;
    }

    public String getTag() {
        return tag;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }

    public int getLevel() {
        return level;
    }
}
