/*
 * Holds one lazily created instance that owns a four-thread pool and a two-thread scheduled pool,
 * plus a process-wide single-thread executor created when the class loads. execute spreads tasks
 * over the fixed pool, submit queues them in order on the single thread, and schedule runs them
 * after a delay.
 */
package com.evvilio.activity.ucoupon.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static volatile ThreadPoolManager instance;
    static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public ExecutorService fixedThreadPool;
    public ScheduledExecutorService scheduledThreadPool;

    private ThreadPoolManager() {
        fixedThreadPool = Executors.newFixedThreadPool(4);
        scheduledThreadPool = Executors.newScheduledThreadPool(2);
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static ThreadPoolManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) { // 避免不必要的同步
            synchronized (ThreadPoolManager.class) {
                if (instance == null) { // 保证实例空才创建
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加线程任务到固定数量的线程池中
     *
     * @param r
     */
    public void execute(Runnable r) {
        fixedThreadPool.execute(r);
    }

    /**
     * 添加线程任务到单线程池中
     *
     * @param r
     */
    public Future submit(Runnable r) {
        // Tasks run one at a time in submission order, and the Future's get returns null once the
        // Runnable finishes.
        return singleThreadExecutor.submit(r);
    }

    /**
     * 线程延时执行
     *
     * @param r
     * @param delay 毫秒
     */
    public void schedule(Runnable r, long delay) {
        scheduledThreadPool.schedule(r, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 关闭固定数量的线程池
     */
    public void shutdownFixedPool() {
        // shutdownNow is permanent and the instance is kept, so later execute calls throw
        // RejectedExecutionException; the same holds for the other two shutdown methods.
        fixedThreadPool.shutdownNow();
    }

    /**
     * 关闭线程延时池
     */
    public void shutdownScheduledPool() {
        scheduledThreadPool.shutdownNow();
    }

    /**
     * 关闭单线程池
     */
    public void shutdownSingleThreadPool() {
        singleThreadExecutor.shutdownNow();
    }
}
