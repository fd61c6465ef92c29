/*
 * Requests a payment order string for a caller-set user_id and order number, using
 * BaseAsyPostUnencrypt where most requests here use BaseAsyPost. On code "200" the orderString
 * from "data" is returned, and on anything else null.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("ali_pay/getOrderString")
public class PostGetOrderString extends BaseAsyPostUnencrypt<PostGetOrderString.OrderStringInfo> {
    /**
     * Unlike most requests here, user_id is not filled from preferences and has to be set by the
     * caller.
     */
    public String user_id;
    public String order_number;

    public PostGetOrderString(AsyCallBack<OrderStringInfo> back) {
        super(back);
    }

    @Override
    protected OrderStringInfo parser(JSONObject t) throws Exception {


        // Compared as text: a numeric 200 gives "200" through optString, so both the number and
        // the string match.
        if(t.optString("code").equals("200")){
            JSONObject data = t.optJSONObject("data");
            OrderStringInfo orderStringInfo=new OrderStringInfo();
            orderStringInfo.orderString=data.optString("orderString");
            return orderStringInfo;
        }

        return null;
    }


    /**
     * Static, so it can be created without an enclosing request instance.
     */
    public static class OrderStringInfo{

        public String orderString;
    }
}
