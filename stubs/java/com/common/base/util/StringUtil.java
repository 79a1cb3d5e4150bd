/*
 * Stand-in for a shared utility library of the maker's (com.common.base), which no registry
 * serves: the member this project calls.
 */
package com.common.base.util;

public class StringUtil {
    /** Whether the text is null or has nothing but white space. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
