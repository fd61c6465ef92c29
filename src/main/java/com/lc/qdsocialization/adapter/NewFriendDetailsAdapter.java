/*
 * Adds nothing to PersonalAlbumAdapter. Loading, scaling and click forwarding with the index tag
 * are all inherited.
 */
package com.lc.qdsocialization.adapter;

import android.content.Context;

import java.util.List;

/**
 * Album grid of a friend request sender: index 0 is the avatar, then the album URLs, shown like
 * any profile album.
 */
public class NewFriendDetailsAdapter extends PersonalAlbumAdapter {

    public NewFriendDetailsAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
