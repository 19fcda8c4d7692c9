/*
 * Keeps one shared executor with a single thread and a one-slot queue, reached through get().
 * execute refuses a task with a logged warning when isBusy reports that the thread exists and a
 * task is already waiting. getExecutor hands out the executor itself without that check.
 */
package com.almefen.base.utils;

import com.almefen.base.utils.log.ZLog;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 简要描述：单线程线程池
 *
 * <pre>
 *     一个线程已经在处理任务时，
 *     便不再往存放任务的对列中添加任务。
 *
 *     单例模式的一个好处是频繁调用无需实例化
 *
 * </pre>
 *
 */
public class SingleThreadPool {

    private static int mCapacity = 1;
    private static int mCorePoolSize = 1;
    private LinkedBlockingQueue<Runnable> mWorkQueue;
    private ThreadPoolExecutor mExecutor;

    //1. 构造器私有化
    private SingleThreadPool() {
        mWorkQueue = new LinkedBlockingQueue<>(mCapacity);
        // With core and maximum both 1, the 5-second keep-alive does not retire the thread, so
        // once started the pool size stays 1.
        mExecutor = new ThreadPoolExecutor(mCorePoolSize, mCorePoolSize,
                5, TimeUnit.SECONDS,
                mWorkQueue, new RejectionHandler());
    }

    //2. 提供静态实例访问方法
    public static SingleThreadPool get() {
        return Helper.INSTANCE;
    }

    //3. 提供其他方法,便于调用;
    /*****************************************************************************/
    public Executor getExecutor(){
        // Tasks sent through this executor skip isBusy and go straight to RejectionHandler when
        // the queue slot is taken.
        return mExecutor;
    }

    public void execute(Runnable mRunnable) {
        // Trace: task A starts the thread, task B fills the queue while A runs, and task C finds
        // isBusy true and is dropped. So one task can wait behind the running one.
        if (isBusy()) {
            ZLog.w(getClass().getSimpleName(), "有任务正在进行");
        } else {
            mExecutor.execute(mRunnable);
        }
    }

    public boolean isBusy() {
        return mExecutor.getPoolSize() == mCorePoolSize && isQueueFull();
    }
    /*****************************************************************************/

    private boolean isQueueFull() {
        return mWorkQueue.size() == mCapacity;
    }

    private static class RejectionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            //打印被丢弃的任务
            System.out.println(r.toString());
        }
    }


    private static class Helper {
        //4. 持有静态实例
        private static final SingleThreadPool INSTANCE = new SingleThreadPool();
    }
}
