/*
 * Gives unsigned requests the same server root as BaseAsyPost by reading its package-private
 * SERVER constant, so both bases always point at one place.
 */
package com.lc.qdsocialization.conn;

import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.AsyPost;

/**
 * The same request base as BaseAsyPost, for requests that carry no sign tags.
 */
public abstract class BaseAsyPostUnencrypt<T> extends AsyPost<T> {

    public BaseAsyPostUnencrypt(AsyCallBack<T> callBack) {
        super(BaseAsyPost.SERVER, callBack);
    }
}
