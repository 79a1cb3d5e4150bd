/*
 * Declares the app's custom JPush message permission name as a string constant.
 */
package com.tallavia.guitarmusic;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.tallavia.guitarmusic.permission.JPUSH_MESSAGE" ;
  }
}
