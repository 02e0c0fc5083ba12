// Stand-in for Qiyu Unicorn's ImageLoaderListener (library not served): told when an image has loaded.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);
}
