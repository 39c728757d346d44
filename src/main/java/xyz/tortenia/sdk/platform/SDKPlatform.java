/*
 * Static entry point to the platform: one Core, created when the class is initialized, backs every
 * accessor. app() returns that Core itself as AppInterfaces, while lifecycle(), game(), config()
 * and switchConfig() ask it for the matching interface or switch settings, so all of them share
 * Core's state.
 */
package xyz.tortenia.sdk.platform;

import xyz.tortenia.sdk.platform.api.AppInterfaces;
import xyz.tortenia.sdk.platform.api.ConfigInterface;
import xyz.tortenia.sdk.platform.api.GameInterface;
import xyz.tortenia.sdk.platform.api.LifecycleInterface;
import xyz.tortenia.sdk.platform.core.Core;
import xyz.tortenia.sdk.platform.model.bean.SwitchConfig;

/**
 * @see AppInterfaces
 * @see ConfigInterface
 * @see GameInterface
 * @see LifecycleInterface
 */
public class SDKPlatform {
    public static final String HOST = "gateway.example";
    public static final String CHANNEL_IMPL_CLASS = "xyz.tortenia.sdk.channel.ChannelImpl";



    /**
     * 公司名称
     */
    public static final String COMPANY_NAME = "Examplesoft";

    public static final String BI_URL = "https://analytics.example/uploadzip";
    /**
     * 平台提供给App的函数
     */
    private static final Core PLATFORM_CORE = new Core();

    /**
     * There is no lazy setup or null check, because the Core already exists once this class has
     * been initialized.
     */
    public static AppInterfaces app(){
        return PLATFORM_CORE;
    }



    public static LifecycleInterface lifecycle() {
        return PLATFORM_CORE.getLifecycleInterface();
    }


    public static GameInterface game() {
        return PLATFORM_CORE.getGameInterface();
    }



    public static ConfigInterface config() {
        return PLATFORM_CORE.getConfigInterface();
    }

    public static SwitchConfig switchConfig() {
        return PLATFORM_CORE.getSzxSwitchConfig();
    }



}
