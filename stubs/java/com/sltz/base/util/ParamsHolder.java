/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

/** Switches the server hands the app at its start. */
public class ParamsHolder {
    /** Whether ads are switched off. */
    public static boolean isAdvClose;
}
