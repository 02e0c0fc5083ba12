// Stand-in for Qiyu Unicorn's ImageLoaderListener (library not served): told when an image has loaded or failed to load.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
