/*
 * Holds one stored account: its numeric open id, platform token, phone number, binding and
 * verification flags, last login time and a further status flag. It has an empty constructor and a
 * full constructor. Three setters return this so calls can be chained; the rest return void.
 */
package xyz.tortenia.sdk.official.model.db;

@SuppressWarnings("all")
public class AccountBean {
    /**
     * 用户ID(第三方ID)
     */
    private int openId;
    /**
     * Token(验证平台)
     */
    private String openToken;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 是否绑定手机号
     */
    private boolean isBindPhone;
    /**
     * 是否实名认证
     */
    private boolean isBindIdCard;
    /**
     * 是否防沉迷
     */
    private boolean isWallow;

    /**
     * A raw long; no unit or epoch is set anywhere here.
     */
    private long lastLoginDate;

    private boolean istwelveStatus;


    public AccountBean() {

    }

    /**
     * The arguments are assigned in declaration order, with lastLoginDate passed before
     * istwelveStatus.
     */
    public AccountBean(int openId, String openToken, String phone, boolean isBindPhone, boolean isBindIdCard, boolean isWallow, long lastLoginDate, boolean istwelveStatus) {
        this.openId = openId;
        this.openToken = openToken;
        this.phone = phone;
        this.isBindPhone = isBindPhone;
        this.isBindIdCard = isBindIdCard;
        this.isWallow = isWallow;
        this.lastLoginDate = lastLoginDate;
        this.istwelveStatus = istwelveStatus;
    }


    /**
     * The accessor has the same name as the field and no separate "is" prefix.
     */
    public boolean istwelveStatus() {
        return istwelveStatus;
    }

    public void setIstwelveStatus(boolean istwelveStatus) {
        this.istwelveStatus = istwelveStatus;
    }

    public int getOpenId() {
        return openId;
    }

    public void setOpenId(int openId) {
        this.openId = openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(long lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    /**
     * Returns this for chaining, as do setBindIdCard and setWallow.
     */
    public AccountBean setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
        return this;
    }

    public boolean isBindIdCard() {
        return isBindIdCard;
    }

    public AccountBean setBindIdCard(boolean bindIdCard) {
        isBindIdCard = bindIdCard;
        return this;
    }

    public boolean isWallow() {
        return isWallow;
    }

    public AccountBean setWallow(boolean wallow) {
        isWallow = wallow;
        return this;
    }

    /**
     * Lists every field, token and phone included, and puts istwelveStatus before lastLoginDate,
     * the reverse of their declaration order.
     */
    @Override
    public String toString() {
        return "AccountBean{" +
                "openId=" + openId +
                ", openToken='" + openToken + '\'' +
                ", phone='" + phone + '\'' +
                ", isBindPhone=" + isBindPhone +
                ", isBindIdCard=" + isBindIdCard +
                ", isWallow=" + isWallow +
                ", istwelveStatus=" + istwelveStatus +
                ", lastLoginDate=" + lastLoginDate +
                '}';
    }
}
