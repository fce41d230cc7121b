package com.obrevo.worker.activity;

import android.content.Context;

import com.obrevo.worker.entity.LoginEntity;
import com.obrevo.worker.utils.JsonParserUtil;
import com.obrevo.worker.utils.SharedPerferenceUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Puts the worker's login in place the way NewLoginActivity does on a successful login: the stand-in
 * server's login reply for 13800000001 / 123456 saved with SharedPerferenceUtil.saveLoginInfo and
 * saveLoginString (which also fill MyApplication's session fields).
 */
public final class LoggedInWorker {

    private LoggedInWorker() {
    }

    public static LoginEntity logIn(Context context) throws Exception {
        return logIn(context, "13800000001", "123456");
    }

    /** The same for another account of data/accounts.properties (its own reply file when it has one). */
    public static LoginEntity logIn(Context context, String phone, String password) throws Exception {
        java.nio.file.Path own = Paths.get("stubs/server/data/worker/master/master/masterLogin/loginMultiCommunity@phone=" + phone + ".json");
        String reply = new String(Files.readAllBytes(Files.exists(own) ? own : Paths.get(
                "stubs/server/data/worker/master/master/masterLogin/loginMultiCommunity.json")), StandardCharsets.UTF_8)
                .replace("${phone}", phone).replace("${password}", password)
                .replace("${channelId}", "").replace("${registrationId}", "");
        LoginEntity login = JsonParserUtil.getSingleBean(reply, LoginEntity.class);
        SharedPerferenceUtil.saveMyAppToken(context, login.getLoginToken());
        SharedPerferenceUtil.saveLoginInfo(context, login);
        SharedPerferenceUtil.saveLoginString(context, reply);
        return login;
    }

    /** Logs in, opens the home as the login does and lets its start-up requests come back. */
    public static SelectActivity home() throws Exception {
        logIn(org.robolectric.RuntimeEnvironment.getApplication());
        SelectActivity home = org.robolectric.Robolectric.buildActivity(SelectActivity.class).setup().get();
        StartChainTest.settle(5);
        return home;
    }
}
