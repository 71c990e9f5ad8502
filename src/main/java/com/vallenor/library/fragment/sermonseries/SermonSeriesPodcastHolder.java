/*
 * Binds one podcast row in the sermon series list: the title, date and media icons, a download
 * button whose glyph, size and tooltip follow the download state, and a play button that shows an
 * animated equalizer while this podcast is playing. On each bind the holder first drops observers
 * left from the previous entry, then observes the entry's download item. That observer redraws the
 * download status and passes the same item to the playing observer, which subscribes to the shared
 * view model's player status only while this item is the one playing. The observers and
 * updateStatus share the downloadItem and playingStatus fields. Clicks play video or audio, or,
 * after a storage permission check, cancel or queue a download depending on its current status.
 */
package com.vallenor.library.fragment.sermonseries;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.lifecycle.Observer;

import com.vallenor.library.BackgroundAudioService;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.databinding.SermonSerieItemBinding;
import com.vallenor.library.downloadManager.DownloadItem;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.PlayingPodcastViewModel;
import com.google.android.material.snackbar.Snackbar;
import com.tonyodev.fetch2.Status;

public class SermonSeriesPodcastHolder extends AreaItemHolder<PodCast, SermonSerieItemBinding, SermonSeriesAdapter, SermonSeriesFragment> {

    private static final String TAG = SermonSeriesPodcastHolder.class.getSimpleName();
    private static final boolean DEBUG = false;
    private LibApplication application;
    private PlayingPodcastViewModel playingPodcastViewModel;
    private DownloadItem downloadItem = null;
    /**
     * Last player status seen; a null passed to updateStatus keeps this value rather than clearing
     * it.
     */
    private BackgroundAudioService.MPSTATUS playingStatus = BackgroundAudioService.MPSTATUS.IDLE;
    /**
     * Loaded on first use and reused on later playing states of this holder.
     */
    private AnimatedVectorDrawable playEqualizer;

    /**
     * Accepts a null item, meaning nothing downloaded, or one whose church, area and item ids all
     * match the bound entry, so updates for other rows are ignored. With no entry bound it
     * unsubscribes everything instead.
     */
    private final Observer<DownloadItem> downloadObserver = new Observer<DownloadItem>() {
        @Override
        public void onChanged(DownloadItem downloadItem) {
            if(entry != null) {
                if (downloadItem == null || (entry.getChurch().getId().equals(downloadItem.getChurchId()) &&
                        entry.getAreaId().equals(downloadItem.getAreaId()) &&
                        entry.getId().equals(downloadItem.getItemId()))) {
                    setupDownloadStatus(downloadItem);
                    // The playing check runs from here with the same item, so a download update
                    // also refreshes the equalizer state.
                    playingObserver.onChanged(downloadItem);
                }
            } else {
                removeObservers();
            }
        }
    };
    /**
     * The condition reduces to: an entry is bound, the item is non-null with matching ids, and the
     * item is marked playing. Otherwise both player observers are detached and, for a non-null
     * item, the icon is recomputed with the stored status.
     */
    private final Observer<DownloadItem> playingObserver = new Observer<DownloadItem>() {
        @Override
        public void onChanged(DownloadItem downloadItem) {
            if(entry != null && (downloadItem == null || (entry.getChurch().getId().equals(downloadItem.getChurchId()) &&
                    entry.getAreaId().equals(downloadItem.getAreaId()) &&
                    entry.getId().equals(downloadItem.getItemId()))) && downloadItem != null && downloadItem.isPlaying()) {
                BackgroundAudioService.MPSTATUS status = playingPodcastViewModel.getPlayingStatus().getValue();
                updateStatus(status);
                // Tied to the fragment's view lifecycle, so LiveData detaches it when that view is
                // destroyed; adding the same observer again with the same owner is ignored.
                playingPodcastViewModel.getPlayingStatus().observe(fragment.getViewLifecycleOwner(), playingStatusObserver);
            } else {
                playingPodcastViewModel.getPlayingItem().removeObserver(playingObserver);
                playingPodcastViewModel.getPlayingStatus().removeObserver(playingStatusObserver);
                if(downloadItem != null)
                    updateStatus(null);
            }
        }
    };

