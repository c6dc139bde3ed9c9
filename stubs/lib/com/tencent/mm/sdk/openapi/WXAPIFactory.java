// Stand-in for the WeChat SDK (com.tencent.mm.sdk): only the members this app calls. WeChat sign-in and payment are not available here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Makes the IWXAPI. No WeChat app can be reached here: the API reports none installed, sends
 * nothing, and finds no WeChat answer in any intent.
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new AbsentWXAPI();
    }

    private static final class AbsentWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            // Registration needs the WeChat app.
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only the WeChat app puts answers into intents, so there is nothing to hand on.
            return false;
        }
    }
}
