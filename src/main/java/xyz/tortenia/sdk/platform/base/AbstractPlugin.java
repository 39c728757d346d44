/*
 * Gives plugins an empty implementation of most lifecycle, payment and game-event hooks in the
 * template, so a plugin overrides only what it needs. Unlike AbstractChannel, it fills in onCreate
 * and onAppCreate itself and leaves login, pay and logout as overridable empty bodies. szxShare
 * from the interface is implemented neither here nor in AbstractBase, so a concrete plugin must
 * still provide it.
 */
package xyz.tortenia.sdk.platform.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

import xyz.tortenia.sdk.platform.api.code.Opcode;
import xyz.tortenia.sdk.platform.model.bean.Goods;
import xyz.tortenia.sdk.platform.model.bean.OrderPay;

public abstract class AbstractPlugin extends AbstractBase {


    /**
     * Empty, so the Activity is still stored by AbstractBase.onCreate but nothing else happens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Empty, so only the fields and crash handler set by AbstractBase.onAppCreate take effect.
     */
    @Override
    protected void onAppCreate() {

    }

    public void pay(OrderPay orderPay, Goods goods) {

    }

    /**
     * Null means the plugin adds no fields before payment.
     */
    public Map<String, Object> prePay(Goods goods) {
        return null;
    }

    /**
     * Unlike AbstractChannel.login this is not final and does nothing unless overridden.
     */
    public void login() {

    }

    public void logout(boolean isSwitchAccount) {

    }

    public void exit() {

    }

    public void userCenter() {

    }

    public void switchUser() {

    }

    public void serviceCenter() {

    }

    public void serverSelected() {

    }

    public void roleCreate() {
    }

    public void roleUpgrade() {
    }

    public void gameStarted() {
    }

    public void fps(int fps) {
    }

    public void verifySuccess() {

    }

    public void verifyError(boolean isNetWorkError, int errorCode, String errorMsg) {

    }

    /**
     * The Activity lifecycle forwards below are independent empty bodies; a plugin overrides only
     * those it reacts to.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 支付结果回调
     */
    public void onPayResult(Opcode opcode, OrderPay orderPay, Goods goods, String msg) {

    }

    /**
     * 权限二次授权回调
     *
     * @param requestCode  请求权限代码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
