/*
 * Carries a phone number and a captcha to be checked before a forgotten password is reset. Both
 * are unchecked strings and may be null.
 */
package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

public class ForgetValidateRequestDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String phone;
    private String captcha;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
