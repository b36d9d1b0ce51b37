/*
 * Mutable holder for an area's code and its level type, both kept as plain strings with no checks
 * on their values.
 */
package com.wt.peidu.model;

public class PDArea {
    private String code;
    private String type;//区域级别

    public String getCode() {
        return code;
    }

    public void setCode(String aCode) {
        code = aCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String aType) {
        type = aType;
    }
}
