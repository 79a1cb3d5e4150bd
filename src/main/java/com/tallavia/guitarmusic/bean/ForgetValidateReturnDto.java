/*
 * Holds the reset id that a ForgetResetPasswordDto later sends back with the new password.
 */
package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

public class ForgetValidateReturnDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String resetId;

    public String getResetId() {
        return resetId;
    }

    public void setResetId(String resetId) {
        this.resetId = resetId;
    }
}
