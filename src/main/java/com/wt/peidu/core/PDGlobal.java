/*
 * Keeps app-wide state in static fields: the signed-in student and user, the subject and grade
 * maps, the teacher, grade and loop-picture lists, and a read-only flag, each replaced whole by
 * its setter. The HTTP client and PDStudentReqManager are built on first request and then reused,
 * so every call made through the manager shares one AsyncHttpClient. Two helpers read the
 * installed version code and an app type from resources.
 */
package com.wt.peidu.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpClient;
import com.wt.peidu.R;
import com.wt.peidu.model.PDStudent;
import com.wt.peidu.model.PDTeacher;
import com.wt.peidu.model.PDUser;

import java.util.List;
import java.util.Map;

public class PDGlobal {
    private static PDStudent STUDENT;
    private static PDUser USER;
    private static AsyncHttpClient ASYNC_HTTPCLIENT;
    private static PDStudentReqManager STUDENT_REQ_MANAGER;
    /**
     * Starts true and stays true until setReadOnlyStatus is called.
     */
    private static boolean READ_ONLY_STATUS = true;
    /**
     * These are stored as raw lists, so the typed getters below hand them out unchecked; an
     * element of another type fails only where it is read as PDTeacher or String.
     */
    private static List TEACHER_LIST;
    private static List GRADE_LIST;
    private static Map<String, String> SUBJECT_MAP;

    public static Map<String, String> getSubjectMap() {
        return SUBJECT_MAP;
    }

    public static void setSubjectMap(Map<String, String> subjectMap) {
        SUBJECT_MAP = subjectMap;
    }

    private static Map<String, String> GRADE_MAP;

    public static Map<String, String> getGradeMap() {
        return GRADE_MAP;
    }

    public static void setGradeMap(Map<String, String> gradeMap) {
        GRADE_MAP = gradeMap;
    }

    /**
     * Returns null until setStudent has stored a student.
     */
    public static PDStudent getStudent() {
        return STUDENT;
    }

    public static void setStudent(PDStudent student) {
        STUDENT = student;
    }

    public static PDUser getUser() {
        // Never returns null: the first read, or the first read after setUser(null), creates an
        // empty PDUser and keeps it.
        if(USER == null) USER = new PDUser();
        return USER;
    }

    public static void setUser(PDUser user) {
        USER = user;
    }

    public static AsyncHttpClient getAsyncHttpClient(){
        if(ASYNC_HTTPCLIENT == null){
            ASYNC_HTTPCLIENT = new AsyncHttpClient();
        }
        return ASYNC_HTTPCLIENT;
    }

    public static PDStudentReqManager getStudentReqManager(){
        if(STUDENT_REQ_MANAGER == null)
            STUDENT_REQ_MANAGER = new PDStudentReqManager();
        return STUDENT_REQ_MANAGER;
    }

    public static void setReadOnlyStatus(boolean readOnlyStatus) {
        READ_ONLY_STATUS = readOnlyStatus;
    }

    public static boolean getReadOnlyStatus() {
        return READ_ONLY_STATUS;
    }

    public static void setTeacherList(List teacherList) {
        TEACHER_LIST = teacherList;
    }

    public static List<PDTeacher> getTeacherList() {
        return TEACHER_LIST;
    }

    public static void setGradeList(List gradeList) {
        GRADE_LIST = gradeList;
    }

    public static List<String> getGradeList() {
        return GRADE_LIST;
    }

    public static int getVersionCode(Context context) {
        int versioncode = 0;
        try {
            // Flag 0 asks for only the basic package info; versionCode is the installed value.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // fall back to the version code bundled in resources
            versioncode = context.getResources().getInteger(R.integer.app_versionCode);
        }
        return versioncode;
    }
    public static int getAppType(Context context) {
        // There is no fallback here, so a missing app_type resource makes getInteger throw
        // Resources.NotFoundException.
        return context.getResources().getInteger(R.integer.app_type);
    }


    private static List LOOP_PICTURES;
    public static void setLoopPictures(List loopPictures) {
        LOOP_PICTURES = loopPictures;
    }

    public static List getLoopPictures() {
        return LOOP_PICTURES;
    }
}
