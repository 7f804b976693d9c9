/*
 * Runs a four-packet ping of the target through a spawned sh process on its own thread and reports
 * progress to the handler. run first sends the collected network info as a what-100 message. It
 * then waits for the shell to exit and sends 1001 or 1002 depending on the exit status. Finally it
 * replays the output one line at a time, and each what-100 message carries all the text gathered
 * so far, so a receiver can replace its display rather than append to it.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck.ping;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck.NetCheckActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingStreamThread extends Thread {

    private Context context;
    private Handler handler;
    private String target;

    public PingStreamThread(Context cxt, Handler handler, String target) {
        this.context = cxt;
        this.handler = handler;
        this.target = target;
    }

    private void sendResult(String resultTxt) {
        Message msg = new Message();
        msg.what = 100;
        msg.obj = resultTxt;
        handler.sendMessage(msg);
    }

    // 将参数作为单个shell参数引用，防止命令注入
    private static String quoteForShell(String value) {
        // Wraps the value in single quotes and turns each inner quote into '\'' (close, escaped
        // quote, reopen), so a'b becomes 'a'\''b'; a null target becomes the text null.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public void run() {
        StringBuffer result = new StringBuffer("");
        //收集网络信息
        result.append(NetCheckActivity.collectNetworkInfo(context).toString());
        sendResult(result.toString());

        //ping结果回显
        BufferedReader reader = null;
        Process process = null;
        DataOutputStream dos = null;
        BufferedReader errReader = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            dos = new DataOutputStream(process.getOutputStream());
            // ping 4次
            String command = "/system/bin/ping -c 4 " + quoteForShell(target);
            String[] commands = new String[]{command};
            for (String tmpCmd : commands) {
                if (tmpCmd != null) {
                    dos.write(tmpCmd.getBytes());
                    dos.writeBytes("\n");
                    dos.flush();
                }
            }
            // 执行命令
            dos.writeBytes("exit\n");
            dos.flush();
            int result1 = process.waitFor();

            // Exit status 0 sends 1001 and any other status sends 1002, both before any output has
            // been read.
            if (0 == result1) {
                handler.sendEmptyMessage(1001);
            } else {
                handler.sendEmptyMessage(1002);
            }

            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            errReader = new BufferedReader(new InputStreamReader(
                    process.getErrorStream()));
            String content = null;
            // Output is read only after the process has ended, so the 200 ms pause spaces out the
            // updates; each update resends the full text.
            while ((content = reader.readLine()) != null) {
                result.append("\r\n").append(content);
                sendResult(result.toString());
                Thread.sleep(200);
            }
            // Error-stream lines get no message of their own and appear only in the final send
            // below.
            while ((content = errReader.readLine()) != null) {
                result.append("\r\n").append(content);
            }
            sendResult(result.toString());
        } catch (IOException e) {
            SuningLog.e(this, e);
        } catch (InterruptedException e) {
            SuningLog.e(this, e);
        } finally {
            // Close failures are only logged; destroy still runs because it sits outside this
            // inner try.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (errReader != null) {
                    errReader.close();
                }
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                SuningLog.e(this, e);
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

}
