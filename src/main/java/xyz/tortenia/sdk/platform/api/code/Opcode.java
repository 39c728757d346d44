/*
 * Immutable result descriptor holding an operation number, an error code where 0 means success in
 * OpcodeList, and a message.
 */
package xyz.tortenia.sdk.platform.api.code;

public class Opcode {
    private final int opcode;
    private final int errorCode;
    private final String msg;

    /**
     * The constructor is package-private, so only code in this package, such as OpcodeList, can
     * create instances.
     */
    Opcode(int opcode, int errorCode, String msg) {
        this.opcode = opcode;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getOpcode() {
        return opcode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "OpcodeEntity{" +
                "opcode=" + opcode +
                ", errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                '}';
    }
}
