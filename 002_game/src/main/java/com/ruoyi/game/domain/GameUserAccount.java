/*
 * Holds one row of game_user_account: the registration account and password, a secret key, the
 * real-name verification state and time, and a delete flag. Plain getters and setters expose these
 * fields. Equals, hashCode and toString are written out by hand over the same seven fields
 * declared here. Equality and hashing both read the fields through the getters, so they agree on
 * which values count. Values inherited from BaseEntity take no part in either.
 */
package com.ruoyi.game.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.ruoyi.common.core.web.domain.BaseEntity;

import java.util.Date;

/**
 * 用户账号管理对象 game_user_account
 */
public class GameUserAccount extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** 用户id */
    private Long Id;

    /** 注册账号 */
    private String userRegisterAccount;

    /** 注册密码 */
    private String userRegisterPassword;

    /** 密钥 */
    private String secretKey;

    /** 实名认证状态(0已验证1未验证) */
    private Integer authenticationState;

    /** 实名认证时间 */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date authenticationTime;

    /** 删除标志（0代表删除，1代表未删除） */
    private String delFlag;

    /**
     * The field is spelled Id, but the accessor pair is getId and setId, so bean tools see the
     * property as id.
     */
    public Long getId()
    {
        return Id;
    }

    public String getUserRegisterAccount()
    {
        return userRegisterAccount;
    }

    public String getUserRegisterPassword()
    {
        return userRegisterPassword;
    }

    public String getSecretKey()
    {
        return secretKey;
    }

    public Integer getAuthenticationState() { return authenticationState; }

    public Date getAuthenticationTime() { return authenticationTime; }

    public String getDelFlag() { return delFlag; }

    public void setId(Long Id)
    {
        this.Id = Id;
    }

    public void setUserRegisterAccount(String userRegisterAccount)
    {
        this.userRegisterAccount = userRegisterAccount;
    }

    public void setUserRegisterPassword(String userRegisterPassword)
    {
        this.userRegisterPassword = userRegisterPassword;
    }

    public void setSecretKey(String secretKey)
    {
        this.secretKey = secretKey;
    }

    public void setAuthenticationState(Integer authenticationState) { this.authenticationState = authenticationState; }

    /**
     * The setter repeats the field's pattern, so Jackson parses incoming text of the form
     * year-month-day hour:minute:second through it.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    public void setAuthenticationTime(Date authenticationTime) { this.authenticationTime = authenticationTime; }

    public void setDelFlag(String delFlag) { this.delFlag = delFlag; }

    /**
     * Returns true for the same instance and false for null or any object that is not a
     * GameUserAccount. Otherwise it compares the seven fields one by one and stops at the first
     * mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GameUserAccount)) return false;
        final GameUserAccount other = (GameUserAccount) o;
        // Asks the other object to confirm the match as well, so a subclass that overrides
        // canEqual keeps the relation symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$Id = this.getId();
        final Object other$Id = other.getId();
        // A null here matches only a null there; when this side is non-null, its equals method
        // decides.
        if (this$Id == null ? other$Id != null : !this$Id.equals(other$Id)) return false;
        final Object this$authenticationState = this.getAuthenticationState();
        final Object other$authenticationState = other.getAuthenticationState();
        if (this$authenticationState == null ? other$authenticationState != null : !this$authenticationState.equals(other$authenticationState))
            return false;
        final Object this$userRegisterAccount = this.getUserRegisterAccount();
        final Object other$userRegisterAccount = other.getUserRegisterAccount();
        if (this$userRegisterAccount == null ? other$userRegisterAccount != null : !this$userRegisterAccount.equals(other$userRegisterAccount))
            return false;
        final Object this$userRegisterPassword = this.getUserRegisterPassword();
        final Object other$userRegisterPassword = other.getUserRegisterPassword();
        if (this$userRegisterPassword == null ? other$userRegisterPassword != null : !this$userRegisterPassword.equals(other$userRegisterPassword))
            return false;
        final Object this$secretKey = this.getSecretKey();
        final Object other$secretKey = other.getSecretKey();
        if (this$secretKey == null ? other$secretKey != null : !this$secretKey.equals(other$secretKey))
            return false;
        final Object this$authenticationTime = this.getAuthenticationTime();
        final Object other$authenticationTime = other.getAuthenticationTime();
        if (this$authenticationTime == null ? other$authenticationTime != null : !this$authenticationTime.equals(other$authenticationTime))
            return false;
        final Object this$delFlag = this.getDelFlag();
        final Object other$delFlag = other.getDelFlag();
        if (this$delFlag == null ? other$delFlag != null : !this$delFlag.equals(other$delFlag))
            return false;
        return true;
    }

    /**
     * A subclass that adds state can override this to refuse equality with plain GameUserAccount
     * objects.
     */
    protected boolean canEqual(Object other) {
        return other instanceof GameUserAccount;
    }

    /**
     * Folds in the same seven fields that equals compares, so accounts that are equal always get
     * the same hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $Id = this.getId();
        // Each step multiplies the running result by 59 and adds the field's hash, using 43 for
        // null. For example, a null Id gives 1*59+43 = 102, and a following null state gives
        // 102*59+43 = 6061. Int overflow on later steps simply wraps around.
        result = result * PRIME + ($Id == null ? 43 : $Id.hashCode());
        final Object $authenticationState = this.getAuthenticationState();
        result = result * PRIME + ($authenticationState == null ? 43 : $authenticationState.hashCode());
        final Object $userRegisterAccount = this.getUserRegisterAccount();
        result = result * PRIME + ($userRegisterAccount == null ? 43 : $userRegisterAccount.hashCode());
        final Object $userRegisterPassword = this.getUserRegisterPassword();
        result = result * PRIME + ($userRegisterPassword == null ? 43 : $userRegisterPassword.hashCode());
        final Object $secretKey = this.getSecretKey();
        result = result * PRIME + ($secretKey == null ? 43 : $secretKey.hashCode());
        final Object $authenticationTime = this.getAuthenticationTime();
        result = result * PRIME + ($authenticationTime == null ? 43 : $authenticationTime.hashCode());
        final Object $delFlag = this.getDelFlag();
        result = result * PRIME + ($delFlag == null ? 43 : $delFlag.hashCode());
        return result;
    }
    /**
     * Builds the class name followed by every field as name=value, in declared order; null fields
     * print as null.
     */
    public String toString() {
        return "GameUserAccount(Id=" + this.getId() + ", userRegisterAccount=" + this.getUserRegisterAccount() + ", userRegisterPassword=" + this.getUserRegisterPassword() + ", secretKey=" + this.getSecretKey() + ", authenticationState=" + this.getAuthenticationState() + ", authenticationTime=" + this.getAuthenticationTime() + ", delFlag=" + this.getDelFlag() + ")";
    }

}
