package com.vallenor.library.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Glide target that hides the ImageView when the load fails.
 */
public class HideOnFailGlideTarget extends ImageViewTarget<Drawable> {

    public HideOnFailGlideTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        view.setImageDrawable(resource);
        // A loaded image shows the view again after an earlier failed load hid it.
        if (resource != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // setResource shows the view again when a later load into it succeeds.
        super.onLoadFailed(errorDrawable);
        // hide the ImageView
        view.setVisibility(View.GONE);
    }
}
