/*
 * Pings the target once through sh, takes a host token and a ttl token from the output, resolves
 * the target's addresses and reports all of it to the handler. run sends the network info first,
 * and runShellPing then sends the raw ping text. The final what-100 message joins the network
 * info, the ping text, the DNS records and the DhcpInfo server address. getDnsRecords returns only
 * dnsHeader when nothing resolves, and run compares against that header to choose 3002 over 3001,
 * so both must build the same header text.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck.ping;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.myebuy.logserver.netcheck.NetCheckActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PingThread extends Thread {

    private Context context;
    private Handler handler;
    private String target;

    public PingThread(Context cxt, Handler handler, String target) {
        this.context = cxt;
        this.handler = handler;
        this.target = target;
    }

    /** The header that starts the DNS records of target; the records are only it when no address resolves. */
    private static String dnsHeader(String target) {
        return "\r\nDNS records for(" + target + ")\r\n";
    }

    /**
     * 获取目标主机的解析记录
     */
    private String getDnsRecords(String target, String ip, String delay) {
        StringBuffer result = new StringBuffer();
        result.append(dnsHeader(target));
        try {
            InetAddress[] addresses = InetAddress.getAllByName(target);
            if (addresses != null) {
                for (int i = 0; i < addresses.length; i++) {
                    InetAddress Address = addresses[i];
                    if (ip != null) {
                        result.append("\r\n\r\n");
                        result.append(ip);
                    } else {
                        result.append("\r\n");
                        result.append(target);
                    }

                    if (delay != null) {
                        result.append("\r\n");
                        result.append(delay);
                    }

                    result.append("\r\n");
                    result.append("A ");
                    result.append(Address.getHostAddress());
                }
            }
        } catch (UnknownHostException e) {
            // A failed lookup is logged and leaves only the header, which run reports as 3002.
            SuningLog.e(this, e);
        }
        return result.toString();
    }

    private void sendResult(String resultTxt) {
        Message msg = new Message();
        msg.what = 100;
        msg.obj = resultTxt;
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        StringBuffer result = new StringBuffer("");
        //收集网络信息
        result.append(NetCheckActivity.collectNetworkInfo(context).toString());
        sendResult(result.toString());

        //ping结果回显
        String resultTxt = runShellPing(target);
        String ip = null;
        String delay = null;
        String[] output = resultTxt.split(" ");
        for (int i = 0; i < output.length; i++) {
            // Only the first "ping" token sets ip; the bound check stops a trailing "ping" from
            // reading past the array.
            if (ip == null && "ping".equalsIgnoreCase(output[i].trim())
                    && i + 1 < output.length) {
                ip = output[i + 1].trim();
            }

            // Each ttl token overwrites delay until ip is also set, and then the loop stops.
            if (output[i] != null
                    && (output[i].contains("ttl=") || output[i].contains("TTL="))) {
                delay = output[i].trim();
            }

            if (ip != null && delay != null) {
                break;
            }
        }


        //DNS查询
        DhcpInfo dhcpInfo = ((WifiManager) context
                .getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
        String dnsRecords = getDnsRecords(target, ip, delay);
        result.append(resultTxt);
        result.append(dnsRecords);

        // An exact match with the header means no address line was added.
        if (dnsRecords.equals(dnsHeader(target))) {
            handler.sendEmptyMessage(3002);
        } else {
            handler.sendEmptyMessage(3001);
        }

        result.append("\r\n\r\n(DNS server:")
                .append(ipToString(dhcpInfo.serverAddress)).append(")");


        Message msg = new Message();
        msg.what = 100;
        msg.obj = result.toString();
        handler.sendMessage(msg);
    }

    private String ipToString(int ipAddress) {
        // The low byte is printed first, so 0x0101A8C0 gives 192.168.1.1.
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "."
                + ((ipAddress >> 24) & 0xFF);
    }

    // 将参数作为单个shell参数引用，防止命令注入
    private static String quoteForShell(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    private String runShellPing(String target) {
        StringBuffer buf = new StringBuffer("");
        BufferedReader reader = null;
        Process process = null;
        DataOutputStream dos = null;
        BufferedReader errReader = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            dos = new DataOutputStream(process.getOutputStream());
            // With -c 1 one echo request is sent, so a reply line with ttl appears at most once.
            String command = "/system/bin/ping -c 1 " + quoteForShell(target);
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
            int result = process.waitFor();

            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            errReader = new BufferedReader(new InputStreamReader(
                    process.getErrorStream()));

            // Exit status 0 collects stdout and any other status collects only stderr, so ping's
            // stdout is dropped when it fails.
            if (result == 0) {
                String content = null;
                while ((content = reader.readLine()) != null) {
                    buf.append("\r\n").append(content);
                }
            } else {
                String content = null;
                while ((content = errReader.readLine()) != null) {
                    buf.append("\r\n").append(content);
                }
            }
            // This what-100 message carries only the ping text; run sends the combined report
            // later.
            Message msg = new Message();
            msg.what = 100;
            msg.obj = buf.toString();
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure returns an empty string, which leaves ip and delay null in run and skips
            // the message above if the failure came first.
            SuningLog.e(this, e);
            return "";
        } finally {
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

        return buf.toString();
    }

}
