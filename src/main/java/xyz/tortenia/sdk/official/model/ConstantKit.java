/*
 * WeChat Pay constants: a request code, plus result values for success, cancel and failure.
 */
package xyz.tortenia.sdk.official.model;

public interface ConstantKit {

    int WX_PAY_REQUEST_CODE = 10000;

    /**
     * 成功
     */
    int WX_PAY_RESULT_OK = 0;
    /**
     * 取消
     */
    int WX_PAY_RESULT_CANCEL = 1;
    /**
     * 失败
     */
    int WX_PAY_RESULT_FAILED = -1;

}
