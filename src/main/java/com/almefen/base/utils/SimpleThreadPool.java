/*
 * Wraps one shared executor of ten threads with a queue bounded at twenty tasks, reached through
 * get(). execute checks isBusy first. When all ten threads exist and the queue is full, it logs a
 * warning and drops the task instead of submitting it.
 */
package com.almefen.base.utils;

import com.almefen.base.utils.log.ZLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 简要描述：通用线程池
 *
 */
public class SimpleThreadPool {

    /**
     * isQueueFull and isBusy compare against these static values, so they must match what the
     * singleton was built with.
     */
    private static int mCapacity = 20;
    private static int mCorePoolSize = 10;
    private LinkedBlockingQueue<Runnable> mWorkQueue;
    private ThreadPoolExecutor mExecutor;


    /**
     * 阻塞队列用于存放任务对象
     * 当前线程数量小于核心线程的数量，则新建线程执行任务
     * 如果大于核心线程数量，则加入等待队列
     * 如果等待队列满了，则新建线程，直至达到非核心线程数
     * 如果使用的是无界队列，则等待队列永远不会填满
     * 如果使用的是有界队列，当等待队列满时，会抛弃任务
     */
    private SimpleThreadPool() {
        mWorkQueue = new LinkedBlockingQueue<>(mCapacity);
        // Core and maximum sizes are equal, so the pool never grows past ten threads and the zero
        // keep-alive does not retire them.
        mExecutor = new ThreadPoolExecutor(mCorePoolSize, mCorePoolSize, 0, TimeUnit.MILLISECONDS, mWorkQueue, new RejectionHandler());
    }

    public static SimpleThreadPool get() {
        return Helper.INSTANCE;
    }

    public void execute(Runnable mRunnable) {
        if (isBusy()) {
            ZLog.w(getClass().getSimpleName(), "有任务正在进行");
        } else {
            // If the queue fills between the busy check and this call, the executor passes the
            // task to RejectionHandler instead.
            mExecutor.execute(mRunnable);
        }
    }

    /**
     * 当线程数等于核心线程数
     * 并且队列满了时，代表线程池繁忙
     * @return 是否繁忙
     */
    public boolean isBusy() {
        return mExecutor.getPoolSize() == mCorePoolSize && isQueueFull();
    }

    private boolean isQueueFull() {
        return mWorkQueue.size() == mCapacity;
    }

    private static class RejectionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Rejected tasks are only printed, never run or rethrown.
            System.out.println(r.toString());
        }
    }


    /**
     * The holder class is initialised, and the single instance built, on the first call to get().
     */
    private static class Helper {
        private static final SimpleThreadPool INSTANCE = new SimpleThreadPool();
    }
}
