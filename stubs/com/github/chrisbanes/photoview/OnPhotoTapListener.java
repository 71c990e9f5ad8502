// Small working replacement of PhotoView (no registry serves it): tap inside the photo, x and y relative to it (0..1).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
