/*
 * Answers how many messages are unread. The count is a boxed Integer, so it may be null rather
 * than 0.
 */
package com.tallavia.guitarmusic.bean;

import java.io.Serializable;

public class MessageNotRead implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
