/*
 * Runs an oral evaluation session on one background HandlerThread. The constructor starts the
 * thread, sets the shared log buffer mode, then posts creation of an Arbitrator that receives this
 * object as its ISDK. Each handler handed out, by getWorkingHandler or newHandler, is bound to
 * that same looper, so all message processing is serialized on one thread. stop posts an external
 * stop event to the current Arbitrator.THIS, quit clears that static reference and ends the
 * looper, and join then waits for the thread to exit. The device ID and info strings are static,
 * filled lazily on first request and shared by all instances.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.altemex.edu.oraleval.sdk.sep15.handlers.Arbitrator;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

class OralEvalSDK implements IOralEvalSDK, ISDK {
    /**
     * Shared by every instance and null until getDeviceID or getDeviceInfo first runs the static
     * helper, which fills DID and INFO together.
     */
    static String DID;
    static String INFO;
    /**
     * Returned unchanged by getServer and getPort; they start as null and 0.
     */
    public static String SERVER = null;
    public static int PORT = 0;

    private Context _cxt;
    private OralEvalSDKFactory.StartConfig _startCfg;
    private ICallback _cb;
    HandlerThread _ht;
    Handler _handler;

    OralEvalSDK(Context cxt, OralEvalSDKFactory.StartConfig cfg, ICallback cb) {
        Runtime.getRuntime().gc();
        _cxt = cxt;
        _startCfg = cfg;
        _cb = cb;
        _ht = new HandlerThread("OralEvalSDK-BGT");
        _ht.start();
        // start() has to come before getLooper, or the looper would not exist yet.
        _handler = new Handler(_ht.getLooper());
        LogBuffer.SETONE(cfg.isBufferLog());

        // The Arbitrator is built on the background thread rather than the caller's, so its work
        // begins on the same looper that every handler uses.
        _handler.post(new Runnable() {
            @Override
            public void run() {//启动仲裁器
                new Arbitrator(OralEvalSDK.this);
            }
        });
    }

    @Override
    public String getServer() {
        return SERVER;
    }

    @Override
    public int getPort() {
        return PORT;
    }

    @Override
    public String getDeviceInfo() {
        if (INFO == null) {
            getDeviceInfo(_cxt);
        }
        return INFO;
    }

    @Override
    public void quit() {
        // A stop runnable that still runs after this finds Arbitrator.THIS null and does nothing.
        Arbitrator.THIS = null;
        _ht.quit();
    }

    @Override
    public String getDeviceID() {
        if (DID == null) {
            getDeviceInfo(_cxt);
        }
        return DID;
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public ICallback cb() {
        return _cb;
    }

    @Override
    public void join() {
        try {
            // Blocks until the looper ends, which happens only after quit; an interrupt ends the
            // wait silently.
            _ht.join();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public Handler newHandler(String name, final MessageProcessor h) {
        // Every handler made here shares the single background thread, so each processor's
        // handleMessage runs serially with the Arbitrator's work.
        HandlerThread t = _ht;
        Log.i("SDK", "new  " + name + "handler @ t" + t.getId());
        return new Handler(t.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                h.handleMessage(msg);
            }
        };
    }

    @Override
    public Handler getWorkingHandler() {
        return _handler;
    }

    @Override
    public OralEvalSDKFactory.StartConfig getCfg() {
        return _startCfg;
    }

    @Override
    public void stop() {
        try {
            // Once the thread has ended, nothing is posted, so stop after quit does nothing; the
            // trigger itself runs on the background thread.
            if (_ht != null && _ht.isAlive())
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Arbitrator.THIS != null)
                                Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exStop, null);
                        } catch (Exception ex) {
                            LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", ex);
                        }
                    }
                });
        } catch (Exception ex) {
            LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", ex);
        }
    }

    @Override
    public String getLog() {
        return LogBuffer.ONE.getString();
    }

    private static void getDeviceInfo(Context cxt) {
        WifiManager manager = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // The ID is "MAC-" followed by the address that the current Wi-Fi connection info reports.
        DID = "MAC-" + info.getMacAddress();

        INFO = "Android 3.5.9 " + android.os.Build.BRAND + " " + android.os.Build.MODEL + android.os.Build.VERSION.SDK + " " + cxt.getPackageName() + " ";
        // If the package lookup fails, INFO keeps the string built above, without a version name,
        // and the error is logged.
        try {
            PackageInfo pi = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
            INFO += " " + pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogBuffer.ONE.e("SDK", "SHOULD NOT SHOWN because we are looking for current package information", e);
        }
    }
}
