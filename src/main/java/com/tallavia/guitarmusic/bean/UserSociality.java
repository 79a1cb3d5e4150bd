/*
 * Describes another user's relation to the session's user: that user as an object and as an id,
 * and how the two follow each other as CARE_HIM, CARE_ME or CARE_BOTH. The status is null when
 * unset, since the enum has no value for no follow.
 */
package com.tallavia.guitarmusic.bean;

import com.sltz.base.bean.Identity;

public class UserSociality extends Identity {
    private static final long serialVersionUID = 1L;
    private User relationUser;
    private Long relationUserId;
    private RelationStatus relationStatus;

    public User getRelationUser() {
        return relationUser;
    }

    public void setRelationUser(User relationUser) {
        this.relationUser = relationUser;
    }

    public Long getRelationUserId() {
        return relationUserId;
    }

    public void setRelationUserId(Long relationUserId) {
        this.relationUserId = relationUserId;
    }

    public RelationStatus getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(RelationStatus relationStatus) {
        this.relationStatus = relationStatus;
    }
}
