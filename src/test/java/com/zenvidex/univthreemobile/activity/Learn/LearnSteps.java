package com.zenvidex.univthreemobile.activity.Learn;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.TestSupport;
import com.zenvidex.univthreemobile.activity.Login.LoginActivity;
import com.zenvidex.univthreemobile.model.TransferObj;

import org.robolectric.Robolectric;

import java.io.File;

/** Steps shared by the learning-content tests: log in through the login screen, read the started screen's data. */
public final class LearnSteps {
    private LearnSteps() {
    }

    /** Logs in through the login screen (password 123456); the user is then stored as the app stores it. */
    public static void login(String account) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the login button logs in only once the version answer has come
        TestSupport.settle();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        while (TestSupport.nextStarted(login) != null) {
            // the started screens are one list for the whole app: drop the home screen
        }
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent started(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(a)) != null);
        return next[0];
    }

    public static TransferObj data(Intent intent) {
        TransferObj t = (TransferObj) intent.getSerializableExtra("data");
        assertNotNull(t);
        return t;
    }

    /** True when the unpacked course folder holds its data.json and the audio of the given relative path. */
    public static boolean unpacked(String folder, String audio) {
        return new File(folder, "data.json").length() > 0 && new File(folder, audio).length() > 0;
    }
}
