/*
 * Installs bundled executables by copying them from assets into the app's private files directory
 * and marking them executable with chmod. installExecutable checks for the file first and copies
 * only when it is absent, so repeated calls do little work. Every failure is logged and swallowed,
 * so callers cannot tell whether an install succeeded.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver.tools;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 手动安装可执行文件，将可执行文件（assets中）拷贝到应用私有文件目录下，chmod权限控制
 *
 */
public class ShellHelper {

    private static ShellHelper instance;

    private ShellHelper() {

    }

    /**
     * Created lazily on the first call and reused afterwards; the object holds no state.
     */
    public static ShellHelper getInstance() {
        if (instance == null) {
            instance = new ShellHelper();
        }
        return instance;
    }

    /**
     * 安装可执行文件
     *
     * @param shellName
     */
    public void installExecutable(Context ctx, String shellName) {
        String privatePath = ctx.getFilesDir().getAbsolutePath();
        try {
            // Opening the file serves only as an existence check; a FileNotFoundException triggers
            // the install.
            ctx.openFileInput(shellName);
        } catch (FileNotFoundException e) {
            SuningLog.e(this, e);
            // 判断要安装的文件是否已经存在，不存在则安装可执行文件到本地
            try {
                copyFromAssets(ctx, shellName, shellName);
                /** 打开私有文件夹文件权限 **/
                String command = "chmod 700 " + privatePath + "/" + shellName;
                runCommand(command);
            } catch (Exception e1) {
                SuningLog.e(this, e1);
            }
        }
    }

    /**
     * 将资源从assets拷贝到私有文件夹里面去
     *
     * @param ctx
     * @param srcName
     * @param targetName
     */
    private void copyFromAssets(Context ctx, String srcName, String targetName)
            throws IOException {
        // 获得assets里的资源
        InputStream is = ctx.getAssets().open(srcName);
        // The whole asset is read in one call into a buffer sized by available(); success is
        // logged only when the read count matches, but the buffer is written either way.
        int size = is.available();

        // 往buffer里面写入数据
        byte[] buffer = new byte[size];
        if (is.read(buffer) == size) {
            SuningLog.i("copyFromAssets successful");
        }
        is.close();

        // 构建FileOutputStream私有方式输出流对象
        FileOutputStream output = ctx.openFileOutput(targetName,
                Context.MODE_PRIVATE);
        output.write(buffer);
        output.close();
    }

    /**
     * 执行命令并返回输出的各行
     *
     * @param command
     */
    private List<String> runCommand(String command) {

        List<String> content = new ArrayList<String>();
        try {
            Runtime runtime = Runtime.getRuntime();
            // Only standard output is collected, and installExecutable ignores the returned lines.
            Process proc = runtime.exec(command);
            InputStream inputstream = proc.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    inputstream));

            String line = "";
            while ((line = reader.readLine()) != null) {
                content.add(line);
            }
            reader.close();
        } catch (IOException e) {
            SuningLog.e(this, e);
        }
        return content;
    }
}
