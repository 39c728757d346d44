/*
 * Handles uncaught exceptions by printing one fixed line to standard output, without inspecting
 * the thread or throwable.
 */
package xyz.tortenia.sdk.platform.core;

import xyz.tortenia.sdk.platform.model.bean.GameInfo;

public class CrashHandle implements Thread.UncaughtExceptionHandler {

    public GameInfo gameInfo;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        System.out.println("程序出现异常了");
    }


}
