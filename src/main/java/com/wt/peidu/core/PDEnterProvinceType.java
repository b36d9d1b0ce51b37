/*
 * Three distinct int codes, 0 to 2: REGISTER, MODIFY and ONE.
 */
package com.wt.peidu.core;

public class PDEnterProvinceType {
    public static final int REGISTER = 0;
    public static final int MODIFY = 1;
    public static final int ONE = 2;
}
