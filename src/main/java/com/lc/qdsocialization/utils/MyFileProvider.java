/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.lc.qdsocialization.utils;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
