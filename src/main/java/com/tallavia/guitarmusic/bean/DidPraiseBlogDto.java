/*
 * Answers whether a blog is praised. The field is a boxed Boolean, so it may also be null.
 */
package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

public class DidPraiseBlogDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Boolean praised;

    public Boolean getPraised() {
        return praised;
    }

    public void setPraised(Boolean praised) {
        this.praised = praised;
    }
}
