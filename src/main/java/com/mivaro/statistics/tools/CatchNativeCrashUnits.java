/*
 * Manages native crash dumps in two folders under the app files directory. init registers
 * BreakpadUtil on native_cloudytrace unless the device reports x86 as its only ABI (or as CPU_ABI
 * before API 21). sendNativeCrashFile zips each file found there, together with a generated
 * sysData.txt, into native_dump_zip_cloudytrace. The same call then uploads every zip in that
 * second folder and deletes those whose upload returns "200", leaving failures for the next call.
 * hasNativeCrashFile reports files in either folder or a crashFlag already set by
 * sendNativeCrashFile.
 */
package com.mivaro.statistics.tools;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceLog;
import com.mivaro.statistics.a_2;
import com.mivaro.statistics.nativecrash.BreakpadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CatchNativeCrashUnits {
    /**
     * Set true by sendNativeCrashFile when either folder has files. It is private and never set
     * back to false in this class, so afterwards hasNativeCrashFile returns true for the rest of
     * the process.
     */
    private static boolean crashFlag = false;

    public static void init() {
        Context context = a_2.h();
        try {
            // getNativeCrashDir already tries mkdir, so the branch below runs only if that attempt
            // failed, and then mkdir is tried once more.
            File registerPath = new File(getNativeCrashDir(context));
            if (!registerPath.exists()) {
                if (registerPath.mkdir()) {
                    v.b("CatchNativeCrashUnits", "make dir native_cloudytrace success!");
                    registerNativeCrash(registerPath);
                } else {
                    v.a("CatchNativeCrashUnits", "make dir native_cloudytrace failed!", true);
                }
            } else {
                registerNativeCrash(registerPath);
            }
        } catch (Throwable e) {
            // Any Throwable, including errors from native registration, is caught and does not
            // propagate from init.
            v.a("CatchNativeCrashUnits", e, true);
        }
    }

    private static void registerNativeCrash(File registerPath) {
        boolean value = false;
        if (Build.VERSION.SDK_INT >= 21) {
            // Only a single-entry x86 list skips registration. For example, ["x86_64", "x86"] has
            // two entries and still registers.
            if (Build.SUPPORTED_ABIS.length == 1 && Build.SUPPORTED_ABIS[0].equalsIgnoreCase("x86")) {
                value = true;
            }
        } else {// 5.0以下
            if (!TextUtils.isEmpty(Build.CPU_ABI) && Build.CPU_ABI.equalsIgnoreCase("x86")) {
                value = true;
            }
        }
        if (!value) {
            if (BreakpadUtil.registerBreakpad(registerPath)) {
                v.b("CatchNativeCrashUnits", "Register Success!");
            } else {
                v.a("CatchNativeCrashUnits", "Register Failed!", true);
            }
        } else {
            v.a("CatchNativeCrashUnits", "breakpad not enabled on x86 (32bit) abi machine.", true);
        }
    }

    public static void sendNativeCrashFile(Context context, String header) {
        String nativeDir = getNativeCrashDir(context);
        File crashFile = new File(nativeDir);
        if (crashFile.exists()) {
            File[] files = crashFile.listFiles(); //取出该路径下的所有文件
            if (files != null && files.length > 0) {
                crashFlag = true;
                for (final File nativeFile : files) {
                    // The same sysData.txt path is reused for every dump and deleted in finally
                    // before the next dump is processed.
                    File sysData = new File(context.getFilesDir().getAbsolutePath(), "sysData.txt");
                    try {
                        List<File> list = new ArrayList<File>();
                        String crashTime = w.a(nativeFile.lastModified());
                        com.mivaro.statistics.beans.h crashInfo = new com.mivaro.statistics.beans.h(); //创建崩溃实体类
                        crashInfo.a(crashTime); //崩溃时间
                        crashInfo.l(com.mivaro.statistics.g.h.f(a_2.h()));
                        crashInfo.j(w.b(m.a()));
                        crashInfo.q(w.b(CloudytraceLog.getLogs()));
                        crashInfo.r(a_2.a().i().c("previousVersionName", ""));
                        // replace removes every "null" substring from the text, including any
                        // inside real values.
                        com.mivaro.statistics.g.i.a(w.b(header) + "\n" + crashInfo.toString().replace("null", ""),
                                sysData);
                        list.add(sysData);
                        list.add(nativeFile);
                        String deviceId = a_2.a().i().c("deviceID", "");
                        File zipFile = com.mivaro.statistics.g.t.a(getNativeDumpZipDir(context), list,
                                crashTime + "-" + deviceId + "-1.zip"); // 打包
                        boolean flag = zipFile.exists();
                        // The dump is deleted only when the zip exists, so a failed pack leaves it
                        // for the next call.
                        if (flag) {
                            nativeFile.delete(); //需要删除native崩溃文件
                        } else {
                            v.a("CatchNativeCrashUnits", "Zip Files failed!!", true);
                        }
                    } catch (Throwable e) {
                        v.a("CatchNativeCrashUnits", e, true);
                    } finally {
                        if (sysData.exists()) {
                            sysData.delete();
                        }
                    }
                }
            }
        }
        // This runs even when no new dumps were found, so zips left by earlier failed uploads are
        // retried.
        File crashZipFile = new File(getNativeDumpZipDir(context));
        if (crashZipFile.exists()) {
            File[] files = crashZipFile.listFiles(); //取出该路径下的所有文件
            if (files != null && files.length > 0) {
                crashFlag = true;
                for (File crashZip : files) {
                    a_2.a();
                    String err = com.mivaro.statistics.http.a_2.a(crashZip);
                    // Only the exact string "200" counts as success; any other result keeps the
                    // zip in the folder.
                    if ("200".equals(err)) {
                        v.a("CatchNativeCrashUnits", "NativeCrash数据上传成功!" + crashZip.getName());
                        crashZip.delete(); //删除
                    } else {
                        v.a("CatchNativeCrashUnits",
                                "NativeCrash文件:" + crashZip.getName() + ",上传失败! ERR:" + err, true);
                    }
                }
            }
        }
    }

    public static boolean hasNativeCrashFile(Context context) {
        boolean flag = false;
        // Once crashFlag is set, the folders are not checked. Otherwise both directory getters
        // create their folders as a side effect.
        if (crashFlag) {
            flag = true;
        } else {
            File crashFile = new File(getNativeCrashDir(context));
            File[] files = crashFile.listFiles();
            if (files != null && files.length > 0) {
                flag = true;
            } else {
                File crashZipFile = new File(getNativeDumpZipDir(context));
                files = crashZipFile.listFiles();
                if (files != null && files.length > 0) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    private static String getNativeCrashDir(Context context) {
        // The path is returned even when mkdir fails; listFiles on a missing folder gives null,
        // which the callers check.
        String dirPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/native_cloudytrace";
        File crashFile = new File(dirPath);
        if (!crashFile.exists()) {
            crashFile.mkdir();
        }
        return dirPath;
    }

    private static String getNativeDumpZipDir(Context context) {
        String dirPath =
                context.getApplicationContext().getFilesDir().getAbsolutePath() + "/native_dump_zip_cloudytrace";
        File crashZipFile = new File(dirPath);
        if (!crashZipFile.exists()) {
            crashZipFile.mkdir();
        }
        return dirPath;
    }
}
