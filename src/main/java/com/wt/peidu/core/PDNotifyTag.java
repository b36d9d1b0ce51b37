/*
 * Nineteen string constants, each a distinct four-digit code. The codes don't follow declaration
 * order (SEX is 1038, BIRTHDAY 1040), so a new tag must take a code that no existing one uses.
 */
package com.wt.peidu.core;

public class PDNotifyTag {
    public static final String POP_DISMISS="1001";
    public static final String STUDENT_ASK_STATUS="1003";
    public static final String START_CLASS="1009";
    public static final String FINISH_CLASS_ROOM="1031";
    public static final String GRADE_SELECT="1032";
    public static final String FINISH_TUTOR="1026";
    public static final String NICK_NAME="1033";
    public static final String NAME="1034";
    public static final String SCHOOL="1035";
    public static final String QQ="1036";
    public static final String HEAD_STUDENT="1037";
    public static final String BIRTHDAY="1040";
    public static final String SEX="1038";
    public static final String GRADE="1039";
    public static final String SHOW_LEFT="1041";
    public static final String CLASS_ROOM_COUNT="1042";
    /**
     * USER_PHOTO and ZONE_DONE sit in the 1100 range, apart from the 10xx codes.
     */
    public static final String USER_PHOTO="1101";
    public static final String ZONE_DONE="1100";
    public static final String UPDATE_VIP="1043";
}
