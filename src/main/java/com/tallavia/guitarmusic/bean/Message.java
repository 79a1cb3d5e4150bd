/*
 * Holds one message to a user: its text, creation date, read flag, and what it links to. The link
 * is a pair of fields, linkType naming BLOG or USER and linkId giving an id, so the two are meant
 * to be set together.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;
import com.tallavia.guitarmusic.core.MessageLinkType;
import java.util.Date;

public class Message extends Identity {
    private static final long serialVersionUID = 1L;
    private String content;
    private Date createDate;
    private Long linkId;
    private MessageLinkType linkType;
    /**
     * A boxed Boolean, so null means the read state is unknown, not that the message is unread.
     */
    private Boolean read;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    public MessageLinkType getLinkType() {
        return linkType;
    }

    public void setLinkType(MessageLinkType linkType) {
        this.linkType = linkType;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }
}
