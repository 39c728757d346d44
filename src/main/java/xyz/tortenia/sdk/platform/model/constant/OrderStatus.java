/*
 * Names the states an order moves through on its way to payment.
 */
package xyz.tortenia.sdk.platform.model.constant;

public enum OrderStatus {
    INIT,

    SUCCESS,

    PAYED,

    HANDING,

    FAILED;
}
