package com.tallavia.guitarmusic.bean;

/**
 * Which side of the follows a list shows: whom the user follows, or who follows the user.
 */
public enum RelationType {
    CARE, FANS
}
