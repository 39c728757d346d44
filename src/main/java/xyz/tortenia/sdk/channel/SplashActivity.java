/*
 * Declares a splash activity with an empty body, so all its behavior comes from
 * BaseSplashActivity.
 */
package xyz.tortenia.sdk.channel;

import xyz.tortenia.sdk.platform.ui.activity.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

}
