/*
 * Checks the server for a newer app version and then either prompts for an update or goes on to
 * automatic login. Accepting an update shows a progress dialog and downloads the APK on a
 * background thread. The thread reports progress to mHandler through the shared progress field,
 * and mHandler starts the system installer when the download ends. Automatic login waits 2000 ms,
 * then opens the guide or login screen, or chains requests: login, teacher list, loop pictures,
 * left time, used time. Each step stores its result in PDGlobal before starting the next, and only
 * the last step opens the main screen.
 */
package com.wt.peidu.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.wt.peidu.R;
import com.wt.peidu.model.PDLoopPicture;
import com.wt.peidu.model.PDStudent;
import com.wt.peidu.model.PDTeacher;
import com.wt.peidu.model.PDUpdateInfo;
import com.wt.peidu.ui.actualize.activity.PDGuideActivity;
import com.wt.peidu.ui.actualize.activity.PDLoginActivity;
import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.dialog.PDUpdateDialog;
import com.wt.peidu.ui.actualize.dialog.PDUpdateTipDialog;
import com.wt.peidu.utils.PDShowDialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.vwork.mobile.ui.IVActivity;
import org.vwork.utils.base.VParams;

/**
 * Holds the activity for its whole check-download-login sequence; the mutable fields are shared
 * between the network callbacks, the download thread and mHandler.
 */
public class PDUpdate {
    /**
     * Percentage written by the download thread and read by mHandler when it handles
     * SHOW_PROGRESS; e.g. 512000 of 1024000 bytes gives 50.
     */
    private int progress;// 更新进度
    /**
     * Passed unchanged to every showDialogUpdate call.
     */
    private int status;
    /**
     * Set true just before a download starts; the cancel listener clears it, and the download loop
     * checks it before reading each chunk.
     */
    private boolean interceptFlag;// 用户取消下载
    private IVActivity mIVActivity;// activity
    private boolean mShowToast;
    private PDUpdateInfo mBackInfo;
    public static final String TAG = "PDUpdateInfo";
    private int mAppType;
    /**
     * Cached from the "isLogin" preference when autoLogin runs, then read inside its delayed
     * runnable.
     */
    private boolean mIsLogin;
    private boolean mIsAutoLogin;
    private boolean mIsFirst;

    /**
     * isAutoLogin decides whether autoLogin does anything at all; the other arguments are only
     * stored or logged here.
     */
    public PDUpdate(IVActivity context, boolean showToast, int appType, boolean isAutoLogin) {
        mIVActivity = context;
        mShowToast = showToast;
        mIsAutoLogin = isAutoLogin;
        mAppType = appType;
        Log.d(TAG, "showToast = " + showToast + " appType = " + appType + " isAutoLogin = " + isAutoLogin);
    }

