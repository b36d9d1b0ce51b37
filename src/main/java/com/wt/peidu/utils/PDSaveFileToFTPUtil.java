package com.wt.peidu.utils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class PDSaveFileToFTPUtil {

    /**
     * Uploads the file into the folders given and returns the name it is stored under: a new unique
     * name with the extension when rename is set, else the file's own name.
     */
    public static String saveFile(FileUploadUtil util, File file, String[] dirs, String ext, boolean rename)
            throws IOException {
        String name = rename ? UUID.randomUUID().toString().replace("-", "") + ext : file.getName();
        util.upload(file, dirs, name);
        return name;
    }
}
