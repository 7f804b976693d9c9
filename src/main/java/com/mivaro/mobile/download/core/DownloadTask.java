/*
 * Runs as a pool Runnable that downloads one file described by a DownloadInfo into its save
 * directory, resuming from the length stored for its file id. start() sets status 1 and queues the
 * task. run() calls prepare(), which reconciles the stored record with the file on disk, and then
 * startDownload(). startDownload() relies on downloadFrom() to fetch size and name when needed,
 * check free space, preallocate the file and start a DownloadThread. setStatus writes each change
 * to the store and the notifier, and pause() and cancel() stop the task through status, the paused
 * flag and removal from the pool.
 */
package com.mivaro.mobile.download.core;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.mivaro.mobile.download.R;
import com.mivaro.mobile.download.util.DownloadFileUtils;
import com.mivaro.mobile.download.utils.DownloadNotifier;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import common.sdk.base.ui.util.toast.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

public class DownloadTask implements Runnable {
    public Context context;
    /**
     * Points at this task so that finish() can hand the task itself to the callback and
     * downloadFrom() can hand it to the new DownloadThread.
     */
    public DownloadTask self;
    private String tag;//标示
    private String downloadUrl;//下载链接地址
    /**
     * Bytes already written. prepare() restores it from the store, downloadFrom() zeroes it when
     * the file is gone, and addProgress() grows it.
     */
    private int downloadedLength = 0;//已下载文件长度
    private long fileSize = 0;//原始文件长度
    private long createTime = 0;
    private DownloadThread downloadThread;//下载线程
    private String fileName;//保存文件名
    private String saveDir;
    private File targetFile;//保存文件
    private DownloadInfo downloadInfo;
    private DownloadInfo existingInfo;
    private BaseModel2 callback;
    private DownloadDeleter downloadManager = SuningDownloadService.getDownloadManager();
    /**
     * Starts at 11, but the constructor overwrites it with the record's status. pause() treats 11,
     * 0 and 2 alike.
     */
    private int status = 11;
    private boolean paused = false;//是否暂停

    /**
     * Set by the one retry that startDownload() allows after a timeout, and cleared again when
     * that retry fails too.
     */
    private boolean retried = false;
    /**
     * Set by pause() in status 0, 2 or 11, and used once by downloadFrom().
     */
    private boolean restartFlag = false;
    /**
     * True only when fetchFileInfo() got a 200 response with no host change during this run;
     * otherwise downloadFrom() checks the host again.
     */
    private boolean responseValid = false;

    public DownloadTask(Context context, DownloadInfo downloadInfo, BaseModel2 callback) {
        this.context = context;
        self = this;
        this.downloadInfo = downloadInfo;
        this.callback = callback;
        status = downloadInfo.getStatus();
    }

    /**
     * 更新信息到数据库
     */
    private void updateInfo(boolean notify) {
        // Writes the whole record. The notifier runs only when asked, so fetchFileInfo() can save
        // size and name without a notification.
        downloadManager.update(downloadInfo);
        if (notify) {//发给Notification
            notifyDownloadChanged();
        }
    }

