/*
 * Creates accounts and verification codes on the StubServer by running the app's own request
 * classes and pumping the main looper until their callbacks fire. register first obtains a "reg"
 * code through code, then posts the registration with it. signIn also writes the new account into
 * the app's preferences, so screens opened afterwards start signed in.
 */
package com.lc.qdsocialization;

import com.fenrilio.helper.http.AsyCallBack;
import com.lc.qdsocialization.conn.PostGetCode;
import com.lc.qdsocialization.conn.PostReg;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;

/** Test accounts on the backend stand-in, made through the app's own request classes. */
public class Accounts {

    /**
     * Added to the clock, so two numbers made in the same microsecond still differ.
     */
    private static int phones = 0;

    public static String newPhone() {
        // Example: a clock of 123456789012 µs with the counter at 0 keeps the last eight digits,
        // 56789012, giving 13956789012.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + phones++) % 100000000);
    }

    /**
     * File.createTempFile needs a name of at least three characters; the file gets a .png suffix
     * whatever the data holds.
     */
    public static File file(String name, byte[] data) throws Exception {
        File f = File.createTempFile(name, ".png");
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    /** Asks Auth/getCode for a code of the given type and returns the one the SMS gateway sent. */
    public static String code(String phone, String type) {
        final String[] sent = {null};
        PostGetCode getCode = new PostGetCode(new AsyCallBack<PostGetCode.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostGetCode.Info info) throws Exception {
                sent[0] = info.data.phone;
            }
        });
        getCode.phone = phone;
        getCode.type = type;
        getCode.execute(false);
        // The callback only signals that the request was answered; the code itself is read from
        // the StubServer's record of sent codes.
        waitFor(() -> sent[0] != null);
        return StubServer.get().sentCode(phone, type);
    }

    /** Registers a new account through Auth/getCode and Auth/reg; returns {user_id, token}. */
    public static String[] register(String phone, String password, String nickname, File avatar) {
        final String[] reg = {null, null};
        PostReg postReg = new PostReg(new AsyCallBack<PostReg.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostReg.Info info) throws Exception {
                reg[0] = info.data.user_id;
                reg[1] = info.data.token;
            }
        });
        postReg.phone = phone;
        postReg.password = password;
        postReg.code = code(phone, "reg");
        postReg.nickname = nickname;
        postReg.sex = "1";
        postReg.constellation = "白羊座";
        postReg.birthday = "1995-04-01";
        postReg.avatar = avatar;
        postReg.execute(false);
        // Waits on user_id only; the token is assigned in the same callback.
        waitFor(() -> reg[0] != null);
        return reg;
    }

    /** A new account, stored as the signed-in user the way LoginActivity stores it; returns {user_id, token}. */
    public static String[] signIn(String nickname) {
        String phone = newPhone();
        String[] user = register(phone, "secret1", nickname, null);
        BaseApplication.basePreferences.saveUid(user[0]);
        BaseApplication.basePreferences.saveToken(user[1]);
        BaseApplication.basePreferences.saveMobile(phone);
        BaseApplication.basePreferences.saveIsFirst(true);
        // With the guide flag set, AppStartTest.launch skips GuideActivity, as
        // laterStartsOpenMainDirectly shows.
        BaseApplication.basePreferences.saveIsGuide(true);
        return user;
    }
}
