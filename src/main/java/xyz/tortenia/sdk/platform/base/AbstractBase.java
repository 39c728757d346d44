/*
 * Holds the state shared by channel and plugin adapters and turns the interface's lifecycle entry
 * points into subclass hooks. The final onAppCreate, onCreate and onDeviceOk store the
 * Application, config, game info, Activity and device info in private fields, then call the
 * matching no-argument hook. Each getter returns null until its entry point has run. onAppCreate
 * also installs a CrashHandle as the process-wide default uncaught-exception handler once the
 * subclass hook returns.
 */
package xyz.tortenia.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import xyz.tortenia.sdk.platform.core.CrashHandle;
import xyz.tortenia.sdk.platform.model.bean.DeviceInfo;
import xyz.tortenia.sdk.platform.model.bean.GameInfo;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;

/**
 * 功能：抽象基类实现，其它分渠道只需继承和实现即可
 * 此类不可由分包游戏直接继承
 */

public abstract class AbstractBase implements TemplateInterface {
    private Activity activity;
    private Application application;
    private PlatformConfig config;
    private GameInfo gameInfo;
    private DeviceInfo deviceInfo;

    /**
     * Returns the runtime subclass's fully qualified class name, not AbstractBase's.
     */
    public String name() {
        return getClass().getName();
    }

    @Override
    public final void onAppCreate(Application application, PlatformConfig config, GameInfo gameInfo) {
        this.application = application;
        this.config = config;
        this.gameInfo = gameInfo;
        /*
         * 初始化各初始类
         */
        onAppCreate();

        /*
         * 初始化全局的异常捕获和上报
         */
        CrashHandle crashHandle = new CrashHandle();
        // The handler gets the same GameInfo object that getGameInfo later returns.
        crashHandle.gameInfo = gameInfo;
        // Set only after the subclass hook, so an exception thrown from onAppCreate() propagates
        // before this handler exists; it replaces any default handler installed earlier in the
        // process.
        Thread.setDefaultUncaughtExceptionHandler(crashHandle);
    }

    @Override
    public final void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stored before the hook so subclass onCreate code can already call getActivity().
        this.activity = activity;
        onCreate(savedInstanceState);
    }

    @Override
    public final void onDeviceOk(DeviceInfo deviceInfo) {
        // Stored before the hook so onDeviceOk() overrides can read getDeviceInfo().
        this.deviceInfo = deviceInfo;
        onDeviceOk();
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    public PlatformConfig getConfig() {
        return config;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    protected abstract void onAppCreate();


    /*=================[ 以下方法由子类来实现 ]===============*/
    protected abstract void onCreate(final Bundle savedInstanceState);

    /**
     * Optional hook with an empty body by default.
     */
    public void onDeviceOk() {

    }

    @Override
    public void onTerminate() {
    }

}
