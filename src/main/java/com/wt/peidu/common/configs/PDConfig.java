/*
 * Holds the app's server settings in static fields that are filled while the class initializes.
 * The first static block takes the payment, host, key-path, deal and FTP values from the branch
 * that matches CURRENT_SERVER. The later block then replaces HOST, FTP_ADDRESS and the conference
 * URL with the peidu.host system property when it is set. PDNetworkConfigs and PDReqURLProtocol
 * build their URLs from these fields, so they see the values as both blocks leave them.
 */
package com.wt.peidu.common.configs;

public class PDConfig {
    public static final String ROOT_PATH = "Tutor";
    public static boolean Client_Debug = false;
    /**
     * Only the static block below reads this, and it does so once, at class initialization;
     * assigning another value afterwards changes none of the addresses already chosen.
     */
    public static WServerConnection CURRENT_SERVER = WServerConnection.MainServer;
    public static String PAY_URL;
    public static String PAY_BANK_URL;
    public static String HOST;
    public static String RSA_KEY_PATH;
    public static String DEAL_IP;
    public static String FTP_ADDRESS;
    public static String FTP_USERNAME;
    public static String FTP_PASSWORD;
    public static int FTP_PORT;
    // 课堂的会议服务器（管理接口地址、服务ID与密钥）
    public static String CONFERENCE_MANAGER_URL = "https://conference.tutorapp.example:3004/";
    public static String CONFERENCE_SERVICE_ID = "YOUR_SERVICE_ID";
    public static String CONFERENCE_SERVICE_KEY = "YOUR_SERVICE_KEY";

    public enum WServerConnection{
        MainServer,
        TestServer,
    }
    static{
        // Java runs static initializers in source order, so the conference defaults above are
        // already set here, and the LOCAL_HOST block further down can still overwrite what this
        // block assigns.
        if(CURRENT_SERVER == WServerConnection.MainServer){
            PAY_URL = "http://www.tutorapp.example/pay_ok?";
            PAY_BANK_URL = "http://www.tutorapp.example/pay_bankbuy?";
            HOST = "server.tutorapp.example";
            RSA_KEY_PATH = "/var/www/html/key/";
            DEAL_IP = "http://agent.payagent.example/transServlet";
            FTP_ADDRESS = "ftp.tutorapp.example";
            FTP_USERNAME = "YOUR_FTP_USERNAME";
            FTP_PASSWORD = "YOUR_FTP_PASSWORD";
            FTP_PORT = 3308;
        }else if(CURRENT_SERVER == WServerConnection.TestServer){
            PAY_URL = "http://t.tutorapp.example/pay_ok?";
            PAY_BANK_URL = "http://t.tutorapp.example/pay_bankbuy?";
            HOST = "203.0.113.10";
            RSA_KEY_PATH = "/var/www/html/key/";
            DEAL_IP = "http://testagent.payagent.example/queryServlet";
            FTP_ADDRESS = "203.0.113.10";
            FTP_USERNAME = "YOUR_FTP_USERNAME";
            FTP_PASSWORD = "YOUR_FTP_PASSWORD";
            FTP_PORT = 3308;
        } else {
            PAY_URL = "http://t.tutorapp.example/pay_ok?";
            PAY_BANK_URL = "http://t.tutorapp.example/pay_bankbuy?";
            HOST = "localhost";
            RSA_KEY_PATH = "E:\\key\\";
            DEAL_IP = "http://testagent.payagent.example/queryServlet";
            FTP_ADDRESS = "203.0.113.10";
            FTP_USERNAME = "YOUR_FTP_USERNAME";
            FTP_PASSWORD = "YOUR_FTP_PASSWORD";
            FTP_PORT = 3308;
        }
    }

    /**
     * This machine's address for a run on it (-Dpeidu.host=127.0.0.1): every server the app uses is
     * then looked for there. Without it the addresses above stay.
     */
    public static final String LOCAL_HOST = System.getProperty("peidu.host");

    static {
        if (LOCAL_HOST != null) {
            HOST = LOCAL_HOST;
            FTP_ADDRESS = LOCAL_HOST;
            CONFERENCE_MANAGER_URL = "http://" + LOCAL_HOST + ":3004/";
        }
    }
}
