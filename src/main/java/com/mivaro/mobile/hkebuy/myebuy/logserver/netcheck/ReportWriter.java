/*
 * Saves ping or DNS result text to a timestamped ".rep" file and returns its path, or null if no
 * file exists afterwards. The constructor sets up a "reports" folder in app-private storage and
 * one under external storage, and creates both. Each write picks the external folder when external
 * storage is mounted at that moment and the internal one otherwise. File names have one-second
 * resolution, so two writes in the same second target the same file, and with app false the later
 * one replaces the earlier.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ping or DNS结果写入到文件
 */
public class ReportWriter {
    private String internalDir;
    private String externalDir;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat lineTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd HHmmss");

    /**
     * 构造器
     * @param context
     */
    public ReportWriter(Context context) {
        // Paths are fixed at construction, but which one is used is decided again on every write.
        internalDir = context.getFilesDir().getAbsolutePath()+File.separator+"reports";
        externalDir = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"logTest"+ File.separator+"reports";
        createDirs();
    }

    private void createDirs() {
        File intern = new File(internalDir);
        if (!intern.isDirectory()) {
            if (!intern.mkdirs()) {
                // Retries directory creation once before logging the failure; construction
                // continues either way.
                if (!intern.mkdirs()) {
                    SuningLog.e("file mkdirs fail");
                }
            }
        }
        // The external folder is created only while storage is mounted; otherwise writes use the
        // internal folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File extern = new File(externalDir);
            if (!extern.isDirectory()) {
                if (!extern.mkdirs()) {
                }
            }
        }
    }

    /**
     * 写入数据
     * @param content
     * @param app  bool是否加在结尾
     * @return 返回文件路径，文件不存在时返回null
     */
    public String writeReport(String content, boolean app) {
        String logPath;
        // Example: a write at 14:05:09 on 2024-03-01 with storage mounted goes to
        // "<external>/logTest/reports/20240301 140509.rep".
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logPath = internalDir + File.separator + fileNameFormat.format(new Date()) + ".rep";
        } else {
            logPath = externalDir + File.separator + fileNameFormat.format(new Date()) + ".rep";
        }

        OutputStreamWriter writer = null;
        try {
            // When app is true the stream appends to an existing file with that name; otherwise it
            // truncates it.
            writer = new OutputStreamWriter(new FileOutputStream(logPath, app));
        } catch (FileNotFoundException e) {
            SuningLog.e(this, e);
        }

        if (writer != null) {
            try {
                // The file starts with the write time on its own line, then the content and a
                // trailing newline.
                writer.write(lineTimeFormat.format(new Date()) + "\r\n" + content);//\r\n 回车换行
                writer.write("\n");
                writer.flush();
                writer.close();
            } catch (IOException e) {
                SuningLog.e(this, e);
            } finally {
                try {
                    writer.close();
                } catch (IOException e) {
                    SuningLog.e(this, e);
                }
            }
        }

        // Existence is checked instead of tracking write errors, so a file that was opened but
        // only partly written still returns its path.
        if (new File(logPath).exists()) {
            return logPath;
        } else {
            return null;
        }
    }
}
