/*
 * Holds the eight configuration strings of one config reply, each behind a getter and setter pair.
 * There is no constructor and no defaults, so an instance starts with every field null and any
 * field that is never set stays null.
 */
package com.torsavio.module.rpc.response.driver;

/**
 * Reply of v1/config: agreement and page links and the service phone numbers.
 */
public class AppConfigResponse {
    /**
     * agreement through invite are the six link fields, and experiencePhone and safePhone are the
     * two phone numbers. The numbers are kept as strings, so leading zeros and separators are not
     * lost.
     */
    private String agreement;
    private String privacy;
    private String helpCenter;
    private String withdrawalRules;
    private String register;
    private String invite;
    private String experiencePhone;
    private String safePhone;

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getHelpCenter() {
        return helpCenter;
    }

    public void setHelpCenter(String helpCenter) {
        this.helpCenter = helpCenter;
    }

    public String getWithdrawalRules() {
        return withdrawalRules;
    }

    public void setWithdrawalRules(String withdrawalRules) {
        this.withdrawalRules = withdrawalRules;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public String getExperiencePhone() {
        return experiencePhone;
    }

    public void setExperiencePhone(String experiencePhone) {
        this.experiencePhone = experiencePhone;
    }

    public String getSafePhone() {
        return safePhone;
    }

    public void setSafePhone(String safePhone) {
        this.safePhone = safePhone;
    }
}
