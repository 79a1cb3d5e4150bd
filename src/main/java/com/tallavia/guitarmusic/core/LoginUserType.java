/*
 * The kind of client logging in; APP is its only value.
 */
package com.tallavia.guitarmusic.core;

public enum LoginUserType {
    APP
}
