package com.tallavia.guitarmusic.bean;

/**
 * How the session user and another user follow each other.
 */
public enum RelationStatus {
    CARE_HIM, CARE_ME, CARE_BOTH
}
