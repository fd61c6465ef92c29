/*
 * Submits a withdrawal. None of the six fields has an initializer, so the caller sets all of them.
 * parser always returns a WithdrawInfo carrying the code string and puts "message" into TOAST, so
 * success must be judged from code.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("Withdraw/withdraw")
public class PostWithdraw extends BaseAsyPost {
    public PostWithdraw(AsyCallBack callBack) {
        super(callBack);
    }

    public String money;
    public String account;
    public String name;
    public String type;
    public String open_id;
    public String user_id;

    @Override
    protected WithdrawInfo parser(JSONObject jsonObject) throws Exception {
        WithdrawInfo withdrawInfo = new WithdrawInfo();
        withdrawInfo.code = jsonObject.optString("code");
        TOAST = jsonObject.optString("message");
        return withdrawInfo;
    }

    public static class WithdrawInfo {
        public String code;
        public String message;
    }
}
