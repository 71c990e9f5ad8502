/*
 * Shows one image from a URL as a fragment, with its options carried in the argument Bundle that
 * getInstance builds and onCreateView reads back. The zoomable flag picks the layout. If the
 * inflated photo view is a PhotoView, the URI is set on it directly. Otherwise the image is loaded
 * with Glide, using an optional scale type, and a tap opens ImageViewerActivity with the same URL.
 */
package com.vallenor.library.media;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.vallenor.library.ImageViewerActivity;
import com.vallenor.library.R;
import com.vallenor.library.view.HideOnFailGlideTarget;
import com.github.chrisbanes.photoview.PhotoView;

public class ImageFragment extends Fragment implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = ImageFragment.class.getSimpleName();

    /**
     * Argument keys, shared only between getInstance and onCreateView.
     */
    private static final String IMAGE_URL = "ImageFragment.IMAGE_URL";
    private static final String SCALE_TYPE = "ImageFragment.SCALE_TYPE";
    private static final String ZOOMABLE = "ImageFragment.ZOOMABLE";

    private String imageUrl;

    private ImageView mPhotoView;

    @NonNull
    public static ImageFragment getInstance(String url, boolean zoomable) {
        return getInstance(url, zoomable, null);
    }

    @NonNull
    public static ImageFragment getInstance(String url, boolean zoomable, ImageView.ScaleType scaleType) {
        // The scale type is stored by its enum name so onCreateView can rebuild it with valueOf;
        // when it is null the key is left out, and onCreateView then reads null.
        ImageFragment frag = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, url);
        args.putBoolean(ZOOMABLE, zoomable);
        if (scaleType != null) {
            args.putString(SCALE_TYPE, scaleType.name());
        }
        frag.setArguments(args);
        return frag;
    }

    /**
     * Registered as the listener only in the non-PhotoView branch of onCreateView, which also sets
     * imageUrl before any tap can happen.
     */
    public void onClick(View v) {
        ImageViewerActivity.showImage(getActivity(), imageUrl, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments must be non-null here, so the fragment has to be created through
        // getInstance.
        imageUrl = args.getString(IMAGE_URL);
        boolean zoomable = args.getBoolean(ZOOMABLE, false);
        String scaleTypeStr = args.getString(SCALE_TYPE);
        int layout;
        if (zoomable) {
            layout = R.layout.mediaplayer_zoomable_image;
        } else {
            layout = R.layout.mediaplayer_image;
        }
        View v = inflater.inflate(layout, container, false);
        mPhotoView = v.findViewById(R.id.photo);
        // A PhotoView gets the URI directly: no Glide request and no click listener.
        if(mPhotoView instanceof PhotoView){
            ((PhotoView)mPhotoView).setImageURI(Uri.parse(imageUrl));
        } else {
            ImageView.ScaleType scaleType = null;
            if(scaleTypeStr != null) {
                // valueOf throws IllegalArgumentException for an unknown name; getInstance always
                // writes a valid enum name.
                scaleType = ImageView.ScaleType.valueOf(scaleTypeStr);
                mPhotoView.setScaleType(scaleType);
            }

            RequestBuilder<Drawable> builder = Glide.with(this)
                    .load(imageUrl);
            // Only CENTER_CROP maps to Glide's centerCrop. A null scale type or any other one,
            // such as FIT_XY, falls to centerInside.
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                builder.centerCrop();
            } else {
                builder.centerInside();
            }
            builder.into(new HideOnFailGlideTarget(mPhotoView));

            mPhotoView.setOnClickListener(this);
        }
        return v;
    }
}
