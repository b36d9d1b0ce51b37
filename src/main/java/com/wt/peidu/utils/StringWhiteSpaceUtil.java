package com.wt.peidu.utils;

public class StringWhiteSpaceUtil {

    /** Any kind of space, full-width and non-breaking ones included. */
    public static boolean checkIsWhiteSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
