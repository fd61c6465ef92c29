/*
 * Creates an order from user_id, money and month, all set by the caller, and returns the reply's
 * code and order_number.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

// 生成订单
@HttpInlet("Indent/set")
public class PostOrderPay extends BaseAsyPost {
    public String user_id;
    public String money;
    public String month;

    public PostOrderPay(AsyCallBack back) {
        super(back);
    }

    @Override
    protected OrderPayInfo parser(JSONObject t) throws Exception {
        OrderPayInfo info = new OrderPayInfo();
        info.code = t.optString("code");
        info.order_number = t.optString("order_number");
        TOAST = t.optString("message");
        return info;
    }

    public static class OrderPayInfo {
        public String code;
        public String order_number;

    }
}