    /**
     * 检查版本更新，无更新时进行自动登录
     *
     * @param atStart 是否为启动时检查
     */
    public void updateApp(final boolean atStart) {
        // Fills the global grade list before the request, so it is set whatever the server
        // answers.
        getGrade();
        RequestParams params = new RequestParams();
        // The installed version code is sent so the server can decide whether a newer build
        // exists.
        params.put("versionCode", PDGlobal.getVersionCode(mIVActivity.getContext()));
        params.put("type", "1");
        Log.d(TAG, "VersionCode = " + PDGlobal.getVersionCode(mIVActivity.getContext()));
        PDGlobal.getStudentReqManager().updateApp(params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d(TAG, "更新成功" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    String key = object.getString("key");
                    // "0" means no update and goes straight to auto-login; "1" carries update
                    // details in "msg"; any other key does nothing.
                    switch (key) {
                        case "0":
                            autoLogin();
                            break;
                        case "1":
                            // "msg" is itself a JSON string, parsed by fastjson into the update
                            // model.
                            final PDUpdateInfo updateInfo = JSON.parseObject(object.getString("msg"), PDUpdateInfo.class);

                            // Handed to the tip dialog, which calls onClose; that starts the
                            // download of this update's URL, with atStart carried along for the
                            // cancel behaviour.
                            PDUpdateTipDialog.IOnCloseListener listener = new PDUpdateTipDialog.IOnCloseListener() {
                                @Override
                                public void onClose() {
                                    String site = updateInfo.getUrl();
                                    Log.d(TAG, "LOADING site = " + site);
                                    doNewVersionUpdate(mIVActivity, site, atStart);
                                }
                            };
                            // 服务器返回的更新类型 "1"、"2"、"3" 分别对应 0、1、2
                            final String updateType = updateInfo.getUpdateType();
                            // Stays -1 for any other updateType, and then the switch below matches
                            // no case, so neither a dialog nor a login follows.
                            int type = -1;

                            switch (updateType) {
                                case "1":
                                    type = 0;
                                    break;
                                case "2":
                                    type = 1;
                                    break;
                                case "3":
                                    type = 2;
                                    break;
                            }

                            // Type 0 always prompts with false as the fourth argument. Type 1
                            // passes true only on the start-up check. Type 2 skips the prompt at
                            // start-up and auto-logs in, but prompts on a later manual check.
                            switch (type) {
                                case 0:
                                    PDShowDialogUtils.showDialogUpdate(mIVActivity, updateInfo.getContent(), status, false, listener);
                                    break;
                                case 1:
                                    if (atStart) {
                                        PDShowDialogUtils.showDialogUpdate(mIVActivity, updateInfo.getContent(), status, true, listener);
                                    } else {
                                        PDShowDialogUtils.showDialogUpdate(mIVActivity, updateInfo.getContent(), status, false, listener);
                                    }
                                    break;
                                case 2:
                                    if (atStart) {
                                        autoLogin();
                                    } else {
                                        PDShowDialogUtils.showDialogUpdate(mIVActivity, updateInfo.getContent(), status, false, listener);
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged, so the user is left on the current screen
                    // with no dialog or navigation.
                    e.printStackTrace();
                }
            }

            // 网络访问失败后处理
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On a network failure only the refresh_fail dialog is shown; auto-login is not
                // attempted.
                PDShowDialogUtils.showDialog(mIVActivity, mIVActivity.getContext().getString(R.string.refresh_fail));
            }

        });
    }

    /**
     * 显示下载进度对话框并开始下载新版本
     *
     * @param site 新版本下载地址
     */
    private void doNewVersionUpdate(final IVActivity activity, final String site, final boolean atStart) {
        // Must be true before downFile starts its thread, or the loop would stop before reading
        // any bytes.
        interceptFlag = true;
        PDUpdateDialog.IWCloseUpdateListener listener = new PDUpdateDialog.IWCloseUpdateListener() {

            // 用户取消操作
            @Override
            public void onBtnCancelUpdate() {

                // Cancelling the start-up check ends the whole process: the analytics session is
                // flushed, the activity finished and the VM exited. On a later check, cancel only
                // clears the flag, which stops the loop at its next chunk.
                if (atStart) {
                    MobclickAgent.onKillProcess(activity.getContext());
                    activity.finish();
                    System.exit(0);
                    interceptFlag = false;// 用户取消下载
                } else {
                    interceptFlag = false;// 用户取消下载
                }

            }
        };
        // The listener travels to the dialog inside the transmit params under KEY_LISTENER, which
        // is how the dialog's cancel button reaches this class.
        VParams params = activity.createTransmitData(
                PDUpdateDialog.KEY_LISTENER, listener);
        PDUpdateDialog dialog = new PDUpdateDialog();
        activity.showDialog(dialog, params);
        // The dialog object is passed on so that each handler message can name the dialog to
        // update or close.
        downFile(activity, site, dialog);
    }

