/*
 * Maps FriendListBean to the FRIEND_LIST_BEAN table for greenDAO. createTable and dropTable manage
 * the table. The two bindValues overloads write an entity's fields into an insert or update
 * statement, and the readEntity methods rebuild entities from a cursor. Properties, the CREATE
 * TABLE statement, the binders and the readers all share the same column positions, so a change to
 * one column must be repeated in all of them.
 */
package com.lc.qdsocialization.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_LIST_BEAN", in greenDAO 3.2.2's generated form.
 */
public class FriendListBeanDao extends AbstractDao<FriendListBean, Long> {

    public static final String TABLENAME = "FRIEND_LIST_BEAN";

    /**
     * Properties of entity FriendListBean, usable in QueryBuilder.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound at statement index n + 1. For example,
         * Nickname, with ordinal 5, is read at offset + 5 and bound at index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Alias = new Property(1, String.class, "alias", false, "ALIAS");
        public final static Property Attention_id = new Property(2, int.class, "attention_id", false, "ATTENTION_ID");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Letter = new Property(4, String.class, "letter", false, "LETTER");
        public final static Property Nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
        public final static Property User_id = new Property(6, int.class, "user_id", false, "USER_ID");
    }

    public FriendListBeanDao(DaoConfig config) {
        super(config);
    }

    public FriendListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id may be NULL on insert, so that SQLite generates it. The two int columns are NOT
        // NULL, matching primitive fields that always carry a value.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_LIST_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ALIAS\" TEXT," +
                "\"ATTENTION_ID\" INTEGER NOT NULL ," +
                "\"AVATAR\" TEXT," +
                "\"LETTER\" TEXT," +
                "\"NICKNAME\" TEXT," +
                "\"USER_ID\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the statement fails if the table is absent; DaoMaster's upgrade
        // path passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendListBean entity) {
        // Clearing first matters because statements are reused: a field left unbound below must
        // read as NULL, not as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays unbound, so the insert stores NULL in the INTEGER PRIMARY KEY column and
        // SQLite picks the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(2, alias);
        }
        stmt.bindLong(3, entity.getAttention_id());
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(5, letter);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
        stmt.bindLong(7, entity.getUser_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendListBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(2, alias);
        }
        stmt.bindLong(3, entity.getAttention_id());
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(5, letter);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(6, nickname);
        }
        stmt.bindLong(7, entity.getUser_id());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendListBean readEntity(Cursor cursor, int offset) {
        // The id and the strings become null when their column is NULL; the two ints are read
        // directly, since their columns are NOT NULL.
        return new FriendListBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getInt(offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, FriendListBean entity, int offset) {
        // Fills an existing instance in place instead of building a new one, using the same column
        // offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlias(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAttention_id(cursor.getInt(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLetter(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_id(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(FriendListBean entity, long rowId) {
        // The generated row id is written back after the insert, so the caller's object can later
        // be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendListBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FriendListBean entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets update() write changes to existing rows by their id.
        return true;
    }
}
