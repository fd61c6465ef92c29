/*
 * Holds one friend-list entry, serving both as a greenDAO entity and as a plain bean.
 * FriendListBeanDao.readEntity calls the full constructor with the columns in table order. The
 * empty constructor lets a caller fill a row through setters before inserting it. A null id is
 * assigned by the database on insert.
 */
package com.lc.qdsocialization.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One cached friend-list row (table FRIEND_LIST_BEAN), refilled from PostMailList.
 */
@Entity
public class FriendListBean {
    /**
     * Null until the entity is inserted; the DAO then writes the generated row id back into it,
     * and hasKey depends on that.
     */
    @Id(autoincrement = true)
    private Long id;
    private String alias;
    /**
     * attention_id and user_id are primitive ints stored in NOT NULL columns, so an unset value is
     * saved as 0.
     */
    private int attention_id;
    private String avatar;
    private String letter;
    private String nickname;
    private int user_id;

    public FriendListBean(Long id, String alias, int attention_id, String avatar, String letter,
                          String nickname, int user_id) {
        this.id = id;
        this.alias = alias;
        this.attention_id = attention_id;
        this.avatar = avatar;
        this.letter = letter;
        this.nickname = nickname;
        this.user_id = user_id;
    }

    public FriendListBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getAttention_id() {
        return attention_id;
    }

    public void setAttention_id(int attention_id) {
        this.attention_id = attention_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
