/*
 * Reads the SHA1-Digest-Manifest line from an APK's signature file. getSha1Fingerprint checks that
 * the package manager can parse the archive. It then extracts META-INF entries into a working
 * directory, first by copying three fixed entries through ZipFile and, if that fails, by a
 * streaming unzip. Finally it locates the .SF file there and returns its first matching line with
 * the prefix removed. The working directory lives in the static metaInfDir, which
 * getSha1Fingerprint sets on its first call. findCertSf and findSignatureFile read metaInfDir
 * directly, so they look in the right place only after getSha1Fingerprint has run at least once.
 */
package com.mivaro.mobile.hkebuy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * apk签名指纹工具类
 */
public class ApkSignatureUtil {

    //META-INF解压目录
    private static String metaInfDir;
    /**
     * 校验apk文件是否可解析
     */
    private static boolean isApkValid(Context context, String apkFilePath) {
        // Returns true only when getPackageArchiveInfo yields non-null info; any exception thrown
        // while asking is swallowed and reported as false.
        boolean ret = false;
        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo packageInfo = pManager.
                    getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取SHA1指纹
     */
    public static String getSha1Fingerprint(Context context, String apkFilePath) {

        // A null or empty path returns null before any directory setup or disk access.
        if (TextUtils.isEmpty(apkFilePath)) {
            return null;
        }

        // Computed once per process and reused by every later call and by findCertSf and
        // findSignatureFile, so all extractions share one directory and each extraction replaces
        // the previous one's files.
        if (TextUtils.isEmpty(metaInfDir)) {
            metaInfDir = FileUtils.getApkDirectory(context) + "UNZIP_META_INF/";
        }

        String ret = null;
        // Extraction is attempted only for an archive the package manager can parse; otherwise the
        // result stays null.
        boolean isAPKLegal = isApkValid(context, apkFilePath);
        SuningLog.d("Morgan", "-- getSHA1Fingerprint ---isAPKLegal-:" + isAPKLegal);
        if (isAPKLegal) {
            ret = extractSha1Digest(apkFilePath);

        }
        return ret;
    }

    private static String readSha1Digest(String apkFilePath) {

        // findCertSf gives the extracted CERT.SF or the first .SF file found. readLineWithPrefix
        // returns null only for an empty path and returns "" when no line matches or the file
        // cannot be read, so this method can return "" rather than null.
        String cert_sf_file_path = findCertSf(apkFilePath);

        String ret = readLineWithPrefix(cert_sf_file_path, "SHA1-Digest-Manifest");
        if( ret != null )
        {
            SuningLog.d("Morgan-- content.replace-before-:" + ret);
            // Only the prefix with its colon is removed, so "SHA1-Digest-Manifest: value" becomes
            // " value" with the leading space kept.
            ret = ret.replace("SHA1-Digest-Manifest:", "");
            SuningLog.d("Morgan-- content.replace--after-:" + ret);
        }
        return ret;
    }

    /**
     * Extracts META-INF into metaInfDir and reports whether either method succeeded; the result
     * decides whether extractSha1Digest reads anything.
     */
    private static boolean readFingerprints( String apkFilePath) {

        File apkFile = new File(apkFilePath);
        if (!apkFile.exists()) {
            return false;
        }

        boolean ret = false;
        // 先拷贝操作
        ret = extractMetaInfFiles(apkFilePath, metaInfDir);
        SuningLog.d("---readSha1Fingerprints--" + ret);

        // The streaming fallback runs when a fixed name is missing or copying throws; it clears
        // the directory again before writing.
        if (!ret) {
            SuningLog.d("---readSha1Fingerprints-unzipMetaInf-");
            // 再解压操作
            ret = unzipMetaInf(apkFilePath, metaInfDir);
        }
        return ret;
    }

    /**
     * 读取文件中每行的内容，取指定的第一行
     */
    private static String readLineWithPrefix(String cert_sf_file_path, String targetPrefix) {
        // Returns the whole first line that starts with targetPrefix, including the prefix itself.
        boolean isEmpty = TextUtils.isEmpty(cert_sf_file_path);
        if (isEmpty) {
            return null;
        }

        File file = new File(cert_sf_file_path);
        String content = "";
        FileInputStream stream = null;
        InputStreamReader reader = null;
        BufferedReader bReader = null;
        // 读取文件
        try {
            stream = new FileInputStream(file);
            reader = new InputStreamReader(stream);
            bReader = new BufferedReader(reader);
            String line;
            // The loop stops at the first match, so later lines with the same prefix are ignored;
            // with no match, content stays "".
            while ((line = bReader.readLine()) != null) {
                if (line.startsWith(targetPrefix)) {
                    content = line;
                    break;
                }
            }
            SuningLog.d(content);
        } catch (FileNotFoundException e) {
            SuningLog.d("找不到指定文件");
        } catch (IOException e) {
            SuningLog.d("读取文件失败");
        } finally {
            try {
                // Closes from the outermost wrapper inward; an IOException from one close skips
                // the remaining closes.
                if (null != bReader) {
                    bReader.close();
                }
                if (null != reader) {
                    reader.close();
                }
                if (null != stream) {
                    stream.close();
                }
            } catch (IOException e) {
                SuningLog.e("SignUtility", e);
            }
        }
        return content;
    }

    /**
     * 从外部存放的指定apk包中，找到签名文件中的指纹数据
     */
    private static String extractSha1Digest(String apkFilePath) {
        String s = null;
        // The digest is read only when extraction reported success, otherwise null is returned.
        boolean isReadLocalFin = readFingerprints(apkFilePath);
        if (isReadLocalFin) {
            s = readSha1Digest(apkFilePath);
        }
        return s;
    }

    /**
     * 读取zip Entry
     *
     * @param zipPath  zip文件
     * @param fullPath 子文件,格式 包名 + 文件全路径
     */
    private static InputStream openMetaInfEntry(String zipPath, String fullPath) throws Exception {
        // The returned stream reads from the ZipFile opened here. Null means no entry has exactly
        // that name.
        ZipFile zipFile = new ZipFile(zipPath);
        ZipEntry zEntry = zipFile.getEntry(fullPath);
        if (zEntry != null) {
            return zipFile.getInputStream(zEntry);
        }
        return null;
    }

    /**
     * 拷贝出META-INF文件
     */
    private static boolean extractMetaInfFiles(String apkFilePath, String toDir) {
        File apkFile = new File(apkFilePath);
        if (apkFile.exists()) {

            // An existing directory is deleted and not recreated here, which is why each target's
            // parent directory is created again below.
            File outDir = new File(toDir);
            if (outDir.exists()) {
                FileUtils.deleteFolder(toDir);
            }else {
                outDir.mkdirs();
            }
            //复制文件列表
            ArrayList<String> metaList = new ArrayList<String>();
            // Only these exact names are copied. An APK whose signature files use other names
            // fails at the first missing one, and readFingerprints then falls back to
            // unzipMetaInf.
            metaList.add("CERT.RSA");           //要解压出来的文件
            metaList.add("CERT.SF");
            metaList.add("MANIFEST.MF");

            String tempDir = "META-INF/";
            for (String value : metaList) {
                try {
                    String fullName = tempDir + value;
                    InputStream in = openMetaInfEntry(apkFilePath, fullName);
                    if (in != null) {
                        //生成带有包路径文件夹 toDir + fullName（包路径 + 文件名）
                        String filePath = toDir + tempDir + value;
                        File target = new File(filePath);
                        if (target.exists()) {
                            target.delete();
                        }
                        //创建文件夹
                        if (!target.getParentFile().exists()) {
                            target.getParentFile().mkdirs();
                        }
                        FileOutputStream fOut = new FileOutputStream(filePath);
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            fOut.write(buffer, 0, length);
                        }
                        fOut.flush();
                        in.close();
                        fOut.close();
                    } else {
                        // A missing entry aborts the whole copy; files already written for earlier
                        // names stay on disk.
                        return false;
                    }
                } catch (Exception e) {
                    SuningLog.e("SignUtility", e);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 生成指定根目录下面的META-INF ，然后解压有sf文件
     * 遇到目录或非META-INF条目即停止读取
     */
    public static boolean unzipMetaInf(String sourcePath, String unZipDir) {
        // Returns true whenever the entry loop finishes without an IOException, even if nothing
        // was written. It returns false when the source is missing or an IOException occurs.
        final int READ_ENTRY_COUNT = 3;
        boolean isUnzip = false;
        Set<String> mFilesSet = new HashSet<>();
        File soureF = new File(sourcePath);
        if (soureF.exists()) {
            ZipInputStream zipIn2 = null;
            SuningLog.d("--unZipDir--:" + unZipDir);
            File unZipF = new File(unZipDir);
            if (unZipF.exists()) {
                FileUtils.deleteFolder(unZipDir);
            }
            unZipF.mkdirs();

            try {
                zipIn2 = new ZipInputStream(new FileInputStream(soureF));
// Relies on META-INF entries coming first in archive order. If the first entry is a directory or,
// say, "classes.dex", the loop ends at once and the method still returns true.
BLOCK1:         for (ZipEntry ze = null; (ze = zipIn2.getNextEntry()) != null; ) {
                    if (ze.isDirectory() || !ze.getName().startsWith("META-INF")) {
                        break BLOCK1;
                    }
                    File target = new File(unZipDir, ze.getName());
                    // The canonical-path check stops at an entry name such as "META-INF/../../x"
                    // that would resolve outside unZipDir.
                    if (!isInsideDir(unZipF, target)) {
                        break BLOCK1;
                    }
                    SuningLog.d("--target.getParentFile--:" + target.getParentFile().getAbsolutePath());

                    if (!target.getParentFile().exists()) {
                        target.getParentFile().mkdirs();
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
                    int count = 0;
                    byte data[] = new byte[10240];
                    while ((count = zipIn2.read(data, 0, 10240)) != -1) {
                        bos.write(data, 0, count);
                    }
                    bos.flush();
                    mFilesSet.add(ze.getName());
                    // Counts distinct entry names; after the third one has been written, the loop
                    // exits.
                    if (mFilesSet.size() == READ_ENTRY_COUNT) {
                        break BLOCK1;
                    }

                    bos.close();
                    zipIn2.closeEntry();
                }
                zipIn2.close();
                return true;
            } catch (IOException e) {
                SuningLog.e("SignUtility", e);
            }
        }
        return isUnzip;
    }

    /**
     * The separator is appended so that a sibling such as "/data/unzip2" does not match the base
     * "/data/unzip" by plain prefix.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Prefers the fixed CERT.SF path under metaInfDir. Otherwise it takes any .SF file; sourcePath
     * is only checked for existence in that fallback.
     */
    public static String findCertSf(String sourcePath) {
        String cert_sf_file_path = metaInfDir + "META-INF/CERT.SF";
        File soureF = new File(cert_sf_file_path);
        if( soureF.exists() )
        {
            return cert_sf_file_path;
        }
        else
        {
            return ApkSignatureUtil.findSignatureFile(sourcePath, ApkSignatureUtil.FING_TAG_SF);
        }
    }

    /**
     * 在解压目录中查找指定类型的签名文件
     *
     * @param sourcePath
     * @param fingerprintTag
     * @return 返回文件的绝对路径
     */
    public static String findSignatureFile(String sourcePath, int fingerprintTag) {
        // The APK path is only checked for existence; the search itself runs in metaInfDir, not in
        // the archive.
        File soureF = new File(sourcePath);
        if (!soureF.exists()) {
            return null;
        }
        String pattern = null;
        // An unknown tag leaves pattern null, so no file matches and null is returned.
        switch (fingerprintTag) {
            case FING_TAG_SF:
                pattern = ".SF";
                break;
            case FING_TAG_MF:
                pattern = ".MF";
                break;
            case FING_TAG_RSA:
                pattern = ".RSA";
                break;
            default:
                break;
        }
        String filePath = metaInfDir + "META-INF";
        File metaDir = new File(filePath);
        File[] fileList = null;
        String retFilePath = null;
        //读取unZipDir + /META-INF/下面的文件
        if (metaDir.isDirectory()) {
            fileList = metaDir.listFiles();
            // File.listFiles gives no guaranteed order, so when several files share the suffix,
            // which one is returned is unspecified.
            for (File tmp : fileList) {
                if (tmp != null && pattern != null && tmp.getAbsolutePath().endsWith(pattern)) {
                    retFilePath = tmp.getAbsolutePath();
                    break;
                }
            }
        }
        return retFilePath;
    }

    /**
     * META_INF文件标识
     */
    public static final int FING_TAG_MF = 1001;
    public static final int FING_TAG_RSA = 1002;
    public static final int FING_TAG_SF = 1000;

} // class
