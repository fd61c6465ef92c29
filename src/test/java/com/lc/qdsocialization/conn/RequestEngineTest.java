package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.lc.qdsocialization.AppTestRunner;
import com.lc.qdsocialization.Accounts;
import com.lc.qdsocialization.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

import static com.lc.qdsocialization.AppTestRunner.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account requests and the request engine, through the app's conn classes against the stand-in. */
@RunWith(AppTestRunner.class)
public class RequestEngineTest {

    @Test
    public void registerThenLogin() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String phone = Accounts.newPhone();
        // The registration carries an avatar file built from the byte array, which the second half
        // reads back.
        String[] reg = Accounts.register(phone, "secret1", "小明", Accounts.file("avatar", png));

        final PostLogin.Info[] login = {null};
        PostLogin postLogin = new PostLogin(new AsyCallBack<PostLogin.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostLogin.Info info) throws Exception {
                login[0] = info;
            }
        });
        postLogin.phone = phone;
        postLogin.password = "secret1";
        postLogin.execute(false);
        waitFor(() -> login[0] != null);
        // Login must return the same user id the registration produced, along with a non-empty
        // token.
        assertEquals(reg[0], login[0].member.user_id);
        assertFalse(login[0].member.token.isEmpty());

        // the avatar is stored and served back at the path the profile names
        BaseApplication.basePreferences.saveUid(reg[0]);
        final String[] avatar = {null};
        new PostMine(new AsyCallBack<PostMine.Info>() {
            @Override
            public void onSuccess(String toast, int type, PostMine.Info info) throws Exception {
                avatar[0] = info.data.avatar;
            }
        }).execute(false);
        waitFor(() -> avatar[0] != null);
        // The avatar URL from the profile is fetched over HTTP, and its first png.length bytes
        // must equal the uploaded ones.
        HttpURLConnection c = (HttpURLConnection) new URL(avatar[0]).openConnection();
        InputStream in = c.getInputStream();
        byte[] got = new byte[png.length];
        assertEquals(png.length, in.read(got));
        in.close();
        assertArrayEquals(png, got);
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() {
        String phone = Accounts.newPhone();
        Accounts.register(phone, "secret1", "小明", null);
        final List<String> calls = new ArrayList<>();
        PostLogin postLogin = new PostLogin(new AsyCallBack() {
            @Override
            public void onSuccess(String toast, int type, Object o) throws Exception {
                calls.add("success");
            }

            @Override
            public void onFail(String toast, int type) throws Exception {
                calls.add("fail:" + toast);
            }

            @Override
            public void onEnd(String toast, int type) throws Exception {
                calls.add("end:" + type);
            }
        });
        postLogin.phone = phone;
        postLogin.password = "wrong99";
        // Passing 1 as the type makes it come back in onEnd, checked as "end:1".
        postLogin.execute(false, 1);
        // Two calls are awaited, a failure and then the end; a success call would put a
        // non-"fail:" entry first and fail the check.
        waitFor(() -> calls.size() == 2);
        // A length over 5 means the toast after the five-character "fail:" prefix is not empty, so
        // the server's message was passed through.
        assertTrue(calls.get(0), calls.get(0).startsWith("fail:") && calls.get(0).length() > 5);
        assertEquals("end:1", calls.get(1));
    }

    @Test
    public void getFieldsGoInTheQueryAndFileListsAsNamedParts() throws Exception {
        String[] reg = Accounts.register(Accounts.newPhone(), "secret1", "小明", null);
        BaseApplication.basePreferences.saveUid(reg[0]);
        final boolean[] done = {false};
        PostBlacklistList list = new PostBlacklistList(new AsyCallBack() {
            @Override
            public void onEnd(String toast, int type) throws Exception {
                done[0] = true;
            }
        });
        list.page = 2;
        list.execute(false);
        waitFor(() -> done[0]);
        assertEquals("page=2", StubServer.get().lastQuery);

        done[0] = false;
        PostReport report = new PostReport(new AsyCallBack() {
            @Override
            public void onEnd(String toast, int type) throws Exception {
                done[0] = true;
            }
        });
        report.service_id = reg[0];
        report.content = "骚扰";
        // Two files added to pic_url must arrive as parts named by their list index, 0 and 1.
        report.pic_url.add(Accounts.file("pic", new byte[]{1}));
        report.pic_url.add(Accounts.file("pic", new byte[]{2}));
        report.execute(false);
        waitFor(() -> done[0]);
        assertEquals(Arrays.asList("0", "1"), StubServer.get().lastFileFields);
    }
}
