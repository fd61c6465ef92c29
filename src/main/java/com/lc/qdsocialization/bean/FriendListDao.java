/*
 * Wraps the application's FriendListBeanDao in static calls that store, clear and read the cached
 * friend list.
 */
package com.lc.qdsocialization.bean;

import com.lc.qdsocialization.BaseApplication;

import java.util.List;

/**
 * Static access to the local friend-list cache in the application's DaoSession.
 */
public class FriendListDao {

    public static void insertFriendList(List<FriendListBean> list) {
        // All rows go in one transaction, so a failure partway through leaves none of this batch
        // stored.
        BaseApplication.getDaoInstant().getFriendListBeanDao().insertInTx(list);
    }

    public static void deleteFriendList() {
        // No ids are set on inserted rows, so storing a fresh list without clearing first adds the
        // new rows beside the old ones.
        BaseApplication.getDaoInstant().getFriendListBeanDao().deleteAll();
    }

    /**
     * Rows in insertion order, that is in the order the friend list was stored.
     */
    public static List<FriendListBean> queryAll() {
        return BaseApplication.getDaoInstant().getFriendListBeanDao().queryBuilder()
                .orderAsc(FriendListBeanDao.Properties.Id).list();
    }
}
