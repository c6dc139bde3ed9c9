/*
 * Implements the oral evaluation SDK interface for Chinese text, with a local RecordImpl recorder
 * and a result callback. chineseAnalysis posts the recorded PCM file to an HTTP evaluation service
 * and reports through that callback. The constructor stores the context, start config and callback
 * that the worker thread later reads, and it creates the recorder. stop only stops the recorder,
 * and flushMp3 drains the LAME encoder into a fixed buffer and closes it. The context must be an
 * Activity, both for the recorder and for posting results to the UI thread.
 */
package com.zenvidex.univthreemobile.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zenvidex.univthreemobile.utils.record.RecordImpl;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.wocai.teamlibrary.finals.ProjectConfig;

import java.io.File;
import java.nio.charset.Charset;
import java.util.UUID;

import net.sourceforge.lame.Lame;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OralEvalChineseSDK implements IOralEvalSDK {
    private Context _cxt;

    private OralEvalSDKFactory.StartConfig _startCfg;
    private IOralEvalSDK.ICallback _cb;
    /**
     * flushMp3 can copy out at most this buffer's 10 KiB per call.
     */
    private final byte[] _mp3OutputBuf;

    private boolean mp3Audio = false;

    private RecordImpl record;

    OralEvalChineseSDK(@NonNull Context cxt, @NonNull OralEvalSDKFactory.StartConfig cfg, @NonNull IOralEvalSDK.ICallback cb) {
        Runtime.getRuntime().gc();
        _cxt = cxt;
        _startCfg = cfg;
        _cb = cb;

        /** builtin mp3 encoder */
        _mp3OutputBuf = new byte[10 * 1024];

        // The cast makes a non-Activity context throw ClassCastException here. Recorder errors and
        // audio chunks go to empty handlers, so neither reaches _cb.
        record = new RecordImpl((Activity) _cxt,new OnErrorListener(){

            @Override
            public void onError(int errorCode) {

            }
        });

        record.setiAudioData(new RecordImpl.IAudioData() {
            @Override
            public void onAudioData(byte[] buffer, int offset, int length) {

            }
        });
    }

    public void setMp3Audio(boolean mp3Audio) {
        this.mp3Audio = mp3Audio;
    }

    public byte[] flushMp3() {
        // A negative return is an encoder error code, which is logged and turned into an empty
        // array. Otherwise only the first mp3BufLen bytes are copied out, so 417 filled bytes give
        // a 417-byte array. The encoder is closed in both cases.
        int mp3BufLen = Lame.flushEncoder(_mp3OutputBuf, _mp3OutputBuf.length);
        Lame.closeEncoder();
        byte[] ret;
        if (mp3BufLen < 0) {
            LogBuffer.ONE.e("Arbitrator", "flush mp3 encoder error:" + mp3BufLen);
            ret = new byte[0];
        } else {
            ret = new byte[mp3BufLen];
            System.arraycopy(_mp3OutputBuf, 0, ret, 0, mp3BufLen);
        }
        return ret;
    }

    @Override
    public void stop() {
        record.stop();
    }

    @Override
    public String getLog() {
        // Returns null rather than log text, so callers must check before using the result.
        return null;
    }

    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    /**
     * 语音数据输送到服务器并返回结果
     */
    private void chineseAnalysis(@NonNull final OralEvalSDKFactory.StartConfig cfg) {

        // Runs on a new thread. It reads the recording from DIR_AUDIO/record.pcm, so that file
        // must be complete before this is called. Each request gets a fresh UUID session-id. HTTP
        // 200 calls onStop on the UI thread; other statuses and exceptions call onError, as the
        // SDK does.
        new Thread(){
            public void run() {
                super.run();

                // Each request gets a new client; its connection manager is shut down after the
                // try block, both on success and after a caught failure.
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("http://demo.edu.hivoice.cn:14986/eval/pcm");
                MultipartEntity customMultiPartEntity = new MultipartEntity();
                try {
                    // 请求参数
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Version", "1");
                    jsonObject.put("DisplayText", cfg.getOralText());
                    jsonObject.put("Language", "cn");
                    // The multipart form carries three parts: mode from the service type, text as
                    // the JSON request, and voice as the recorded file.
                    customMultiPartEntity.addPart("mode", new StringBody(cfg.getServiceType(), Charset.forName("UTF-8")));
                    Log.e("TAG",jsonObject.toString());
                    customMultiPartEntity.addPart("text", new StringBody(jsonObject.toString(), Charset.forName("UTF-8")));

                    // 读取本地音频文件
                    String file_str = ProjectConfig.DIR_AUDIO + "/record.pcm";
                    ContentBody fileBody = new FileBody(new File(file_str));
                    customMultiPartEntity.addPart("voice", fileBody);
                    httpPost.setEntity(customMultiPartEntity);

                    // 请求头
                    String uuid_str = UUID.randomUUID().toString();
                    httpPost.setHeader("session-id", uuid_str);


                    // 注意appkey和device-id的值要与申请的项目信息一致
                    httpPost.setHeader("appkey", "YOUR_APP_KEY");
                    httpPost.setHeader("device-id", "userid");
                    httpPost.setHeader("X-EngineType", "oral.zh_CH");

                    // 请求服务器
                    HttpResponse response = httpclient.execute(httpPost);

                    // 返回结果处理
                    if (response != null && response.getStatusLine().getStatusCode() == 200) {
                        // The body is read on this worker thread; only the onStop call is posted
                        // to the UI thread through the Activity.
                        final String text = EntityUtils.toString(response.getEntity(), "UTF-8");
                        Log.e("response",text);

                        ((Activity)_cxt).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _cb.onStop(null, text,false,"chinese_practice", null);
                            }
                        });


                    } else {
                        // onError here and in the catch block runs on the worker thread, not the
                        // UI thread, so a callback must switch threads before touching views. The
                        // HTTP status becomes the error code, for example 500 for a server
                        // failure.
                        _cb.onError(OralEvalChineseSDK.this, new SDKError(SDKError.Category.Server, response.getStatusLine().getStatusCode(), "eval/pcm"), null);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    // Any exception, including a missing record.pcm or a JSON failure, is reported
                    // as a network error carrying the exception text.
                    _cb.onError(OralEvalChineseSDK.this, new SDKError(SDKError.Category.Network, SDKError.ERRNO_NETWORK, String.valueOf(e)), null);
                }
                httpclient.getConnectionManager().shutdown();
            }
        }.start();
    }
}
