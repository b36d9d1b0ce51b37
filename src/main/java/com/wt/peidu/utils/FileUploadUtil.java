package com.wt.peidu.utils;

import com.wt.peidu.common.configs.PDConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Uploads files to the app's FTP server (PDConfig's address, port, user and password).
 */
public class FileUploadUtil {

    /** Whether the last upload was stored. */
    public static boolean isUploadSuc;

    /** Stores the file under the folders given (made when missing) with that name. */
    public void upload(File file, String[] dirs, String name) throws IOException {
        isUploadSuc = false;
        FTPClient ftp = new FTPClient();
        ftp.connect(PDConfig.FTP_ADDRESS, PDConfig.FTP_PORT);
        try {
            if (!ftp.login(PDConfig.FTP_USERNAME, PDConfig.FTP_PASSWORD)) {
                throw new IOException("FTP login refused: " + ftp.getReplyString());
            }
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            for (String dir : dirs) {
                if (!ftp.changeWorkingDirectory(dir)) {
                    ftp.makeDirectory(dir);
                    ftp.changeWorkingDirectory(dir);
                }
            }
            InputStream in = new FileInputStream(file);
            try {
                isUploadSuc = ftp.storeFile(name, in);
            } finally {
                in.close();
            }
            ftp.logout();
        } finally {
            ftp.disconnect();
        }
    }
}