    private final Observer<BackgroundAudioService.MPSTATUS> playingStatusObserver = new Observer<BackgroundAudioService.MPSTATUS>() {
        @Override
        public void onChanged(BackgroundAudioService.MPSTATUS mpstatus) {
            // With no entry the holder is unbound, so the player observers remove themselves
            // instead of drawing into a row that now belongs to nothing.
            if(entry != null) {
                updateStatus(mpstatus);


            } else {
                playingPodcastViewModel.getPlayingItem().removeObserver(playingObserver);
                playingPodcastViewModel.getPlayingStatus().removeObserver(playingStatusObserver);
            }
        }
    };

    public SermonSeriesPodcastHolder(SermonSerieItemBinding binding, SermonSeriesFragment fragment) {
        super(binding, fragment);
        this.application = LibApplication.getInstance();

        playingPodcastViewModel = application.getPlayingPodcastViewModel();
    }

    /**
     * Runs before a new entry is bound and on unbind, so a recycled holder stops receiving updates
     * for its old podcast. Clearing downloadItem makes updateStatus return early until a new item
     * arrives.
     */
    private void removeObservers() {
        if(entry != null)
            entry.removeObserver(downloadObserver);
        if(playingPodcastViewModel != null) {
            playingPodcastViewModel.getPlayingItem().removeObserver(playingObserver);
            playingPodcastViewModel.getPlayingStatus().removeObserver(playingStatusObserver);
        }
        downloadItem = null;
        playingStatus = null;
    }

