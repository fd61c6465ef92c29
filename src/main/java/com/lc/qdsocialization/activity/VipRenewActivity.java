/*
 * Shows the VIP renewal page and lets the user pick one of four plans before opening
 * ChargeActivity. An "isVip" extra chooses the open button's label. PostRenew fetches the avatar,
 * nickname, expiry date and four renewal plans. The response fills a struck-through list price and
 * a current price for each plan, then selects the one-year plan by calling onClick directly.
 * Choosing a plan stores its month count and its displayed current price in month and money, and
 * the open button passes both to ChargeActivity as extras.
 */
package com.lc.qdsocialization.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.qdsocialization.BaseApplication;
import com.lc.qdsocialization.R;
import com.lc.qdsocialization.conn.PostRenew;
import com.fenrilio.helper.bound.BoundView;
import com.fenrilio.helper.glide.GlideLoader;
import com.fenrilio.helper.http.AsyCallBack;

/**
 *开通会员
 */
public class VipRenewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The fields marked isClick = true are the ones whose ids onClick handles; the rest are only
     * written to.
     */
    @BoundView(R.id.img_head)
    private ImageView img_head;

    @BoundView(R.id.tv_nick)
    private TextView tv_nick;

    @BoundView(R.id.tv_renew_date)
    private TextView tv_renew_date;

    @BoundView(R.id.tv_cost_price_year)
    private TextView tv_cost_price_year;
    @BoundView(R.id.tv_present_price_year)
    private TextView tv_present_price_year;
    @BoundView(R.id.tv_cost_price_half_year)
    private TextView tv_cost_price_half_year;
    @BoundView(R.id.tv_present_price_half_year)
    private TextView tv_present_price_half_year;
    @BoundView(R.id.tv_cost_price_three_month)
    private TextView tv_cost_price_three_month;
    @BoundView(R.id.tv_present_price_three_month)
    private TextView tv_present_price_three_month;
    @BoundView(R.id.tv_cost_price_one_month)
    private TextView tv_cost_price_one_month;
    @BoundView(R.id.tv_present_price_one_month)
    private TextView tv_present_price_one_month;


    @BoundView(R.id.tv_tip)
    private TextView tv_tip;

    @BoundView(value = R.id.tv_open,isClick = true)
    private TextView tv_open;

    @BoundView(value = R.id.rl_one_year,isClick = true)
    private RelativeLayout rl_one_year;
    @BoundView(value = R.id.rl_half_year,isClick = true)
    private RelativeLayout rl_half_year;
    @BoundView(value = R.id.rl_three_month,isClick = true)
    private RelativeLayout rl_three_month;
    @BoundView(value = R.id.rl_one_month,isClick = true)
    private RelativeLayout rl_one_month;

    @BoundView(value = R.id.re_back,isClick = true)
    private RelativeLayout re_back;

    /**
     * An extra value of "1" gives the open button one label; any other value gives the second
     * label.
     */
    private String isVip;

    /**
     * Both stay null until the renewal data has loaded and a plan has been selected, so tapping
     * open before that passes null extras to ChargeActivity.
     */
    private String month;
    private String money;


    private PostRenew postRenew = new PostRenew(new AsyCallBack<PostRenew.RenewInfo>() {
        @Override
        public void onSuccess(String toast, int type, Object o, PostRenew.RenewInfo renewInfo) throws Exception {
            GlideLoader.getInstance().get(context,"http://203.0.113.10/"+renewInfo.avatar,img_head,R.mipmap.mrtx);
            tv_nick.setText(renewInfo.nickname);
            tv_renew_date.setText("VIP "+renewInfo.expire_time+"到期，购买后有效期顺延");
            // Plans are read by fixed position: 0 is one month, 1 three months, 2 half a year and
            // 3 one year, so the response needs at least four entries.
            tv_cost_price_year.setText(renewInfo.renewList.get(3).biao_price);
            // setFlags replaces the paint's flags with only the strike-through flag, so the list
            // price is drawn crossed out.
            tv_cost_price_year.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
            tv_present_price_year.setText(renewInfo.renewList.get(3).price);
            tv_cost_price_half_year.setText(renewInfo.renewList.get(2).biao_price);
            tv_cost_price_half_year.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
            tv_present_price_half_year.setText(renewInfo.renewList.get(2).price);
            tv_cost_price_three_month.setText(renewInfo.renewList.get(1).biao_price);
            tv_cost_price_three_month.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
            tv_present_price_three_month.setText(renewInfo.renewList.get(1).price);
            tv_cost_price_one_month.setText(renewInfo.renewList.get(0).biao_price);
            tv_cost_price_one_month.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
            tv_present_price_one_month.setText(renewInfo.renewList.get(0).price);

            // Selecting the one-year plan here sets money from the year price written just above,
            // so this call has to come after those setText calls.
            onClick(rl_one_year);

        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_renew);
        // isVip must be read before initData, which calls equals on it.
        isVip = getIntent().getStringExtra("isVip");
        initData();
    }

    private void initData() {
        if(isVip.equals("1")){
            tv_open.setText("立即开通");

        }else {
            tv_open.setText("立即充值");
        }
        // Puts the two tip strings on separate lines, each indented by eight spaces.
        tv_tip.setText("        "+ getString(R.string.tip1)+"\n        "+getString(R.string.tip2));
        postRenew.user_id = BaseApplication.basePreferences.readUid();
        postRenew.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.tv_open://开通
                // month is a string such as "12", and money is the exact price text the server
                // sent.
                startActivity(new Intent(this,ChargeActivity.class).putExtra("month",month).putExtra("money",money));
                break;
            case R.id.rl_one_year://一年
                // Each plan case copies that plan's displayed current price, sets its month count,
                // gives its row the choosebg background and turns the other three rows white, so
                // just one row looks selected.
                money = tv_present_price_year.getText().toString();
                month = "12";
                rl_one_year.setBackgroundResource(R.mipmap.choosebg);
                rl_half_year.setBackgroundResource(R.color.text_white);
                rl_three_month.setBackgroundResource(R.color.text_white);
                rl_one_month.setBackgroundResource(R.color.text_white);
                break;
            case R.id.rl_half_year://半年
                money = tv_present_price_half_year.getText().toString();
                month = "6";
                rl_one_year.setBackgroundResource(R.color.text_white);
                rl_half_year.setBackgroundResource(R.mipmap.choosebg);
                rl_three_month.setBackgroundResource(R.color.text_white);
                rl_one_month.setBackgroundResource(R.color.text_white);
                break;
            case R.id.rl_three_month://三个月
                money = tv_present_price_three_month.getText().toString();
                month = "3";
                rl_one_year.setBackgroundResource(R.color.text_white);
                rl_half_year.setBackgroundResource(R.color.text_white);
                rl_three_month.setBackgroundResource(R.mipmap.choosebg);
                rl_one_month.setBackgroundResource(R.color.text_white);
                break;
            case R.id.rl_one_month://一个月
                money = tv_present_price_one_month.getText().toString();
                month = "1";
                rl_one_year.setBackgroundResource(R.color.text_white);
                rl_half_year.setBackgroundResource(R.color.text_white);
                rl_three_month.setBackgroundResource(R.color.text_white);
                rl_one_month.setBackgroundResource(R.mipmap.choosebg);
                break;
        }
    }
}
