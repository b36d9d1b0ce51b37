package com.wt.peidu.core;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class  PDStudentReqManager {

    public void login(RequestParams prarams, TextHttpResponseHandler aHandler){
        Log.d("登录接口", "登陆链接 = " + PDReqURLProtocol.LOGIN);
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.LOGIN, prarams, aHandler);
    }

    public void register(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.REGISTER, prarams, aHandler);
    }

    public void getTeacherList(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.TEACHER_LIST, prarams, aHandler);
    }

    public void getBoardDate(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.BOARD_DATE, prarams, aHandler);
    }

    public void getClassRoomUser(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.CLASSROOM_USER, prarams, aHandler);
    }
    public void saveUser(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.SAVE_USER, prarams, aHandler);
    }

    public void getDict(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.DICT, prarams, aHandler);
    }

    public void getRechargePackageOnline(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.GOODS, prarams, aHandler);
    }

    public void getRoomDate(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.ROOM_DATE, prarams, aHandler);
    }

    public void modifyPassWord(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.MODIFY_PASSWORD, prarams, aHandler);
    }

    public void setUserInfo(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.SET_USE_INFO, prarams, aHandler);
    }

    public void logout(TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.LOGOUT, aHandler);
    }

    public void confirmOrder(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.CONFIRM_ORDER, prarams, aHandler);
    }
    public void updateTeacherStatus(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.UPDATE_TEACHER_STATUS, prarams, aHandler);
    }
    public void forgetPassword(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.FORGET_PASSWORD, prarams, aHandler);
    }
    public void getLeftTime(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.LEFT_TIME, prarams, aHandler);
    }
    public void getUsedTime(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.USED_TIME, prarams, aHandler);
    }
    public void updatePayStatus(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.PAY_STATUS, prarams, aHandler);
    }
    public void getOrder(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.ORDER_LIST, prarams, aHandler);
    }
    public void evaluation(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.EVALUATION, prarams, aHandler);
    }
    public void getAnswerRecord(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.ANSWER_LIST, prarams, aHandler);
    }
    public void addQuestionNote(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.QUESTION_NOTE, prarams, aHandler);
    }
    public void getQuestionNote(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.GET_QUESTION_NOTE, prarams, aHandler);
    }
    public void updateApp(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.UPDATE, prarams, aHandler);
    }
    public void getLoopPicture(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.LOOP_PICTURE, prarams, aHandler);
    }
    public void feedBack(RequestParams prarams, TextHttpResponseHandler aHandler){
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.FEED_BACK, prarams, aHandler);
    }
    public void getTeacherStatus(RequestParams params, TextHttpResponseHandler aHandler) {
        PDGlobal.getAsyncHttpClient().post(PDReqURLProtocol.CHECK_TEACHER_STATUS, params, aHandler);
    }
}
