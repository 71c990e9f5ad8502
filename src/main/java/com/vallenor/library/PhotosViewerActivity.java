/*
 * Shows a photo album as full-screen, zoomable pages in a ViewPager. selectArea sets the area and
 * starts a background task that resolves the album from the intent extras, loads its entries if
 * needed, and then installs a pager adapter at the entry index given in the intent. Any tap on or
 * beside a photo shows the action bar and restarts a countdown that hides it again; the countdown
 * is cancelled on pause and started again on resume.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.model.Photo;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotosViewerActivity extends LibAbstractActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = PhotosViewerActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before actionbar is hidden.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    private ViewPager mViewPager;
    private PhotoAlbumArea mPhotoAlbumArea;

    /**
     * Created on the thread that builds the activity, so the hide runnable runs on the UI thread,
     * where actionBar may be touched.
     */
    private final Handler handler = new Handler();
    // Hides the actionbar when run
    private final Runnable actionBarHidder = new Runnable() {
        @Override
        public void run() {
            actionBar.hide();
        }
    };

    /**
     * Both tap listeners behave the same, so a tap on the image or on the empty area around it
     * shows the bar.
     */
    private final OnPhotoTapListener mOnPhotoTapListener = new OnPhotoTapListener() {

        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            actionBar.show();
            hideActionBarDelayed();
        }     
    };

    private final OnOutsidePhotoTapListener mOnOutsidePhotoTapListener = new OnOutsidePhotoTapListener() {

        @Override
        public void onOutsidePhotoTap(ImageView imageView) {
            actionBar.show();
            hideActionBarDelayed();
        }
    };

    /**
     * Removing first keeps only one hide pending: taps at 0 ms and 2000 ms hide the bar at 5000
     * ms, not at 3000 ms.
     */
    private void hideActionBarDelayed() {
        handler.removeCallbacks(actionBarHidder);
        handler.postDelayed(actionBarHidder, AUTO_HIDE_DELAY_MILLIS);
    }

    @SuppressLint("MissingSuperCall")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, true);

        setContentView(R.layout.activity_photos_viewer);

        setUpIndicator();
        
        // The pager has no adapter until the loader task finishes.
        mViewPager = findViewById(R.id.panelpager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }
    
    @Override
    protected void onPause() {
        // Stops a pending hide from running while paused; onResume schedules a fresh one.
        handler.removeCallbacks(actionBarHidder);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideActionBarDelayed();
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }   
    
    /**
     * The area is looked up by id, but the photos shown come from the intent extras inside the
     * loader task.
     */
    @Override
    public void selectArea(String areaId) {
        super.setArea(church.getAreaById(areaId));
        new PhotosLoaderAsyncTask().execute();
    }

    @Override
    public void setArea(AbstractArea area) {
        super.setArea(area);
    }

    private class PhotosLoaderAsyncTask extends AsyncTask<Void, Void, Integer> {

        private WeakReference<PhotosViewerActivity> activityRef;

        /**
         * Runs off the UI thread; returns the start index from the intent (default 0), or -1 when
         * the activity is gone or loading threw.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                PhotoAlbumArea area = app.getEntryFromIntent(church, getIntent().getExtras());
                PhotosViewerActivity activity = activityRef.get();

                if (activity != null) {
                    activity.mPhotoAlbumArea = area;
                    int entryIndex = getIntent().getIntExtra("com.vallenor.XTRA_ENTRY_INDEX", 0);

                    if (!activity.mPhotoAlbumArea.isLoaded()) {
                        activity.mPhotoAlbumArea.loadEntries();
                    }

                    return entryIndex;
                }

            } catch (Exception ex) {
                Log.w(TAG, "Loading the photo album failed", ex);
            }

            // activity may be null at this point
            return -1;
        }

        @Override
        protected void onPostExecute(Integer entryIndex) {
            // A result of -1 leaves the pager empty and the title unchanged.
            PhotosViewerActivity activity = activityRef.get();

            if (activity != null && entryIndex != -1) {
                activity.setTitle(activity.mPhotoAlbumArea.getTitle());

                // The adapter is created only now because its getCount and instantiateItem read
                // mPhotoAlbumArea, which is set and loaded in doInBackground.
                PhotosPagerAdapter adapter = new PhotosPagerAdapter();
                activity.mViewPager.setAdapter(adapter);
                // Set after the adapter so the index refers to the new adapter's pages.
                activity.mViewPager.setCurrentItem(entryIndex);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the reference is ready when the
            // background work reads it.
            this.activityRef = new WeakReference<>(PhotosViewerActivity.this);
        }
    }

    /**
     * Builds a new PhotoView for each page on demand and removes it when the pager destroys that
     * page.
     */
    private class PhotosPagerAdapter extends PagerAdapter {
        
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View)object;
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return mPhotoAlbumArea.getEntriesCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Position ranges from 0 to getEntriesCount() minus 1, indexing the loaded entries
            // list.
            final Photo photo = mPhotoAlbumArea.getEntries().get(position);

            final PhotoView photoView = new PhotoView(PhotosViewerActivity.this);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnPhotoTapListener(mOnPhotoTapListener);
            photoView.setOnOutsidePhotoTapListener(mOnOutsidePhotoTapListener);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(photoView, 0);

            // Create a target
            ImageViewTarget<Drawable> target = new ImageViewTarget<Drawable>(photoView) {

                @Override
                protected void setResource(@Nullable Drawable drawable) {
                    photoView.setImageDrawable(drawable);
                }
            };
            photoView.setTag(target);

            // DiskCacheStrategy.ALL caches both the source and the resized image on disk;
            // thumbnail(0.5f) shows a half-size version while the full one loads.
            Glide.with(PhotosViewerActivity.this)
                    .load(photo.getImageURL())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.5f)
                    .into(target);

            return photoView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the PhotoView itself, so page and view match by identity.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state across configuration changes.
            return null;
        }
    }
}
