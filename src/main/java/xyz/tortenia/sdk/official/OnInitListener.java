/*
 * Callbacks for SDK setup results, completed logins with account flags, and logouts.
 */
package xyz.tortenia.sdk.official;

public interface OnInitListener {

    void onInit(boolean success, final String msg);

    void onLoginSuccess(AccountType type, final int openId, final String openToken,final boolean isBindPhone, final boolean isBindIdCard, final boolean isWallow,boolean istwelveStatus);

    void onLogout(boolean loginAgain);
}
