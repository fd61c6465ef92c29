/*
 * Gives access to FriendListBeanDao through one session with its own identity scope. The
 * constructor clones the registered config so that sessions do not share cached entities, and
 * clear() empties this session's cache.
 */
package com.lc.qdsocialization.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding the DAO instances, in greenDAO 3.2.2's generated form.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig friendListBeanDaoConfig;

    private final FriendListBeanDao friendListBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Throws a NullPointerException if DaoMaster did not register FriendListBeanDao, because
        // get then returns null.
        friendListBeanDaoConfig = daoConfigMap.get(FriendListBeanDao.class).clone();
        friendListBeanDaoConfig.initIdentityScope(type);

        friendListBeanDao = new FriendListBeanDao(friendListBeanDaoConfig, this);

        registerDao(FriendListBean.class, friendListBeanDao);
    }

    public void clear() {
        friendListBeanDaoConfig.clearIdentityScope();
    }

    public FriendListBeanDao getFriendListBeanDao() {
        return friendListBeanDao;
    }
}
