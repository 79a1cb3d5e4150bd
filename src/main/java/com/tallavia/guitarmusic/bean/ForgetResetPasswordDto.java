/*
 * Carries the step that sets a new password after a forgotten one: the reset id, the same field
 * ForgetValidateReturnDto holds, and the new password as plain text.
 */
package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

public class ForgetResetPasswordDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String resetId;
    private String password;

    public String getResetId() {
        return resetId;
    }

    public void setResetId(String resetId) {
        this.resetId = resetId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