    /**
     * 在后台线程中下载安装包
     *
     * @param url 下载地址
     */
    private void downFile(final IVActivity activity, final String url, final PDUpdateDialog dialog) {
        // The network and file work runs off the main thread; all UI work from here goes through
        // mHandler.
        new Thread() {
            public void run() {
                try {
                    // 创建连接
                    URL apkUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) apkUrl
                            .openConnection();
                    conn.connect();
                    // getContentLength returns -1 when the server sends no length, in which case
                    // the percentage computed below is negative.
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    File file = null;
                    // The target directory depends on the external storage state; installApp
                    // repeats this same choice to find the file.
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        file = new File(Environment.getExternalStorageDirectory() + "/ed09");
                    } else {
                        file = new File("/mnt/sdcard2/ed09");
                    }
                    // 判断文件目录是否存在
                    if (file.exists()||file.mkdir()) {
                        File apkFile = new File(file, "peidu.apk");
                        if (!apkFile.exists()) {
                            apkFile.createNewFile();
                        }
                        // FileOutputStream truncates an existing file, so an earlier download of
                        // the same name is overwritten.
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        // 缓存
                        byte buf[] = new byte[1024];
                        // 写入到文件中
                        do {
                            // 用户取消操作
                            if (!interceptFlag) {
                                break;
                            }
                            // read returns -1 at the end of the stream, which the numread check
                            // below treats as completion.
                            int numread = is.read(buf);
                            count += numread;
                            // 计算进度条位置
                            progress = (int) (((float) count / length) * 100);
                            // One message goes out per 1024-byte chunk; the handler reads the
                            // field when it runs, so it may show a later value than this one.
                            mHandler.obtainMessage(SHOW_PROGRESS, dialog).sendToTarget();
                            // DOWN_OVER is queued after the last progress message, so the handler
                            // updates the bar before it closes the dialog.
                            if (numread <= 0) {
                                mHandler.obtainMessage(DOWN_OVER, dialog).sendToTarget();// 下载结束
                                break;
                            }

                            fos.write(buf, 0, numread);
                            fos.flush();
                        } while (true);
                        fos.close();
                        is.close();
                    } else {
                        // The toast is posted to mHandler because showToast touches the UI and
                        // this code runs on the download thread.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // 创建目录失败提示
                                activity.showToast(mIVActivity.getContext().getResources()
                                        .getString(R.string.txt_update_file));
                            }
                        });

                    }

                } catch (Exception e) {
                    // Any failure while connecting, reading or writing ends here and shows
                    // txt_update_fail on the main thread.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            Log.d(TAG, "load fail");
                            activity.showToast(mIVActivity.getContext().getResources()
                                    .getString(R.string.txt_update_fail));

                        }
                    });
                }

            }
        }.start();
    }

    private static final int SHOW_PROGRESS = 0;// 显示进度条

    private static final int DOWN_OVER = 1;// 下载完毕，安装应用

    /**
     * The no-argument Handler binds to the looper of the thread that builds PDUpdate, so the
     * object has to be created on the main thread for these UI calls to work.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_PROGRESS:// 进度条
                    ((PDUpdateDialog) msg.obj).setProgressState(progress);//设置进度条
                    break;
                case DOWN_OVER:// 下载完成
                    ((PDUpdateDialog) msg.obj).close();
                    installApp();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装下载好的应用程序
     */
    private void installApp() {
        File apkFile = null;
        // An ACTION_VIEW with the package-archive MIME type asks the system package installer to
        // open the file; NEW_TASK lets it start as a separate task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This path must match the one downFile wrote to; the storage state is checked again here.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            apkFile = new File(Environment.getExternalStorageDirectory() + "/ed09/peidu.apk");
        } else {
            apkFile = new File("/mnt/sdcard2/ed09/peidu.apk");
        }
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        mIVActivity.startActivity(intent);
    }

    /**
     * 用来进行自动登录
     */
    public void autoLogin() {
        // When auto-login is off, nothing happens and the caller stays on its screen.
        if (mIsAutoLogin) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mIVActivity.getContext());
            mIsLogin = preferences.getBoolean("isLogin", false);
            Handler handler = new Handler();
            // After 2000 ms the runnable routes the user: first run opens the guide, a stored
            // login replays it, and otherwise the login screen opens.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isFirst = PreferenceManager.getDefaultSharedPreferences(mIVActivity.getContext()).getBoolean("isFirst", true);
                    // "isFirst" defaults to true, so the guide opens until the preference is
                    // stored as false.
                    if (isFirst) {
                        mIVActivity.startActivity(PDGuideActivity.class);
                        mIVActivity.finish();
                    } else {
                        if (mIsLogin) {
                            // The credentials come from rememberPassWord after an earlier
                            // successful login; null is used if a key is missing.
                            String phone = PreferenceManager.getDefaultSharedPreferences(mIVActivity.getContext()).getString("phone", null);
                            String password = PreferenceManager.getDefaultSharedPreferences(mIVActivity.getContext()).getString("password", null);
                            login(phone, password);
                        } else {
                            mIVActivity.startActivity(PDLoginActivity.class);
                            mIVActivity.finish();
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * 登录方法
     *
     * @param phone
     * @param password
     */
    private void login(final String phone, final String password) {
        RequestParams params = new RequestParams();
        params.put("username", phone);
        params.put("password", password);
        params.put("mobileLogin", "true");
        PDGlobal.getStudentReqManager().login(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d(TAG, "失败s=" + s);
                // A network failure opens the login screen without finishing the current activity.
                mIVActivity.startActivity(PDLoginActivity.class);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d(TAG, "成功s=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only key "1" means success: credentials are saved, the student is stored
                    // globally, and the next request in the chain starts.
                    if (jsonObject.getString("key").equals("1")) {
                        rememberPassWord(phone, password);
                        PDStudent pdStudent = JSON.parseObject(jsonObject.getString("msg"), PDStudent.class);
                        PDGlobal.setStudent(pdStudent);
                        Log.d(TAG, "student = " + PDGlobal.getStudent().toString());
                        Log.d(TAG, "student = " + jsonObject.getString("msg"));
                        getTeacherList();
                    } else {
                        Log.d(TAG, "登录失败" + s);
                        // The server's "msg" text is shown as the reason before falling back to
                        // manual login.
                        mIVActivity.showToast(jsonObject.getString("msg"));
                        mIVActivity.startActivity(PDLoginActivity.class);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, which ends the chain with no
                    // screen change.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取已使用时间
     */
    private void getUsedTime() {
        // Last request in the chain: its success shows login_success, opens the main screen and
        // finishes the current activity.
        RequestParams params = new RequestParams();
        params.put("pageNo", "-1");
        PDGlobal.getStudentReqManager().getUsedTime(params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d(TAG, "getUsedTime 失败=" + s);
                PDShowDialogUtils.showDialog(mIVActivity, mIVActivity.getContext().getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d(TAG, "getUsedTime 成功s=" + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("key").equals("1")) {
                        String usedTime = jsonObject.getString("msg");
                        // Relies on PDGlobal's student having been set by the login callback
                        // earlier in the chain.
                        PDGlobal.getStudent().setUsedTime(usedTime);
                        mIVActivity.showToast(mIVActivity.getContext().getString(R.string.login_success));
                        mIVActivity.startActivity(PDMainActivity.class);
                        mIVActivity.finish();
                    } else {
                        mIVActivity.showToast(jsonObject.getString("msg"));
                        mIVActivity.startActivity(PDLoginActivity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取剩余时间
     */
    private void getLeftTime() {
        RequestParams leftTimeParams = new RequestParams();
        // Requires the student stored by login, since the request is keyed by that user's id.
        leftTimeParams.put("id", PDGlobal.getStudent().getUser().getId());
        PDGlobal.getStudentReqManager().getLeftTime(leftTimeParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d(TAG, "getLeftTime 失败s=" + s);
                PDShowDialogUtils.showDialog(mIVActivity, mIVActivity.getContext().getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d(TAG, "getLeftTime 成功s=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("key").equals("1")) {
                        String leftTime = jsonObject.getString("msg");
                        PDGlobal.getStudent().setLeftTime(leftTime);
                        // The used-time request starts only after the left time has been stored.
                        getUsedTime();
                    } else {
                        mIVActivity.showToast(jsonObject.getString("msg"));
                        mIVActivity.startActivity(PDLoginActivity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * 获取教师列表
     */
    private void getTeacherList() {
        RequestParams teacherListParams = new RequestParams();
        PDGlobal.getStudentReqManager().getTeacherList(teacherListParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d(TAG, "getTeacherList 失败s=" + s);
                PDShowDialogUtils.showDialog(mIVActivity, mIVActivity.getContext().getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d(TAG, "getTeacherList 成功s=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("key").equals("1")) {
                        // "msg" holds a JSON array that is parsed into the global teacher list.
                        List<PDTeacher> teachersList = JSON.parseArray(jsonObject.getString("msg"), PDTeacher.class);
                        PDGlobal.setTeacherList(teachersList);
                        // Picture loading is the next step in the chain.
                        getLoopPicture();
                    } else {
                        mIVActivity.showToast(jsonObject.getString("msg"));
                        mIVActivity.startActivity(PDLoginActivity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 初始化年级列表
     */
    private void getGrade() {
        // The three arrays are joined in order primary, middle, high, so if the primary array has
        // n entries, index n is the first middle-school grade.
        String[] primaryList = mIVActivity.getContext().getResources().getStringArray(R.array.primary_school_grade);
        String[] middleList = mIVActivity.getContext().getResources().getStringArray(R.array.middle_school_grade);
        String[] highList = mIVActivity.getContext().getResources().getStringArray(R.array.high_school_grade);
        List<String> gradeList = new ArrayList<>();
        gradeList.addAll(Arrays.asList(primaryList));
        gradeList.addAll(Arrays.asList(middleList));
        gradeList.addAll(Arrays.asList(highList));
        PDGlobal.setGradeList(gradeList);
    }

    /**
     * 实现记住密码功能
     *
     * @param account
     * @param password
     */
    private void rememberPassWord(String account, String password) {
        //获取默认配置文件
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mIVActivity.getContext());
        //获取编辑器
        SharedPreferences.Editor editor = preferences.edit();
        //存储数据到配置文件
        editor.putBoolean("isLogin", true);
        // These keys are the ones autoLogin reads back; commit writes them synchronously before
        // the login chain continues.
        editor.putString("phone", account);
        editor.putString("password", password);
        //提交数据
        editor.commit();
    }

    /**
     * 首页轮播图片
     */
    private void getLoopPicture() {

        // Request for the home carousel images: pageNo "-1" and isMobile "1" are the values sent
        // to the server.
        RequestParams pictureParams = new RequestParams();
        pictureParams.put("pageNo", "-1");
        pictureParams.put("isMobile", "1");
        PDGlobal.getStudentReqManager().getLoopPicture(pictureParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.d(TAG, "失败" + s);
                PDShowDialogUtils.showDialog(mIVActivity, mIVActivity.getContext().getString(R.string.refresh_fail));
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Log.d(TAG, "looppicture成功" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("key").equals("1")) {
                        List<PDLoopPicture> loopPictures = JSON.parseArray(jsonObject.getString("msg"), PDLoopPicture.class);
                        PDGlobal.setLoopPictures(loopPictures);
                        // After the pictures are stored, the chain goes on to the left-time
                        // request.
                        getLeftTime();
                    } else {
                        mIVActivity.showToast(jsonObject.getString("msg"));
                        mIVActivity.startActivity(PDLoginActivity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
