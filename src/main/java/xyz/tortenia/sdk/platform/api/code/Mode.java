/*
 * Three modes declared in the order RELEASE, TEST, DEVELOP, so their ordinals are 0, 1 and 2.
 */
package xyz.tortenia.sdk.platform.api.code;

public enum Mode {
    RELEASE
    , TEST
    , DEVELOP

}
