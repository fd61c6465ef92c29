/*
 * Keeps a static list of GroupBean entries. On construction, it requests each group's current
 * title and cover from the server and writes them into the matching bean when each reply arrives.
 */
package com.lc.qdsocialization.bean;

import android.content.Context;

import com.lc.qdsocialization.conn.PostGroupSelects;
import com.fenrilio.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles and covers of the chat groups the Rong IM group-info provider answers for. Groups are
 * added as they become known (a published activity's group); constructing this re-reads every
 * known group from the server (Group/selects), so renamed groups and new covers are picked up.
 */
public class GroupTitleImg {
    public static List<GroupBean> beanList = new ArrayList<>();

    public GroupTitleImg(Context context) {
        // A copy is iterated so that groups added to beanList during the loop cause no
        // ConcurrentModificationException; those groups wait for the next construction.
        for (final GroupBean bean : new ArrayList<>(beanList)) {
            PostGroupSelects postGroupSelects = new PostGroupSelects(new AsyCallBack<PostGroupSelects.Info>() {
                @Override
                public void onSuccess(String toast, int type, PostGroupSelects.Info info) throws Exception {
                    // Runs when the reply comes back, after the constructor has returned; a failed
                    // request leaves the old title and cover in place.
                    bean.setGroup_title(info.data.title);
                    bean.setGroup_img(info.data.cover);
                }
            });
            postGroupSelects.group_id = bean.getGroup_id();
            postGroupSelects.execute(context, false);
        }
    }
}
