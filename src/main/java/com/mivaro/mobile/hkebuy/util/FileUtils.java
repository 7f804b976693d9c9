package com.mivaro.mobile.hkebuy.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtils {
    static {
        new ArrayList<String>();
    }

    /**
     * 删除文件夹下的所有文件及子文件夹
     *
     * @param path 具体文件夹路径
     */
    public static void deleteFolderContents(String path) {
        // A missing path or a plain file is left alone.
        File folder = new File(path);
        if (!folder.exists()) {
            return;
        }
        if (!folder.isDirectory()) {
            return;
        }
        String[] fileList = folder.list();
        for (int i = 0; i < fileList.length; i++) {
            File temp = null;
            // The separator is added only when the path does not already end with one, so "dir"
            // and "dir/" both give correct child paths.
            if (path.endsWith(File.separator)) {
                temp = new File(path + fileList[i]);
            } else {
                temp = new File(path + File.separator + fileList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // A subdirectory is emptied first, then deleteFolder empties it again, finding
            // nothing, and deletes it; File.delete only removes empty directories.
            if (temp.isDirectory()) {
                deleteFolderContents(temp.getPath());
                deleteFolder(path + "/" + fileList[i]);// 再删除空文件夹
            }
        }
    }

    /**
     * 删除文件夹
     *
     * @param path
     */
    public static void deleteFolder(String path) {
        // Exceptions from emptying or deleting are logged, not thrown.
        try {
            deleteFolderContents(path);
            String filePath = path.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete();// 删除空文件夹
        } catch (Exception e) {
            SuningLog.e("FileUtil","-delFolder-删除文件夹操作出错");
            SuningLog.e("DownloadFileUtil", e);
        }
    }

    public static boolean isExternalStorageMounted() {
        boolean externalMounted;
        externalMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return externalMounted;
    }

    /**
     * 获取APK存放目录
     * 如果sd卡不存在，则返回存放目录为/data/data/pkg_name/cache/apk/
     *
     * @param context
     * @return
     */
    public static String getApkDirectory(Context context) {
        String dirPath;
        // External storage is used only when its state is mounted; otherwise the app's internal
        // cache path is used.
        if (isExternalStorageMounted()) {
            dirPath = getExternalApkDir();
        } else {
            dirPath = getInternalApkDir(context);
        }
        File dirFile = new File(dirPath);
        // The directory is created with its parents when missing; the returned path ends with a
        // slash.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirPath;
    }

    /**
     * Scales the byte count to GB, MB or KB and truncates, not rounds, to two decimals by cutting
     * the float's string; no unit is appended. Example: 1536 gives 1.5, and "1.5000" cut at dot
     * index 1 plus 3 gives "1.50"; 500 stays "500".
     */
    public static String formatFileSize(int size) {
        String s_format = "";
        if (size >= 1024 * 1024 * 1024) { // 1GB
            float inSize = (float) size / (float) (1024 * 1024 * 1024);
            int index = String.valueOf(inSize).indexOf(".");
            String tempmm = inSize + "000";
            s_format = tempmm.substring(0, index + 3) + "";

        } else if (size >= 1024 * 1024) { // 1M
            float inSize = (float) size / (float) (1024 * 1024);
            int index = String.valueOf(inSize).indexOf(".");
            String tempmm = inSize + "000";
            s_format = tempmm.substring(0, index + 3) + "";
        } else if (size >= 1024) { // 1KB
            float inSize = (float) size / (float) 1024;
            int index = String.valueOf(inSize).indexOf(".");
            String tempmm = inSize + "000";
            s_format = tempmm.substring(0, index + 3) + "";
        } else if (size < 1024) { // 1KB
            s_format = Integer.toString(size) + "";
        }
        return s_format;
    }

    private static String getExternalApkDir() {
        return Environment.getExternalStorageDirectory() + "/suning.hkebuy/apk/";
    }

    /**
     * 获取APK内部存储地址
     *
     * @param context
     * @return
     */
    public static String getInternalApkDir(Context context) {
        return "/data/data/" + context.getPackageName() + "/cache/apk/";
    }

    public static Uri createFileUri(File dir, String fileName) {
        File newFile = new File(dir, fileName);
        // Creates an empty file if none exists; an IOException is printed and the Uri is still
        // returned.
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return  Uri.parse("file://" + newFile.getAbsolutePath());
    }

    public static String getTimestampFileName(boolean isFromPhotoAlbum,String fileName){
        // From API 24 the name is replaced by the current time in milliseconds plus ".jpg"; below
        // that the given name is returned. isFromPhotoAlbum does not change the result.
        int sdkVersion = Build.VERSION.SDK_INT;
        if(isFromPhotoAlbum){
            if(sdkVersion>=24){
                fileName = "" + System.currentTimeMillis() + ".jpg";
            }
        }else{
            if(sdkVersion>=24){
                fileName = "" + System.currentTimeMillis() + ".jpg";
            }
        }
        return fileName;

    }
}
