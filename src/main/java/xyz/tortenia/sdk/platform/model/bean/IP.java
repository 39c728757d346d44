/*
 * Holds three string values passed in at construction and offers only getters and toString; no
 * parsing or checks are done.
 */
package xyz.tortenia.sdk.platform.model.bean;

public class IP {

    private final String cip;
    private final String cid;
    private final String cname;

    public IP(String cip, String cid, String cname) {
        this.cip = cip;
        this.cid = cid;
        this.cname = cname;
    }

    public String getCip() {
        return cip;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    @Override
    public String toString() {
        return "IP{" +
                "cip='" + cip + '\'' +
                ", cid='" + cid + '\'' +
                ", cname='" + cname + '\'' +
                '}';
    }
}