    private void prepare() {
        saveDir = downloadInfo.getFiledir();
        // Without a save directory nothing else is prepared, so downloadUrl and the target file
        // stay unset.
        if (TextUtils.isEmpty(saveDir)) {
            return;
        }

        File dir = new File(saveDir);//保存文件目录
        if (!dir.exists()) {
            dir.mkdirs();
        }
        downloadUrl = downloadInfo.getDownloadpath();
        // The stored record for the same file id decides whether the task resumes, restarts or
        // creates a new record.
        existingInfo = downloadManager.queryByFileId(downloadInfo.getPrivateFileId());
        if (existingInfo != null) {
            fileName = existingInfo.getFileName();

            String existDownloadUrl = existingInfo.getDownloadpath();
            String newDownloadUrl = downloadInfo.getDownloadpath();
            // A non-empty URL that differs from the stored one means a different resource. The
            // record is overwritten, the partial file removed, and fileSize set to 0 so no old
            // size is reused.
            if (!TextUtils.isEmpty(newDownloadUrl) && !newDownloadUrl.equals(existDownloadUrl)) {
                //下载地址已变化，更新记录并删除旧文件
                downloadManager.update(downloadInfo);
                fileSize = 0;
                if (!TextUtils.isEmpty(fileName)) {
                    targetFile = new File(saveDir, fileName);
                    if (targetFile.exists()) {
                        targetFile.delete();//删除已经下载好的文件
                    }
                }
            } else if (!TextUtils.isEmpty(fileName)) {
                targetFile = new File(saveDir, fileName);
                // When the record's file has been deleted, the record is dropped. downloadFrom()
                // then finds no record, inserts a fresh one and fetches size and name again.
                if (!targetFile.exists()) {
                    downloadManager.delete(downloadInfo);
                    fileName = "";
                    createTime = System.currentTimeMillis();
                } else {
                    // Resume case: the stored length, size, status and creation time are taken
                    // over. Blank or zero fields of the incoming record are filled from them, so
                    // later updates keep them.
                    downloadedLength = existingInfo.getDownlength();
                    fileSize = (int) existingInfo.getFilesize();
                    fileName = existingInfo.getFileName();
                    status = existingInfo.getStatus();
                    createTime = existingInfo.getCreatetime();
                    if (TextUtils.isEmpty(downloadInfo.getFileName())) {
                        downloadInfo.setFileName(fileName);
                    }

                    if (downloadInfo.getDownlength() == 0) {
                        downloadInfo.setDownlength(downloadedLength);
                    }

                    if (downloadInfo.getFilesize() == 0) {
                        downloadInfo.setFilesize(fileSize);
                    }
                }
            } else {
                // A record with no file name cannot be matched to a file on disk, so it is removed
                // and rebuilt later by downloadFrom().
                downloadManager.delete(downloadInfo);
                createTime = System.currentTimeMillis();
            }
        } else {
            // First time this file id is seen, so the record is inserted and later status and
            // progress updates have a record to change.
            downloadManager.insert(downloadInfo);
            status = downloadInfo.getStatus();
            createTime = System.currentTimeMillis();
        }
    }

