package com.lc.qdsocialization.utils;

import com.lc.qdsocialization.conn.PostFriendsList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class SortComparator implements Comparator<PostFriendsList.Data> {
    @Override
    public int compare(PostFriendsList.Data o1, PostFriendsList.Data o2) {
        int result = 0;
        try {
            // Newest create_time first; equal times give 0. Both must parse as "yyyy-MM-dd
            // HH:mm:ss", otherwise the pair compares as 0.
            result = Long.compare(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o2.create_time).getTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o1.create_time).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
