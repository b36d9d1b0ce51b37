package com.wt.peidu.utils;

public class ChineseStringUtil {

    /** True when the name is not empty and every character is a Chinese character. */
    public static boolean checkNameChinese(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        for (char c : name.toCharArray()) {
            if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
                return false;
            }
        }
        return true;
    }
}
