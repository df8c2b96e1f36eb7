/*
 * Subclasses implement the callbacks that Cockroach reaches through four final package-private
 * wrappers. Each wrapper catches and prints anything its callback throws, so a faulty handler
 * cannot escape into the crash path that called it.
 */
package com.dl.schedule.cockroach;

/**
 * 崩溃回调：Cockroach 捕获到异常后交给它的子类处理
 */
public abstract class ExceptionHandler {

    /**
     * The catch matters: a throw from the uncaught handler, or from inside safeMode's catch block,
     * would otherwise end the thread or the restarted loop.
     */
    final void uncaughtExceptionHappened(Thread thread, Throwable throwable) {
        try {
            onUncaughtExceptionHappened(thread, throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    final void bandageExceptionHappened(Throwable throwable) {
        try {
            onBandageExceptionHappened(throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    final void enterSafeMode() {
        try {
            onEnterSafeMode();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    final void mayBeBlackScreen(Throwable throwable) {
        try {
            onMayBeBlackScreen(throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 任意线程出现未捕获的异常
     */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /**
     * 主线程进入安全模式后再次出现的异常（已被拦下，应用继续运行）
     */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    /**
     * 主线程崩溃后进入安全模式
     */
    protected abstract void onEnterSafeMode();

    /**
     * 异常发生在 Activity 生命周期或绘制中，界面可能黑屏或白屏
     */
    protected void onMayBeBlackScreen(Throwable throwable) {
    }
}
