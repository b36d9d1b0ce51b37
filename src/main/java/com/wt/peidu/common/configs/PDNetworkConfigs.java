/*
 * Derives the base HTTP address and the image-folder URLs from PDConfig in one static block.
 * Client_Debug picks between two hosts, a set peidu.host replaces both, and the four folder URLs
 * are built on PDConfig.FTP_ADDRESS.
 */
package com.wt.peidu.common.configs;

public class PDNetworkConfigs {
    public static String HTTP_ADDRESS;
    public static String PHOTO_TEACHER_HEAD;
    public static final String PHOTO_QUESTION_THUMBNAIL;
    public static final String PHOTO_QUESTION_PICTURE;
    public static final String PHOTO_STUDENT_HEAD;
    public static final String SHARE_LOGO;

    static{
        if(PDConfig.Client_Debug){
            HTTP_ADDRESS = "http://192.168.1.116:8181/tutor";
            PHOTO_TEACHER_HEAD = "http://192.168.1.116:8181";
        } else {
            HTTP_ADDRESS = "https://server.tutorapp.example/tutor";
            PHOTO_TEACHER_HEAD = "https://server.tutorapp.example";
        }
        if (PDConfig.LOCAL_HOST != null) {
            HTTP_ADDRESS = "http://" + PDConfig.LOCAL_HOST + "/tutor";
            PHOTO_TEACHER_HEAD = "http://" + PDConfig.LOCAL_HOST;
        }
        PHOTO_QUESTION_THUMBNAIL = "http://"+ PDConfig.FTP_ADDRESS +"/Tutor/question_thumbnail/";
        PHOTO_QUESTION_PICTURE = "http://"+ PDConfig.FTP_ADDRESS +"/Tutor/board/";
        PHOTO_STUDENT_HEAD = "http://"+ PDConfig.FTP_ADDRESS +"/Tutor/head_student/";
        SHARE_LOGO =  "http://"+ PDConfig.FTP_ADDRESS +"/Tutor/share_logo/";
    }
}
