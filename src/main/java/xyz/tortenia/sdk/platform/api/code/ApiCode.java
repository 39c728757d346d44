/*
 * Capability identifiers with fixed int codes 0 to 4; getCode and valueOf(int) convert between the
 * two forms.
 */
package xyz.tortenia.sdk.platform.api.code;

public enum ApiCode {
    LOGOUT(0),SWITCH_USER(1),
    USER_CENTER(2),SERVICE_CENTER(3),SHARE(4);
    private final int code;
    ApiCode(int i) {
        this.code = i;
    }
    public int getCode() {
        return code;
    }

    public static ApiCode valueOf(int code) {
        switch (code) {
            case 0: return LOGOUT;
            case 1: return SWITCH_USER;
            case 2: return USER_CENTER;
            case 4: return SHARE;
            // Code 3 and any unknown int, such as 7 or -1, land here and yield SERVICE_CENTER
            // instead of throwing.
            default: return SERVICE_CENTER;
        }
    }
}
