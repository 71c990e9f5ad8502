/*
 * Runs the app through scripted steps and checks the screen printed after chosen steps. step cuts
 * out one numbered screen and last the final one; step numbers count the steps given to run from
 * 01. The tests cover series and recently played, the player notification and its actions, saved
 * play progress, sharing, downloads, videos and photos. The last two tests reach the player
 * service as the audio focus listener it registered, to send it focus changes.
 */
package com.vallenor.library.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.vallenor.library.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class MediaJobsTest extends JobTest {

    /** The screen printed after step NN (from its "== NN" header to the next one). */
    private static String step(String screen, int n) {
        // %02d pads the number, so step 5 searches for a newline followed by "== 05 "; the
        // trailing space keeps the header match exact.
        int from = screen.indexOf(String.format("\n== %02d ", n));
        int to = screen.indexOf("\n== ", from + 1);
        // The last step has no header after it, so to is -1 and the slice runs to the end.
        return screen.substring(from, to < 0 ? screen.length() : to);
    }

    private static String last(String screen) {
        return screen.substring(screen.lastIndexOf("\n== "));
    }

    @Test
    public void sermonSeriesFromAnAppfeedLinkAndRecentlyPlayed() throws Throwable {
        String screen = run("tap:Not now", "tap:Start", "swipe:left=cardsScroll", "swipe:left=cardsScroll", "tap:Hope series",
                "tapid:playAudio", "back", "tap:More", "tap:Series");
        // Step 5 is the screen after the fifth step, tapping Hope series.
        String series = step(screen, 5);
        assertTrue(series, series.contains("\"Hope, week 1\"") && series.contains("\"Hope, week 2\""));
        // The Series list, opened last, shows the played week 2 with Hope as its subtitle.
        assertTrue(last(screen), last(screen).contains("\"Hope, week 2\"  (MaterialTextView #title)\n   \"Hope\"  (MaterialTextView #subtitle)"));
    }

    @Test
    public void playASermonInTheBackground() throws Throwable {
        String screen = run("tap:Not now", "tap:More", "tap:Series", "tap:Hope", "tapid:playAudio", "tapid:rateButton", "tapid:btnPlay",
                "notif:1=Fast forward", "back");
        // Step 6 follows the rate tap: the sermon plays at 1½x and the media notification is
        // posted.
        String player = step(screen, 6);
        assertTrue(player, player.contains("[Pause]  (AppCompatImageButton #btnPlay)") && player.contains("\"1½x\"  (MaterialButton #rateButton)"));
        assertTrue(player, player.contains("media): Hope, week 2 / Pastor Ann"));
        // Step 7 follows btnPlay, which pauses; the notification then offers Rewind, Play and Fast
        // forward.
        String paused = step(screen, 7);
        assertTrue(paused, paused.contains("[Play]  (AppCompatImageButton #btnPlay)") && paused.contains("[Rewind] [Play] [Fast forward]"));
        // Step 8 is the notification's Fast forward, which moves the time to 00:30.
        assertTrue(step(screen, 8), step(screen, 8).contains("\"00:30\"  (MaterialTextView #songCurrentDurationLabel)"));
        // After back, the mini player shows Play and its completion label.
        String mini = last(screen);
        assertTrue(mini, mini.contains("[Play]  (AppCompatImageButton #play_button)") && mini.contains("(MaterialTextView #play_complete)"));
    }

    @Test
    public void playProgressIsSavedWhilePlaying() throws Throwable {
        String playing = last(run("tap:Not now", "tap:More", "tap:Series", "tap:Hope", "tapid:playAudio", "wait:4"));
        // the player's time is the play progress stored in the downloads table: it moves on while the sermon plays
        int at = playing.indexOf("\"  (MaterialTextView #songCurrentDurationLabel)");
        // The two characters before the label's closing quote are the seconds of mm:ss. After
        // wait:4, a time such as "00:03" gives 3, which passes, while 00:00 or 00:01 fail.
        assertTrue(playing, at > 0 && Integer.parseInt(playing.substring(at - 2, at)) >= 2);
    }

    @Test
    public void shareASermonByEmail() throws Throwable {
        String mail = last(run("tap:Not now", "tap:More", "tap:Sermons", "tap:Hope that lasts", "tap:Listen", "tapid:shareButton"));
        // The share is an email intent whose subject is the sermon title.
        assertTrue(mail, mail.contains("action=android.intent.action.SEND type=message/rfc822") && mail.contains("SUBJECT=Hope that lasts"));
        assertTrue(mail, mail.contains("Watch it here: https://www.youtube.com/watch?v=M7lc1UVf-VE"));
        assertTrue(mail, mail.contains("\nListen to it here: http://localhost:8765/audio/sermon1.wav"));
    }

    @Test
    public void downloadAPodcastForOfflineThenDeleteIt() throws Throwable {
        // Step 7 is allow, which starts the download; step 9 is the downloads screen after wait:3;
        // the final download tap deletes the file.
        String screen = run("tap:Not now", "wifi", "tap:More", "tap:Series", "tap:Hope", "tapid:download", "allow", "wait:3",
                "downloads", "back", "tapid:download");
        assertTrue(step(screen, 7), step(screen, 7).contains("Download started"));
        // Step 9 checks the status glyph the downloads row shows once the download is done.
        assertTrue(step(screen, 9), step(screen, 9).contains("\"\uf00c\"  (MaterialTextView #statusGlyph)"));
        assertTrue(last(screen), last(screen).contains("Download deleted"));
        // the row's download sign is a Font Awesome code point: it draws only in that font
        TextView download = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .iterator().next().findViewById(R.id.download);
        assertEquals(ResourcesCompat.getFont(download.getContext(), R.font.fontawesome_webfont), download.getTypeface());
    }

    @Test
    public void manageDownloadsMultiSelectDelete() throws Throwable {
        String screen = run("tap:Not now", "wifi", "tap:More", "tap:Series", "tap:Hope", "tapid:download", "allow", "wait:3",
                "downloads", "hold:statusGlyph", "tap:Delete");
        // Step 10, the long press on the status glyph, selects the one downloaded row.
        assertTrue(step(screen, 10), step(screen, 10).contains("\"1 selected\""));
        assertTrue(last(screen), last(screen).contains("\"No downloads yet.\""));
    }

    @Test
    public void videosListAndAVideosDetail() throws Throwable {
        String screen = run("tap:Not now", "tap:More", "tap:Videos", "tap:Easter highlights");
        // Step 3 is the Videos list.
        assertTrue(step(screen, 3), step(screen, 3).contains("\"Baptisms\""));
        String detail = last(screen);
        // The detail embeds the video's YouTube page and also shows Baptisms.
        assertTrue(detail, detail.contains("web page http://www.youtube.com/embed/M7lc1UVf-VE") && detail.contains("\"Easter Sunday 2024.\""));
        assertTrue(detail, detail.contains("\"Baptisms\"  (MaterialTextView #title)"));
    }

    @Test
    public void watchAVideoInItsPlayer() throws Throwable {
        String screen = run("tap:Not now", "tap:More", "tap:Sermons", "tap:Hope that lasts", "tap:Watch", "back", "back",
                "tap:The Lord is my shepherd", "tap:Watch", "back", "back", "tap:Youth night", "tap:Watch");
        // Steps 5, 9 and 13 are the three Watch taps: a YouTube web player, a player with
        // ExoPlayer controls, and a Facebook video page.
        assertTrue(step(screen, 5), step(screen, 5).contains("screen: VideoPlayerActivity\n   web page null  (WebViewYouTubePlayer)"));
        assertTrue(step(screen, 9), step(screen, 9).contains("screen: VideoPlayerActivity") && step(screen, 9).contains("#exo_play"));
        assertTrue(last(screen), last(screen).contains("web page https://www.facebook.com/plugins/video.php?href=https://www.facebook.com/gracechapel/videos/"));
    }

    @Test
    public void photoAlbumsAndAPhotoFullScreen() throws Throwable {
        String screen = run("tap:Not now", "tap:More", "tap:Photos", "tap:Easter 2024", "tapid:image");
        // Step 3 is the Photos list; the last step opens one photo full screen.
        assertTrue(step(screen, 3), step(screen, 3).contains("\"Easter 2024\"  (MaterialTextView #title)"));
        assertTrue(last(screen), last(screen).contains("screen: PhotosViewerActivity\n   \"Easter 2024\"  (MaterialTextView #toolbarTitle)"));
    }

    /** The player service, as the audio focus listener it registered when it started playing. */
    private static AudioManager.OnAudioFocusChangeListener playerService() {
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Only the most recent focus request is read, so this must run after the service has made
        // its own.
        return shadowOf(am).getLastAudioFocusRequest().listener;
    }

    @Test
    public void aSermonPlayedToItsEndStops() throws Throwable {
        // Fast forward from the notification runs this sermon to its end, which leaves Play on the
        // button and no media notification.
        String end = last(run("tap:Not now", "tap:More", "tap:Sermons", "tap:The Lord is my shepherd", "tap:Listen", "notif:1=Fast forward"));
        assertTrue(end, end.contains("[Play]  (AppCompatImageButton #btnPlay)"));
        assertFalse(end, end.contains("media):"));
        // another app then takes the audio focus: the stopped service has no player to pause
        playerService().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
    }

    @Test
    public void fullVolumeAgainAfterDuckingForAnotherSound() throws Throwable {
        // a short settle: a play step the host counts busy must not play the sermon to its end
        String settle = System.setProperty("settle", "8");
        try {
            run("tap:Not now", "tap:More", "tap:Series", "tap:Psalms", "tapid:playAudio");
        } finally {
            // setProperty returned the previous value; when there was none, 20 is set back.
            System.setProperty("settle", settle != null ? settle : "20");
        }
        AudioManager.OnAudioFocusChangeListener service = playerService();
        // A duck followed by a gain, as another app's short sound would cause.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Reads the service's player through its private field.
        MediaPlayer player = ReflectionHelpers.getField(service, "mMediaPlayer");
        // Gaining focus back restores full volume on the left channel.
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
    }
}
