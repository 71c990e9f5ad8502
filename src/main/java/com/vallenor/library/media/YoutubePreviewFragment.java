/*
 * Shows a YouTube thumbnail for the video id in its arguments, center-cropped over a placeholder
 * while it loads. A tap anywhere on the fragment's root view opens VideoPlayerActivity with the
 * full video URL. getInstance packs the id, URL and title into the argument Bundle, and
 * onCreateView reads them back.
 */
package com.vallenor.library.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.vallenor.library.R;
import com.vallenor.library.VideoPlayerActivity;

public class YoutubePreviewFragment extends Fragment implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = YoutubePreviewFragment.class.getSimpleName();
    /**
     * These keys differ from YoutubeFragment's own argument keys, so argument Bundles built for
     * one fragment cannot be read by the other.
     */
    private static final String VIDEO_ID = "com.vallenor.library.media.YoutubeFragment.VIDEO_ID";
    private static final String VIDEO_TITLE = "com.vallenor.library.media.YoutubeFragment.VIDEO_TITLE";
    private static final String VIDEO_URL = "com.vallenor.library.media.YoutubeFragment.VIDEO_URL";
    private String youtubeVideoId;
    private String youtubeUrl;
    private String title;

    @NonNull
    public static YoutubePreviewFragment getInstance(String videoId, String url, String title) {
        YoutubePreviewFragment frag = new YoutubePreviewFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_ID, videoId);
        args.putString(VIDEO_URL, url);
        args.putString(VIDEO_TITLE, title);
        frag.setArguments(args);
        return frag;
    }

    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        Bundle b = new Bundle();
        // Uses the same extra key as Media.addMediaParameters.
        b.putString("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", youtubeUrl);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mediaplayer_youtube_preview_image, container, false);
        // The arguments must come from getInstance; getArguments returning null would throw here.
        youtubeVideoId = getArguments().getString(VIDEO_ID);
        youtubeUrl = getArguments().getString(VIDEO_URL);
        title = getArguments().getString(VIDEO_TITLE);
        ImageView photoView = v.findViewById(R.id.photo);
        // The thumbnail URL is built from the id alone; a null id is concatenated as the text
        // "null".
        String url = Media.getYoutubePreviewImage(youtubeVideoId);
        Glide.with(this)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .into(photoView);
        // The listener is on the root view, so taps anywhere in the layout open the player, not
        // only taps on the image.
        v.setOnClickListener(this);
        return v;
    }
}
