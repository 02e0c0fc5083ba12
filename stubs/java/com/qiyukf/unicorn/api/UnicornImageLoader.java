// Stand-in for Qiyu Unicorn's UnicornImageLoader (library not served): the image loader the app supplies to the
// support chat.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
