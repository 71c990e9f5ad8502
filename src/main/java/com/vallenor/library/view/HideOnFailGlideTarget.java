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
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // The view is never made visible again here. A later successful load into the same view
        // still leaves it hidden.
        super.onLoadFailed(errorDrawable);
        // hide the ImageView
        view.setVisibility(View.GONE);
    }
}
