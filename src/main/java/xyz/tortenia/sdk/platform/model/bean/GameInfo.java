/*
 * Mutable holder for the logged-in user and current game role, filled through chained setters that
 * each return this. setUserId clears the role identity fields before storing the new user, so the
 * user must be set before the role fields. toJson builds the role payload from the getters, and
 * toString gives a labeled multi-line dump for logs.
 */
package xyz.tortenia.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏内角色信息
 */
public class GameInfo {

    /**
     * Neither newUser, binding nor the two tokens are written by toJson.
     */
    private boolean newUser;
    private boolean binding;
    private String channelToken;
    private String billingToken;
    private String openId;
    private String userId;
    private String roleId;
    private String roleName;
    private String roleType;
    private int roleGender;
    /**
     * An int in this class, so toJson writes it as a number, not a string.
     */
    private int serverId;
    private String serverName;
    private String partyId;
    private String partyName;
    private int balance;
    private int vipLevel;
    private int roleLevel;
    /**
     * A long with no unit conversion here; toJson writes it as given.
     */
    private long roleCreateTime;

    public String getChannelToken() {
        return channelToken;
    }

    /**
     * Every setter returns this for chaining; only setUserId has a side effect.
     */
    public GameInfo setChannelToken(String channelToken) {
        this.channelToken = channelToken;
        return this;
    }

    public String getBillingToken() {
        return billingToken;
    }

    public GameInfo setBillingToken(String billingToken) {
        this.billingToken = billingToken;
        return this;
    }

    /**
     * 用户openId
     */
    public String getOpenId() {
        return openId;
    }

    public GameInfo setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    /**
     * CP用户ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Clears roleId, roleName, roleType and roleGender first, so setRoleId("r1").setUserId("u1")
     * leaves roleId null, while setUserId("u1").setRoleId("r1") keeps it.
     */
    public GameInfo setUserId(String userId) {
        reset();
        this.userId = userId;
        return this;
    }

    /**
     * 角色ID
     */
    public String getRoleId() {
        return roleId;
    }

    public GameInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    /**
     * 角色名称
     */
    public String getRoleName() {
        return roleName;
    }

    public GameInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    /**
     * 角色类型
     */
    public String getRoleType() {
        return roleType;
    }

    public GameInfo setRoleType(String roleType) {
        this.roleType = roleType;
        return this;
    }

    /**
     * 角色性别
     */
    public int getRoleGender() {
        return roleGender;
    }

    public GameInfo setRoleGender(int roleGender) {
        this.roleGender = roleGender;
        return this;
    }

    /**
     * 服务器ID
     */
    public int getServerId() {
        return serverId;
    }

    public GameInfo setServerId(int serverId) {
        this.serverId = serverId;
        return this;
    }

    /**
     * 服务器名字
     */
    public String getServerName() {
        return serverName;
    }

    public GameInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    /**
     * 用户所在工会ID
     */
    public String getPartyId() {
        return partyId;
    }

    public GameInfo setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    /**
     * 用户所在工会名字
     */
    public String getPartyName() {
        return partyName;
    }

    public GameInfo setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    /**
     * 金币、元宝
     */
    public int getBalance() {
        return balance;
    }

    public GameInfo setBalance(int balance) {
        this.balance = balance;
        return this;
    }

    /**
     * 角色当前vip等级
     */
    public int getVipLevel() {
        return vipLevel;
    }

    public GameInfo setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    /**
     * 用户角色等级
     *
     * @return roleLevel
     */
    public int getRoleLevel() {
        return roleLevel;
    }

    public GameInfo setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    /**
     * 角色创建时间
     *
     * @return roleCreateTime
     */
    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public GameInfo setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
        return this;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public GameInfo setNewUser(boolean newUser) {
        this.newUser = newUser;
        return this;
    }

    public boolean isBinding() {
        return binding;
    }

    public GameInfo setBinding(boolean binding) {
        this.binding = binding;
        return this;
    }

    /**
     * Server, party, balance, VIP level, role level, creation time, tokens and openId are kept;
     * only the four role identity fields are cleared.
     */
    private void reset() {
        roleId = null;
        roleName = null;
        roleType = null;
        roleGender = 0;
    }

    /**
     * Shows billingToken under the label "Token" but leaves channelToken out.
     */
    @Override
    public String toString() {
        return "\n"
                + "Token:" + billingToken + "\n"
                + "新注册用户:" + newUser + "\n"
                + "绑定手机:" + binding + "\n"
                + "渠道用户ID(openId):" + openId + "\n"
                + "用户ID(userId):" + userId + "\n"
                + "角色ID(roleId):" + roleId + "\n"
                + "角色名称(roleName):" + roleName + "\n"
                + "角色类型(roleType):" + roleType + "\n"
                + "角色性别(roleGender):" + roleGender + "\n"
                + "服务器ID(serverId):" + serverId + "\n"
                + "服务器名称(serverName):'" + serverName + "\n"
                + "工会、组织ID(partyId):" + partyId + "\n"
                + "工会组织名称(partyName):" + partyName + "\n"
                + "金币、元宝(balance):" + balance + "\n"
                + "VIP等级(vipLevel):" + vipLevel + "\n"
                + "角色等级(roleLevel):" + roleLevel + "\n"
                + "角色创建时间(roleCreateTime):" + roleCreateTime + "\n";
    }

    /**
     * JSONObject.put with a null value removes the key, so unset string fields such as roleId
     * right after setUserId are missing from the output, while int and long fields are always
     * written, with 0 when unset.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject roleInfo = new JSONObject();
        roleInfo.put("openId", getOpenId());
        roleInfo.put("userId", getUserId());
        roleInfo.put("roleId", getRoleId());
        roleInfo.put("roleName", getRoleName());
        roleInfo.put("roleType", getRoleType());
        roleInfo.put("roleGender", getRoleGender());
        roleInfo.put("serverId", getServerId());
        roleInfo.put("serverName", getServerName());
        roleInfo.put("partyId", getPartyId());
        roleInfo.put("partyName", getPartyName());
        roleInfo.put("balance", getBalance());
        roleInfo.put("vipLevel", getVipLevel());
        roleInfo.put("roleLevel", getRoleLevel());
        roleInfo.put("roleCreateTime", getRoleCreateTime());
        return roleInfo;
    }

}
