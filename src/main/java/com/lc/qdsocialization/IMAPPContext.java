/*
 * Supplies group names and images to the Rong chat SDK from the static GroupTitleImg.beanList.
 * init creates one shared instance using double-checked locking. The constructor builds a
 * GroupTitleImg with the context and registers the instance as the group-info provider.
 * getGroupInfo walks the list and returns the first entry whose id matches, or null when none
 * does.
 */
package com.lc.qdsocialization;

import android.content.Context;
import android.net.Uri;

import com.lc.qdsocialization.bean.GroupTitleImg;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

public class IMAPPContext implements RongIM.GroupInfoProvider {
	
	private static IMAPPContext imcontext;
	private Context context;

	public IMAPPContext(Context context) {
		this.context = context;
        new GroupTitleImg(context);
		initListener();
	}

	public static void init(Context context) {
		
		if (imcontext == null) {
			synchronized (IMAPPContext.class) {
				if (null == imcontext) {
					imcontext = new IMAPPContext(context);
				}
			}
		}
	}

	private void initListener() {
		RongIM.setGroupInfoProvider(this, true);
	}

	@Override
	public Group getGroupInfo(String groupId) {
		Group group = null;

		for (int i = 0; i < GroupTitleImg.beanList.size(); i++) {

			if (GroupTitleImg.beanList.get(i).getGroup_id().equals(groupId)) {
				group = new Group(GroupTitleImg.beanList.get(i).getGroup_id(), GroupTitleImg.beanList.get(i).getGroup_title(), Uri.parse(GroupTitleImg.beanList.get(i).getGroup_img()));
				break;
			}
		}
		return group;
	}

}
