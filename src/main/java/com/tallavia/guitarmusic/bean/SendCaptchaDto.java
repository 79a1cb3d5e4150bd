/*
 * Carries the phone number that a captcha is to be sent to; it is not checked here.
 */
package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

public class SendCaptchaDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
