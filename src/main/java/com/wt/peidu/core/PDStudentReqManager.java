/*
 * Wraps each server call as a method that posts the caller's RequestParams to one fixed URL from
 * PDReqURLProtocol through the shared client from PDGlobal. The reply goes to the caller's
 * TextHttpResponseHandler. Each call returns at once, and the result arrives later through the
 * handler's callbacks. The class holds no state of its own; one instance comes from
 * PDGlobal.getStudentReqManager.
 */
package com.wt.peidu.core;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class  PDStudentReqManager {

    public void login(RequestParams params, TextHttpResponseHandler aHandler){
        // Logs the resolved login URL under a fixed tag before posting, which shows whether the
        // debug, public or peidu.host address is in use.
        Log.d("登录接口", "登陆链接 = " + PDReqURLProtocol.LOGIN);
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.LOGIN, params, aHandler);
    }

    public void register(RequestParams params, TextHttpResponseHandler aHandler){
        // Posts to the "/servlet/validateCodeServlet" path rather than one under "/a/".
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.REGISTER, params, aHandler);
    }

    public void getTeacherList(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.TEACHER_LIST, params, aHandler);
    }

    /**
     * BOARD_DATA targets port 3001 rather than the HTTP_ADDRESS host, so this call can reach a
     * different server from most others here.
     */
    public void getBoardData(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.BOARD_DATA, params, aHandler);
    }

    /**
     * Uses the same "/operateUser" path as getRoomData, but sends it to the HTTP_ADDRESS host;
     * getRoomData goes to port 3001.
     */
    public void getClassRoomUser(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.CLASSROOM_USER, params, aHandler);
    }
    public void saveUser(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.SAVE_USER, params, aHandler);
    }

    /**
     * DICT is also the URL held by RECHARGE_PACKAGE.
     */
    public void getDict(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.DICT, params, aHandler);
    }

    /**
     * Posts to GOODS, the goods list path, and not to RECHARGE_PACKAGE.
     */
    public void getRechargePackageOnline(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.GOODS, params, aHandler);
    }

    public void getRoomData(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.ROOM_DATA, params, aHandler);
    }

    public void modifyPassWord(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.MODIFY_PASSWORD, params, aHandler);
    }

    public void setUserInfo(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.SET_USE_INFO, params, aHandler);
    }

    /**
     * Takes no RequestParams and uses the client's post overload with only a URL and a handler.
     */
    public void logout(TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.LOGOUT, aHandler);
    }

    public void confirmOrder(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.CONFIRM_ORDER, params, aHandler);
    }
    /**
     * Posts to the teacher update path; getTeacherStatus reads from getTeacher under the same
     * prefix.
     */
    public void updateTeacherStatus(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.UPDATE_TEACHER_STATUS, params, aHandler);
    }
    /**
     * Posts to updatePwd, while modifyPassWord posts to modifyPwd.
     */
    public void forgetPassword(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.FORGET_PASSWORD, params, aHandler);
    }
    /**
     * Paired with getUsedTime: both hit sibling paths under "/a/tutor/goodsSnap".
     */
    public void getLeftTime(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.LEFT_TIME, params, aHandler);
    }
    public void getUsedTime(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.USED_TIME, params, aHandler);
    }
    /**
     * Posts to the order update path; getOrder uses the order list path.
     */
    public void updatePayStatus(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.PAY_STATUS, params, aHandler);
    }
    public void getOrder(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.ORDER_LIST, params, aHandler);
    }
    public void evaluation(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.EVALUATION, params, aHandler);
    }
    public void getAnswerRecord(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.ANSWER_LIST, params, aHandler);
    }
    public void addQuestionNote(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.QUESTION_NOTE, params, aHandler);
    }
    public void getQuestionNote(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.GET_QUESTION_NOTE, params, aHandler);
    }
    /**
     * Posts to the update-check path; the handler decides what to do with the reply.
     */
    public void updateApp(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.UPDATE, params, aHandler);
    }
    public void getLoopPicture(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.LOOP_PICTURE, params, aHandler);
    }
    public void feedBack(RequestParams params, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.FEED_BACK, params, aHandler);
    }
    public void getTeacherStatus(RequestParams params, TextHttpResponseHandler aHandler) {
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.CHECK_TEACHER_STATUS, params, aHandler);
    }
}
