/*
 * Checks that a banner request overtaken by a clearing call leaves the banner hidden. A real image
 * file is requested into the feed list's banner view. Before it loads, setBanner is called again
 * with an empty URL. Native graphics mode lets Robolectric decode the image.
 */
package com.vallenor.library.util;

import static com.vallenor.library.RoomTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.vallenor.library.BackgroundAudioService;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Banners loaded into a feed list's banner view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerHelperTest {
    public static class Host extends LibAbstractActivity<LibApplication> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            initActivityInternal(savedInstanceState, false, 0);
        }
    }

    @Test
    public void aBannerClearedBeforeItsImageArrivesStaysCleared() throws Exception {
        LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
        // Refusing the bind keeps the background audio service out of the test.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BackgroundAudioService.class));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Fragment fragment = new Fragment();
        // A headless fragment, added with commitNow so it is attached before setBanner uses it.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        View root = LayoutInflater.from(host).inflate(R.layout.fragment_feed_list, null);
        ImageView banner = root.findViewById(R.id.banner);
        List<Bitmap> finished = new ArrayList<>();
        BannerHelper.BannerListener listener = new BannerHelper.BannerListener() {
            public void onError(ImageView imageView, String imageUrl) { }
            public void onFinish(Bitmap resource) { finished.add(resource); }
            // Accepts every received image, so only the clearing call can stop the banner from
            // showing.
            public boolean onImageReceivedCheck(ImageView imageView, Bitmap resource, String url) { return true; }
            public void onImageReceived(ImageView imageView, Bitmap resource, int newWidth, int newHeight) { }
        };
        BannerHelper helper = new BannerHelper(host);
        String url = new File("stubs/server/data/img/banner.png").getAbsolutePath();

        // The first call starts loading the file. The second, with an empty URL and no listener,
        // clears the banner before the image arrives.
        helper.setBanner(fragment, root, url, null, listener, false);
        helper.setBanner(fragment, root, "", null, null, false);
        // Waits until the image is set on the view, so the first request has finished.
        await(() -> banner.getDrawable() != null);

        // Despite the late image, the container stays gone, onFinish never ran and the banner
        // keeps its wrap_content height.
        assertEquals(View.GONE, root.findViewById(R.id.banner_container).getVisibility());
        assertEquals(0, finished.size());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().height);
    }
}
