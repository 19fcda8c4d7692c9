package com.almefen.tianjin.app;

import android.content.Context;
import android.os.Process;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The holder defers creating the instance until the first getInstance call; class
     * initialization makes that thread-safe.
     */
    private static class Holder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }

    //获取单例对象
    public static CrashHandler getInstance() {
        return Holder.INSTANCE;
    }

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;

    private CrashHandler() {
    }

    public void init(Context context) {
        mContext = context;
        // Saved before replacing it, so this handler can still fall back to the previous one.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable. Any other crash starts
        // CrashActivity instead and ends this process, whose looper may be dead; the system
        // starts a new one for CrashActivity.
        if (!handleException(e) && mDefaultHandler != null) {
            //如果自定义处理器没有处理，则交给系统处理
            mDefaultHandler.uncaughtException(t, e);
        } else {
            CrashActivity.Companion.start(mContext, e.getMessage());
            Process.killProcess(Process.myPid());

        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        getCrashInfo(ex);

        return true;
    }

    private void getCrashInfo(Throwable ex) {
    }
}
