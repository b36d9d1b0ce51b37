/*
 * Builds each server endpoint as a URL constant at class initialization. Most are
 * PDNetworkConfigs.HTTP_ADDRESS plus a path, so they follow Client_Debug and the peidu.host
 * override. BOARD_DATA and ROOM_DATA instead target port 3001 on a fixed host, or on the
 * peidu.host value when it is set. PDStudentReqManager posts to these constants.
 */
package com.wt.peidu.core;

import com.wt.peidu.common.configs.PDConfig;
import com.wt.peidu.common.configs.PDNetworkConfigs;

public class PDReqURLProtocol {
    /**
     * Each constant is computed once from HTTP_ADDRESS; reassigning that non-final field later
     * does not change it.
     */
    public static final String LOGIN = PDNetworkConfigs.HTTP_ADDRESS + "/a/login";
    public static final String REGISTER = PDNetworkConfigs.HTTP_ADDRESS + "/servlet/validateCodeServlet";
    public static final String TEACHER_LIST = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/userTeacher/list";
    public static final String BOARD_DATA = (PDConfig.LOCAL_HOST == null ? "http://203.0.113.20:3001" : "http://" + PDConfig.LOCAL_HOST + ":3001") + "/operateBoard";
    public static final String ROOM_DATA = (PDConfig.LOCAL_HOST == null ? "http://203.0.113.20:3001" : "http://" + PDConfig.LOCAL_HOST + ":3001") + "/operateUser";

    /**
     * Uses the same "/operateUser" path as ROOM_DATA, but on the HTTP_ADDRESS host rather than
     * port 3001.
     */
    public static final String CLASSROOM_USER = PDNetworkConfigs.HTTP_ADDRESS + "/operateUser";
    public static final String SAVE_USER = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/userStudent/save";
    public static final String DICT = PDNetworkConfigs.HTTP_ADDRESS + "/a/sys/dict/list";
    public static final String GOODS = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/goods/list";
    /**
     * Same URL as DICT.
     */
    public static final String RECHARGE_PACKAGE = PDNetworkConfigs.HTTP_ADDRESS + "/a/sys/dict/list";

    /**
     * Both password URLs live under "/a/sys/user": this one at modifyPwd, FORGET_PASSWORD at
     * updatePwd.
     */
    public static final String MODIFY_PASSWORD = PDNetworkConfigs.HTTP_ADDRESS + "/a/sys/user/modifyPwd";
    public static final String SET_USE_INFO = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/userStudent/edit";
    public static final String LOGOUT = PDNetworkConfigs.HTTP_ADDRESS + "/a/logout";
    public static final String CONFIRM_ORDER = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/goodsSnap/save";
    public static final String UPDATE_TEACHER_STATUS = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/userTeacher/update";
    public static final String FORGET_PASSWORD = PDNetworkConfigs.HTTP_ADDRESS + "/a/sys/user/updatePwd";
    public static final String LEFT_TIME = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/goodsSnap/getLeftTime";
    public static final String USED_TIME = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/goodsSnap/getUsedTime";
    /**
     * PAY_STATUS and ORDER_LIST share the "/a/tutor/order" prefix; one ends in update and the
     * other in list.
     */
    public static final String PAY_STATUS = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/order/update";
    public static final String ORDER_LIST = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/order/list";
    public static final String EVALUATION= PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/teacherEvaluation/save";
    public static final String ANSWER_LIST= PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/snapUsed/list";
    public static final String QUESTION_NOTE= PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/studentQuestion/save";
    public static final String GET_QUESTION_NOTE= PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/studentQuestion/list";
    public static final String UPDATE = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/update/check";
    public static final String LOOP_PICTURE= PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/loopPicture/list";
    public static final String FEED_BACK = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/feedback/save";
    public static final String CHECK_TEACHER_STATUS = PDNetworkConfigs.HTTP_ADDRESS + "/a/tutor/userTeacher/getTeacher";
}