    /**
     * Picks the download glyph and tooltip from the item's fetch2 status: DOWNLOADING shows a stop
     * glyph plus a progress bar, QUEUED or ADDED use the item's own glyph with the stop tooltip,
     * COMPLETED shows delete, and any other status keeps the item's glyph with the download
     * tooltip. A null item means not downloaded and hides all play progress views.
     */
    private void setupDownloadStatus(final DownloadItem downloadItem) {
        final int sdkVersion = android.os.Build.VERSION.SDK_INT;
        this.downloadItem = downloadItem;
        final DownloadItem.StatusData statusData;
        int toolTip = R.string.fragment_sermonseries_sermon_download;
        if (downloadItem != null) {
            if (downloadItem.getDownloadStatus() == Status.DOWNLOADING.getValue()) {
                statusData = DownloadItem.getStopStatusIconAndLabel();
                toolTip = R.string.fragment_sermonseries_sermon_stop_download;
                // With no known size the bar goes indeterminate; otherwise max and progress are
                // byte counts cast to int.
                if (downloadItem.getSize() > 0) {
                    if (binding.downloadProgressBar.isIndeterminate()) {
                        binding.downloadProgressBar.setIndeterminate(false);
                    }
                    binding.downloadProgressBar.setMax((int) downloadItem.getSize());
                    if (sdkVersion >= android.os.Build.VERSION_CODES.N) {
                        binding.downloadProgressBar.setProgress((int) downloadItem.getDownloadedBytes(), true);
                    } else {
                        binding.downloadProgressBar.setProgress((int) downloadItem.getDownloadedBytes());
                    }
                } else if (!binding.downloadProgressBar.isIndeterminate()) {
                    binding.downloadProgressBar.setIndeterminate(true);
                }
            }  else if (downloadItem.getDownloadStatus() == Status.QUEUED.getValue() ||
                    downloadItem.getDownloadStatus() == Status.ADDED.getValue()) {
                statusData = downloadItem.getStatusIconAndLabel();
                toolTip = R.string.fragment_sermonseries_sermon_stop_download;
            } else if (downloadItem.getDownloadStatus() == Status.COMPLETED.getValue()) {
                statusData = DownloadItem.getDeleteStatusIconAndLabel();
                toolTip = R.string.fragment_sermonseries_sermon_delete_download;
            } else {
                statusData = downloadItem.getStatusIconAndLabel();
            }
            // downloadItem has just changed, so the play icon is recomputed with the last known
            // player status.
            updateStatus(null);

            if(downloadItem.isPlayComplete()) {
                binding.playComplete.setVisibility(View.VISIBLE);
                binding.playProgress.setVisibility(View.GONE);
                binding.playRemaining.setVisibility(View.GONE);
            } else if(downloadItem.isPlayInProgress()){
                binding.playComplete.setVisibility(View.GONE);
                // The max is set only when the bar first becomes visible, so later duration
                // changes are not applied while it stays shown.
                if(binding.playProgress.getVisibility() != View.VISIBLE) {
                    binding.playProgress.setVisibility(View.VISIBLE);
                    binding.playRemaining.setVisibility(View.VISIBLE);
                    binding.playProgress.setMax((int) downloadItem.getPlayDuration());
                }
                if(binding.playProgress.getProgress() != (int) downloadItem.getPlayProgress()) {
                    if (sdkVersion >= android.os.Build.VERSION_CODES.N)
                        binding.playProgress.setProgress((int) downloadItem.getPlayProgress(), true);
                    else
                        binding.playProgress.setProgress((int) downloadItem.getPlayProgress());
                }

                // Milliseconds to whole seconds. For a 600000 ms duration at 510000 ms this is 90
                // s, which is 60 or more, so 90 / 60 shows 1 minute; 45 s left would show seconds.
                long timeRemaining = (downloadItem.getPlayDuration() - downloadItem.getPlayProgress()) / 1000;
                if(timeRemaining < 60) {
                    binding.playRemaining.setText(fragment.getString(R.string.fragment_sermonseries_sermon_item_play_progress_secs, timeRemaining));
                } else {
                    timeRemaining = timeRemaining / 60;
                    binding.playRemaining.setText(fragment.getString(R.string.fragment_sermonseries_sermon_item_play_progress_mins, timeRemaining));
                }
            }
        } else {
            statusData = DownloadItem.getDownloadIconAndLabel();
            binding.playComplete.setVisibility(View.GONE);
            binding.playProgress.setVisibility(View.GONE);
            binding.playRemaining.setVisibility(View.GONE);
        }
        if (statusData != null) {
            if(downloadItem != null && downloadItem.getDownloadStatus() == Status.DOWNLOADING.getValue()) {
                // Text shrinks from 20sp to 15sp only while the progress bar is visible beside it.
                binding.download.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                binding.downloadProgressBar.setVisibility(View.VISIBLE);
            } else {
                binding.download.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                binding.downloadProgressBar.setVisibility(View.GONE);
            }
            binding.download.setText(statusData.iconString);
        }

        // setTooltipText exists only from API 26, so older devices get no tooltip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.download.setTooltipText(fragment.getString(toolTip));
        }
    }

    /**
     * The equalizer shows only when the item is playing and the player is STARTED or BUFFERING.
     * Whether the current drawable is Animatable serves as the shown flag, so the image is swapped
     * only when that state actually changes, and a running animation is not restarted on every
     * update.
     */
    private void updateStatus(BackgroundAudioService.MPSTATUS status) {
        if(status != null)
            playingStatus = status;
        if(downloadItem == null)
            return;
        Drawable d = binding.playAudio.getDrawable();
        boolean animatable = d instanceof Animatable;
        if (downloadItem.isPlaying() &&
                (playingStatus == BackgroundAudioService.MPSTATUS.STARTED || (playingStatus == BackgroundAudioService.MPSTATUS.BUFFERING))
                ) {
            if(!animatable) {
                if(playEqualizer == null)
                    playEqualizer = (AnimatedVectorDrawable) fragment.getResources().getDrawable(R.drawable.avd_play_equalizer_24dp, null);
                binding.playAudio.setImageDrawable(playEqualizer);
                playEqualizer.start();
            }
        } else {
            if(animatable) {
                ((Animatable) d).stop();
                binding.playAudio.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        }
    }

    /**
     * Observers are removed before super.bindView replaces entry, so they are taken off the old
     * podcast's download data and not the new one's.
     */
    @Override
    public void bindView(PodCast podCast, int position) {
        removeObservers();
        super.bindView(podCast, position);
    }

    @Override
    public void bindViewEntry() {
        binding.title.setText(entry.getTitle());


        binding.date.setText(DateUtils.formatMediumDate(fragment.getActivity(), entry.getDate()));
        StringBuilder builder = new StringBuilder();


        if(StringUtils.isNotBlank(entry.getAuthorName())) {
            builder.append(entry.getAuthorName());
            builder.append(" | ");
        }
        builder.append(DateUtils.formatMediumDate(fragment.getActivity(), entry.getDate()));

        // INVISIBLE rather than GONE keeps the icon slots, so the row layout does not shift
        // between podcasts.
        binding.iconAudio.setVisibility(entry.hasAudioURL() ? View.VISIBLE : View.INVISIBLE);
        binding.iconVideo.setVisibility(entry.hasVideoURL() ? View.VISIBLE : View.INVISIBLE);
        binding.iconNotes.setVisibility(entry.hasAlternateURL() ? View.VISIBLE : View.INVISIBLE);

        binding.playAudio.setVisibility(!entry.hasAudioURL() ? View.INVISIBLE : View.VISIBLE);

        // A recycled row may still show the previous entry's equalizer; the download observer
        // starts it again for the playing entry.
        Drawable d = binding.playAudio.getDrawable();
        if (d instanceof Animatable) {
            ((Animatable) d).stop();
            binding.playAudio.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }

        // Resets the row to the not-downloaded look until the download observer reports this
        // entry's item.
        setupDownloadStatus(null);
        entry.observeDownload(fragment.downloadManager, fragment.getViewLifecycleOwner(), downloadObserver);

        binding.playAudio.setOnClickListener(this);
        binding.download.setOnClickListener(this);
    }

    /**
     * Each branch dispatches on the clicked view id; ids not handled here go to the base holder.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.icon_video) {
            entry.playVideo((ChurchActivity) activity);
        } else if(v.getId() == R.id.playAudio) {
            entry.playAudio((ChurchActivity) activity);
        } else if (v.getId() == R.id.download) {
            // The status is read inside the callback, so it reflects downloadItem at the time the
            // permission check completes.
            activity.checkStoragePermission(new Runnable() {
                @Override
                public void run() {
                    // the status is read once the permission check has passed
                    final Status currentStatus;
                    if (downloadItem != null) {
                        currentStatus = Status.valueOf(downloadItem.getDownloadStatus());
                    } else {
                        currentStatus = Status.NONE;
                    }
                    // PAUSED only redraws the row; an active, queued or completed download is
                    // cancelled; a removed, failed, cancelled, deleted or absent one is queued
                    // again for the fragment's area.
                    switch(currentStatus) {
                        case PAUSED:
                            setupDownloadStatus(downloadItem);
                            break;
                        case DOWNLOADING:
                        case ADDED:
                        case COMPLETED:
                        case QUEUED:
                            fragment.cancelDownload(downloadItem);
                            Snackbar.make(binding.getRoot(), R.string.fragment_sermonseries_sermon_item_delete_download, Snackbar.LENGTH_LONG).show();
                            break;
                        case REMOVED:
                        case FAILED:
                        case NONE:
                        case CANCELLED:
                        case DELETED:
                            entry.postDownload(fragment.getArea());
                            Snackbar.make(binding.getRoot(), R.string.fragment_sermonseries_sermon_item_start_download, Snackbar.LENGTH_LONG).show();
                            break;
                    }
                }
            });
        } else {
            super.onClick(v);
        }
    }

    /**
     * Observers are removed while entry still refers to this podcast, then the base class unbinds
     * it.
     */
    @Override
    public void unbindViewEntry() {
        removeObservers();
        super.unbindViewEntry();
    }
}