    private void fetchFileInfo() {
        try {
            // Status 2 is set on the record and sent to the notifier but not written to the store
            // here; updateInfo() below saves it together with size and name.
            downloadInfo.setStatus(2);
            notifyDownloadChanged();
            HttpURLConnection connection = openConnection();
            // The host is read before the response and again after it, because HttpURLConnection
            // reports the final URL once it has followed a redirect. A changed host marks the
            // response as not usable.
            String oldHost = connection.getURL().getHost();
            int responseCode = connection.getResponseCode();
            // The name is resolved after getResponseCode(), so the response headers are available
            // for the Content-Disposition lookup.
            fileName = getFileNameFromResponse(connection);
            targetFile = new File(saveDir, fileName);
            String newHost = connection.getURL().getHost();
            boolean statusSame = responseCode == 200;
            boolean hostSame = oldHost.equals(newHost);
            if (statusSame && hostSame) {
                responseValid = true;
                // getContentLength() gives -1 when the length is unknown. The thrown exception is
                // caught below, the size and name updates are skipped, and downloadFrom() later
                // fails the task on the size.
                fileSize = connection.getContentLength();// 根据响应获取文件大小
                if (fileSize <= 0) throw new RuntimeException("Unkown file size ");
            }
            // Also reached for a non-200 or redirected response. In that case the earlier fileSize
            // is kept and only the name may change.
            downloadInfo.setFilesize(fileSize);
            downloadInfo.setFileName(fileName);
            updateInfo(false);
        } catch (IOException e) {
            SuningLog.e(this, e);
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * Each call opens a new connection with the helper's timeout and caching settings and adds a
     * Referer equal to the download URL itself.
     */
    private HttpURLConnection openConnection() throws SecurityException, IOException {
        HttpURLConnection connection = ConnectionHelper.openConnection(downloadUrl.toString());
        // set http header
        connection.addRequestProperty("Referer", downloadUrl);
        connection.addRequestProperty("Charset", "UTF-8");
        connection.addRequestProperty("http.keepAlive", "false");
        return connection;
    }

    /**
     * This is the main method that does the actual downloading. It creates and
     * starts the download thread(s)
     */
    private synchronized int startDownload() {
        try {
            // downloadFrom() returns -1 once the transfer has been set up or nothing remained. Any
            // other value means it stopped early, and that length is returned as is.
            int downLength = downloadFrom(new URL(DownloadFileUtils.formatUrl(downloadUrl)));
            if (downLength != -1) {
                return downLength;
            }
            // True here when the stored length already reached the size, e.g. 1000 of 1000 bytes,
            // in which case downloadFrom() started no thread.
            if (downloadedLength >= fileSize) {
                finish();
            } else {
                // With status 7, one retry is made after a one-second pause and marked by status
                // 8. The next time, the flag is cleared and the task fails with 9.
                if (status == 7) {//处于连接超时状态
                    if (!retried) {
                        retried = true;
                        setStatus(8);
                        Thread.sleep(1000);
                        startDownload();
                    } else {
                        resetRetried(false);
                        setStatus(9);
                    }
                }
            }
        } catch (UnknownHostException e) {
            // Name lookup failures, bad URLs, interrupted sleeps, missing files and other I/O
            // errors end with 9 when the service says to fail directly, and with 6 otherwise;
            // downloadFrom() treats 6 as a stop state.
            if (SuningDownloadService.shouldFailDirectly()) {
                setStatus(9);
            } else {
                setStatus(6);
            }
            SuningLog.e(this, e);
        } catch (MalformedURLException e) {
            /*url格式错误时抛出该异常*/
            if (SuningDownloadService.shouldFailDirectly()) {
                setStatus(9);
            } else {
                setStatus(6);
            }
            SuningLog.e(this, e);
        } catch (InterruptedException e) {
            /*Thread.sleep()被中断时抛出的异常*/
            if (SuningDownloadService.shouldFailDirectly()) {
                setStatus(9);
            } else {
                setStatus(6);
            }
            SuningLog.e(this, e);
        } catch (FileNotFoundException e) {
            if (SuningDownloadService.shouldFailDirectly()) {
                setStatus(9);
            } else {
                setStatus(6);
            }
            SuningLog.e(this, e);
        } catch (ConnectTimeoutException e) {
            /*连接超时异常，此时进行一次重试*/
            setStatus(7);
            // ConnectTimeoutException is an IOException subtype, so it has to be caught before the
            // IOException clause. Its single retry calls startDownload() again with no pause.
            if (!retried) {
                retried = true;
                setStatus(8);
                startDownload();
            } else {
                resetRetried(false);
                setStatus(9);
            }
        } catch (IOException e) {
            if (SuningDownloadService.shouldFailDirectly()) {
                setStatus(9);
            } else {
                setStatus(6);
            }
            SuningLog.e(this, e);
        }
        // Every path that does not return early reports the current downloaded length.
        return downloadedLength;
    }

    /**
     * Called when download has finished
     */
    public void finish() {
        // The finished status is stored and announced before the callback runs.
        setStatus(5);//先把状态设为完成
        callback.onTaskComplete(self);
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTag() {
        return tag;
    }

    public DownloadThread getDownloadThread() {
        return downloadThread;
    }

    /**
     * 获取文件名
     */
    public String getFileNameFromUrl() {
        String filenameTEMP = baseName(downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
        if (filenameTEMP == null || "".equals(filenameTEMP.trim())) {//如果获取不到文件名称
            filenameTEMP = UUID.randomUUID() + ".tmp";//默认取一个文件名
        }
        return filenameTEMP;
    }

    public int getStatus() {
        return status;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public boolean isPaused() {
        return paused;
    }

    public void notifyDownloadChanged() {
        DownloadNotifier.notifyChanged(context, downloadInfo);
    }

    /**
     * Pauses the download
     */
    public void pause() {
        // Pausing in status 2, 11 or 0 sets restartFlag, which makes the next downloadFrom() stop
        // once more with status 4 before any thread starts.
        if (status == 2 || status == 11 || status == 0) {
            restartFlag = true;
        } else {
            restartFlag = false;
        }
        setStatus(4);
        DownloadThreadPool.getInstance(context).remove(this);
    }

    protected synchronized void saveProgress() {
        // Stores downloadedLength under the file id. It shares the task's lock with addProgress(),
        // so it never reads the total while it is being changed.
        downloadManager.updateDownLength(downloadInfo.getPrivateFileId(), Integer.valueOf(downloadedLength));
    }

    @Override
    public void run() {
        // prepare() must run first, because it sets saveDir, downloadUrl and the file name that
        // the download steps read.
        prepare();
        startDownload();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private static String baseName(String name) {
        String base = new File(name).getName();
        // '.' and '..' are not file names, so they count as empty and send callers to the
        // random-name fallback.
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    private String getFileNameFromResponse(HttpURLConnection connection) throws IOException {
        String filenameTEMP = baseName(downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
        if (filenameTEMP == null || "".equals(filenameTEMP.trim())) {//如果获取不到文件名称
            // Runs only when the URL gives no name. Headers are walked by index until
            // getHeaderField returns null.
            for (int i = 0; ; i++) {
                String mine = connection.getHeaderField(i);
                if (mine == null) break;
                // 状态行的header key为null
                if ("content-disposition".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
                    // The value is lower-cased, and the greedy pattern takes everything after the
                    // last 'filename='. So 'attachment; filename=App.APK' yields 'app.apk'.
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(mine.toLowerCase());
                    if (m.find()) {
                        String headerName = baseName(m.group(1));
                        if (!"".equals(headerName.trim())) return headerName;
                    }
                }
            }
            filenameTEMP = UUID.randomUUID() + ".tmp";//默认取一个文件名
        }
        return filenameTEMP;
    }

    public void setStatus(int status) {
        // Updates the field, the record and the store together, then notifies. Writes to status
        // elsewhere that bypass this method skip some of these steps.
        this.status = status;
        SuningLog.d("FileDownloader", "mNewDownloadData.getApkId()==" + downloadInfo.getPrivateFileId() + " mStatus==" + status);
        downloadInfo.setStatus(status);
        downloadManager.updateStatus(downloadInfo.getPrivateFileId(), status);
        notifyDownloadChanged();
    }

    public void start() {
        // Status 1 is stored and shown before queuing, so the waiting state is visible while the
        // task waits for a pool thread.
        setStatus(1);
        DownloadThreadPool.getInstance(context).execute(this);
    }

    private boolean isSameHost(String serverUrl) {
        boolean ret = false;
        try {
            // Opens a fresh connection and reports whether reading the response left the host
            // unchanged. Any I/O error counts as a different host.
            HttpURLConnection connection = openConnection();
            String oldHost = connection.getURL().getHost();
            connection.getResponseCode();
            String newHost = connection.getURL().getHost();
            ret = oldHost.equals(newHost);
        } catch (IOException e) {
            SuningLog.e(this, e);
        }
        return ret;
    }

    protected synchronized void addProgress(int downLength) {
        // Adds one chunk to the total and mirrors it into the record; only saveProgress() writes
        // it to the store.
        downloadedLength += downLength;
        downloadInfo.setDownlength(downloadedLength);
    }

    /**
     * Cancels the download
     * <p>
     * 1.结束线程 2.停止本次下载 3.删除本次下载 4.不重新下载
     */
    public void cancel() {
        // Setting paused makes any later downloadFrom() return at once. Status 10 is set on the
        // field and the record directly, since the stored record is deleted just after.
        paused = true;
        status = 10;
        downloadInfo.setStatus(10);
        notifyDownloadChanged();
        downloadManager.delete(downloadInfo);
        DownloadThreadPool.getInstance(context).remove(this);
        // The partial file is removed on a separate thread, so the caller does not wait on disk
        // I/O.
        new Thread() {
            @Override
            public void run() {
                DownloadFileUtils.deleteFile(targetFile);
            }
        }.start();
    }

    public void resetRetried(boolean retried) {
        this.retried = retried;
    }

    private synchronized int downloadFrom(URL url) throws IOException {
        // Being paused, or status 4 or 6, stops the method here before any network or disk work,
        // and the current length is returned.
        if (paused || status == 4 || status == 6) {
            return downloadedLength;
        }
        // Reset on each run so a check passed in an earlier attempt is not reused.
        responseValid = false;
        DownloadInfo currentInfo = downloadManager.queryByFileId(downloadInfo.getPrivateFileId());
        // Size and name are fetched when the store has no record or no size yet. Otherwise the
        // known name is reused, with the URL name as fallback.
        if (currentInfo != null && currentInfo.getFilesize() == 0) {
            fetchFileInfo();
        } else if (currentInfo == null) {
            downloadManager.insert(downloadInfo);
            fetchFileInfo();
        } else {
            if (targetFile == null) {
                if (TextUtils.isEmpty(fileName)) {
                    fileName = getFileNameFromUrl();
                }
                targetFile = new File(saveDir, fileName);
            }
            if (!targetFile.exists()) {//如果文件已经被删除
                // A file that has disappeared restarts from byte 0, even if the store held
                // progress.
                downloadedLength = 0;
            }
        }
        // A size of 0 or less means no usable size was obtained, so the task fails with 9.
        if (fileSize <= 0) {
            setStatus(9);
            return downloadedLength;
        }

        // checkStorage gives 1 for enough space, 0 for too little, and -1 when the space query
        // failed. Both failures end the task with 9 and a toast.
        int storage = checkStorage(saveDir, fileSize);
        if (storage == 0) {
            setStatus(9);
            ToastUtil.show(context, R.string.no_sdcard_volume);
            return downloadedLength;
        } else if (storage == -1) {
            setStatus(9);
            ToastUtil.show(context, R.string.no_sdcard_permission);
            return downloadedLength;
        }
        if (fileSize > 0) {
            // Sizes the file to the full length before any data arrives. An existing longer file
            // is cut to that size, and a shorter one is extended.
            RandomAccessFile randOut = new RandomAccessFile(targetFile, "rw");
            randOut.setLength(fileSize);
            randOut.close();
        }

        // Status 2 is stored without setStatus, so no notification is sent for it.
        status = 2;
        downloadManager.updateStatus(downloadInfo.getPrivateFileId(), status);
        // A size from a response that was not checked in this run is used only if a fresh request
        // still lands on the same host.
        if (!responseValid && !isSameHost(downloadUrl)) {
            setStatus(9);
            return downloadedLength;
        } else if (restartFlag) {
            // restartFlag is used once: it is cleared, the task goes back to status 4, and 0 is
            // returned to startDownload().
            restartFlag = false;
            setStatus(4);
            return 0;
        }

        if (downloadedLength < fileSize) {
            // The thread is given 0 and fileSize - 1, e.g. 0 and 999 for a 1000-byte file, plus
            // the length already downloaded.
            downloadThread = new DownloadThread(self, url, targetFile, 0, fileSize - 1, downloadedLength);
            DownloadInfo downloadInfo = self.getDownloadInfo();

            if (downloadInfo != null) {
                boolean newInApk = downloadInfo.isAPKFile();
                String newApkPackageName = downloadInfo.getPackageName();
                // The app's own APK gets maximum thread priority, and other files get normal
                // priority.
                if (newInApk && context.getPackageName().equalsIgnoreCase(newApkPackageName)) {//如果下载的是本应用的APK
                    downloadThread.setPriority(Thread.MAX_PRIORITY);
                } else {
                    downloadThread.setPriority(Thread.NORM_PRIORITY);
                }
            }
            downloadThread.start();
        } else {
            // Nothing is left to fetch, e.g. 1000 of 1000 bytes, so no thread is kept and
            // startDownload() finishes the task.
            downloadThread = null;
        }
        // Progress is stored before returning -1, which tells startDownload() to check for
        // completion or a timeout status.
        saveProgress();
        return -1;
    }

    private int checkStorage(String savePath, long requireStore) {
        int availableStatus;
        // Paths under /data are measured on the internal data volume and all others on primary
        // external storage. The space check covers the whole volume, not saveDir itself.
        if (savePath.startsWith("/data")) {
            availableStatus = checkAvailableSpace(Environment.getDataDirectory(), requireStore);
        } else {
            availableStatus = checkAvailableSpace(Environment.getExternalStorageDirectory(), requireStore);
        }
        return availableStatus;
    }

    @SuppressWarnings("deprecation")
    private int checkAvailableSpace(File dir, long requireStore) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Both counts are held as long before they are multiplied, so 1,000,000 blocks of 4096
            // bytes give 4,096,000,000 without int overflow.
            long total = availableBlocks * blockSize;
            if (total < requireStore) {
                return 0;//空间不足
            } else {
                return 1;//有空间可用
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        // Reached only when StatFs or its getters throw.
        return -1;
    }
}
