/*
 * Fixed set of account kinds for saved logins and login callbacks.
 */
package xyz.tortenia.sdk.official;

public enum AccountType {

    GUEST,
    MOBILE,
    QQ,
    WE_CHAT
}
