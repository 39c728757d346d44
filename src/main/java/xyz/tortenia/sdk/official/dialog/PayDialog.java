/*
 * Shows an order's goods name, amount and order number and lets the player pay with one of two
 * payment methods, each wrapped in a PayWay object created on click. Each pay button builds a
 * fresh PayWay for the current activity and hands it the order id and the caller's listener, so
 * payment results go straight to that listener. Leaving through the back button or the back key
 * reports a cancel to the same listener before the dialog closes.
 */
package xyz.tortenia.sdk.official.dialog;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xyz.tortenia.sdk.kit.ResKit;
import xyz.tortenia.sdk.official.OnPayListener;
import xyz.tortenia.sdk.official.model.pay.PayWay;
import xyz.tortenia.sdk.official.model.pay.impl.AliPayWayImpl;
import xyz.tortenia.sdk.official.model.pay.impl.WxPayWayImpl;

public class PayDialog extends BaseDialog {

    private final OnPayListener onPayListener;
    private PayWay payWay;

    public PayDialog(final Activity activity, final String billingOrderId, String goodsName, String money, final OnPayListener onPayListener) {
        super(activity, 0.5, 0.88, null);
        this.onPayListener = onPayListener;
        this.setContentView(ResKit.getLayout("official_dialog_pay"));
        findViewById(ResKit.getId("btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayListener.onCancel();
                dismiss();
            }
        });
        ((TextView) findViewById(ResKit.getId("loginTitle"))).setText("支付方式");
        ((TextView) findViewById(ResKit.getId("goodsname"))).setText("商品名称：" + goodsName);
        final TextView moneyText = findViewById(ResKit.getId("moneytextV"));
        String text = "应付金额：RMB " + money;
        SpannableString sp = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF9553);
        // Index 5 skips the five-character label before the currency, so only the currency and
        // amount are colored; for money "6.00" the text is 13 characters long and the span covers
        // indices 5 to 13, which is "RMB 6.00".
        sp.setSpan(colorSpan, 5, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyText.setText(sp);
        ((TextView) findViewById(ResKit.getId("ordernumber"))).setText("订单号: " + billingOrderId);
        Button buttonWechatPay = findViewById(ResKit.getId("pay_wechatBtn"));//微信支付
        Button buttonAliPay = findViewById(ResKit.getId("pay_alipayBtn"));//支付宝支付

        buttonAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new PayWay replaces the field on every click, and the dialog stays open here
                // whatever doPay returns.
                payWay = new AliPayWayImpl(activity);
                payWay.doPay(billingOrderId, onPayListener);
            }
        });

        buttonWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWay = new WxPayWayImpl(activity);
                // The dialog closes only when doPay returns true; on false it stays open so the
                // player can choose again.
                if(payWay.doPay(billingOrderId, onPayListener)){
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void initTopButtonClick() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayListener.onCancel();
                BaseDialog.dismissAll();
            }
        };
        findViewById(ResKit.getId("btn_back")).setOnClickListener(onClickListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any event carrying the back key code reports a cancel and dismisses, and the event still
        // goes on to the base handling afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            onPayListener.onCancel();
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }
}
