/*
 * Uploads one byte range of a local file as a numbered block with an HTTP PUT and returns the Etag
 * the server sends back. uploadBlock opens the file at the range start, appends comp=block and the
 * block id to the caller's URL, and hands the stream to executePut. executePut builds a fresh
 * client with long timeouts for each request. Any failure, including a status other than 201, ends
 * in a null result, so callers can treat null as "block not stored".
 */
package com.mivaro.mobile.hkebuy.media;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.channels.Channels;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParamBean;

public class BlockUploader {

    private static String TAG = "HttpClientVideo";

    /**
     * The end offset is inclusive. The URL must already carry a query string, because the block
     * parameters are appended with "&". The tag is used unchanged as the block id.
     */
    public static String uploadBlock(String tag, long offset, long end, String fileName, String url){

        // The end offset is inclusive, so offset 0 and end 1023 give 1024 bytes.
        long dataLength = end - offset + 1;
        InputStream inputStream = null;
        String uploadid   = null;
        RandomAccessFile randomAccessFile = null;

        try{
            SuningLog.d(TAG + "upload block id={" + tag + "}, start={" + offset + "}, end={" + end + "}");
            File uploadFile = new File(fileName);

            inputStream = new FileInputStream(uploadFile);
            inputStream.skip(offset);
            inputStream.close();
            randomAccessFile = new RandomAccessFile(new File(fileName), "r");
            // Positioning the channel at the offset makes the stream start at the first byte of
            // the block. The entity length then limits the read to exactly dataLength bytes.
            inputStream = Channels.newInputStream(randomAccessFile.getChannel().position(offset));
            URI uri = new URI(url + "&comp=block&blockid=" + tag);
            SuningLog.d(TAG + "uri " + uri.toASCIIString());

            // executePut returns null when the request itself fails. The getStatusLine call below
            // then throws, and the catch turns that into a null result.
            HttpResponse response = executePut(uri, 1, new InputStreamEntity(inputStream, dataLength));
            StatusLine responseStatus = response.getStatusLine();
            // When the server sends several Etag headers, the last one wins. Without any Etag, the
            // result stays null even on success.
            Header[] headers = response.getHeaders("Etag");
            if(headers != null && headers.length > 0){
                for(int i = 0; i < headers.length; i++){
                    SuningLog.d(TAG + "my key:" +headers[i].getName());
                    SuningLog.d(TAG + "my value:" +headers[i].getValue());
                    uploadid = headers[i].getValue();
                    SuningLog.d(TAG + "uploadid(Etag) is :" + uploadid);
                }
            }
            else{
                SuningLog.e(TAG + "uploadid(Etag) is null !");
            }

            // Only 201 counts as success. Any other status discards the Etag read above and
            // returns null.
            if (responseStatus.getStatusCode() != 201) {
                throw new Exception("upload file fail, response:" + response.getStatusLine() + ", response Entity:" + response.getEntity().toString());
            }

            SuningLog.d(TAG + "upload block id=" + tag + ", start=" +offset + ", end=" + end + " finish");
        }
        catch(Exception e){
            // 上传失败时不返回块标识
            return null;
        }
        finally {

            if(inputStream != null){
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    SuningLog.e(e.getMessage());
                }
            }

            if(randomAccessFile != null){
                try
                {
                    randomAccessFile.close();
                }
                catch (Exception e)
                {
                    SuningLog.e(e.getMessage());
                }
            }

        }
        // This is reached only after a 201 response. It may still be null when no Etag header came
        // back.
        return uploadid;
    }

    /**
     * Failures are logged and swallowed, so a null return is the only failure signal. param1 is
     * not read.
     */
    public static HttpResponse executePut(URI uri, int param1, InputStreamEntity requestEntity) throws InterruptedException{

        HttpResponse response = null;

        try{

            HttpPut put = new HttpPut(uri);
            put.addHeader("x-ms-version", "2012-02-12");
            put.setEntity(requestEntity);

            BasicHttpParams scrollableParams = new BasicHttpParams();
            HttpConnectionParamBean paramBean = new HttpConnectionParamBean(scrollableParams);
            // The connect timeout is 50,000 ms (50 s). The socket read timeout is 60 * 60 * 1000 =
            // 3,600,000 ms, one hour, which leaves room for slow block uploads.
            paramBean.setConnectionTimeout(50000);
            paramBean.setSoTimeout(60 * 60 * 1000);

            // A new client is created for every request, so no connection or setting is shared
            // between block uploads.
            HttpClient httpClient = new DefaultHttpClient(scrollableParams);

            SuningLog.d(TAG + "HttpResponse put url:" + uri + " times:2015-04-23");
            response = httpClient.execute(put);
            SuningLog.d(TAG + "HttpResponse put response:" + response + " times:2015-04-23");

            int temp = response.getStatusLine().getStatusCode();
            SuningLog.d(TAG + "StatusCode is " + temp);

        } catch (Exception e) {
            SuningLog.e(TAG + "HttpResponse put, param1:{" + requestEntity.toString() + "}, param2:{}, requestEntity:{}   e" + e.getMessage());
        }

        return response;
    }

}
