/*
 * Only a new name for PopDateAdapter. Selection state, colours and the tapped index tag behave the
 * same way.
 */
package com.lc.qdsocialization.adapter;

import android.app.Activity;

import java.util.List;

/**
 * Rows of the home distance filter: the same single-choice text rows as the date filter.
 */
public class PopLocationAdapter extends PopDateAdapter {

    public PopLocationAdapter(Activity context, List<String> list) {
        super(context, list);
    }
}
