/*
 * Shows ten EnrolMemberBean items built locally in a four-column grid. setData must run before the
 * adapter is created, because the adapter is given the list reference that setData assigns.
 */
package com.lc.qdsocialization.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lc.qdsocialization.R;
import com.lc.qdsocialization.adapter.EnrolMemberAdapter;
import com.lc.qdsocialization.bean.EnrolMemberBean;

import java.util.ArrayList;
import java.util.List;

public class EnrolMemberActivity extends BaseActivity {
    private RecyclerView enrolMemberRv;
    private EnrolMemberAdapter enrolMemberAdapter;
    private List<EnrolMemberBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrol_member);

        enrolMemberRv = (RecyclerView) findViewById(R.id.enrol_member_rv);

        setData();

        // With four columns, the ten items fill two full rows and put the last two in a third.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        //设置布局管理器
        enrolMemberRv.setLayoutManager(gridLayoutManager);
        enrolMemberAdapter = new EnrolMemberAdapter(list, this);
        //设置适配器
        enrolMemberRv.setAdapter(enrolMemberAdapter);

    }

    private void setData() {
        // Each bean's name is a fixed prefix followed by its index 0 to 9; nothing is loaded from
        // the network.
        list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            EnrolMemberBean enrolMemberBean = new EnrolMemberBean();
            enrolMemberBean.setName("\u540d\u5b57" + i);
            list.add(enrolMemberBean);
        }

    }
}
