/*
 * Robolectric test of AsyncImageView that swaps the ImageLoader singleton for a stub recording
 * each load and cancel with its URL. The stub keeps the listener of the latest load, so the test
 * delivers a bitmap itself when it chooses; the loader that was set before is put back after each
 * test. The test walks one view through loading, replacing, clearing, attaching and detaching, and
 * checks the whole call order at the end.
 */
package com.eldevex.framework.image.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.eldevex.framework.image.data.loader.ImageLoader;
import com.eldevex.framework.image.data.request.ImageLoadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncImageView against a loader that records its requests and answers when told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsyncImageViewTest {

    /**
     * One "load <url>" or "cancel <url>" entry per call, in call order.
     */
    private final List<String> requests = new ArrayList<>();
    private ImageLoadListener lastListener;
    /**
     * Put back in tearDown so later tests see the loader that was there before.
     */
    private ImageLoader previous;
    private Activity activity;

    @Before
    public void setUp() {
        previous = ImageLoader.getInstance();
        ImageLoader.setInstance(new ImageLoader() {
            @Override
            public void load(ImageInfo imageInfo, ImageLoadListener listener) {
                // Only records; no image is ever delivered unless the test calls lastListener
                // itself.
                requests.add("load " + imageInfo.getUrl());
                lastListener = listener;
            }

            @Override
            public void cancel(ImageInfo imageInfo, ImageLoadListener listener) {
                requests.add("cancel " + imageInfo.getUrl());
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ImageLoader.setInstance(previous);
    }

    @Test
    public void viewWithoutPlaceholderLoadsWithoutParentClearsAndReloadsAfterDetach() {
        AsyncImageView view = new AsyncImageView(activity);
        view.setImageUrl("https://localhost/a.png");
        // Answers the load of a.png with a 4 by 4 bitmap, which the view then shows.
        lastListener.onImageLoaded(view.getImageInfo(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertNotNull(view.getDrawable());
        // A new URL cancels a.png and clears the shown image before loading b.png.
        view.setImageUrl("https://localhost/b.png");
        assertNull(view.getDrawable());
        // clearImage cancels the pending b.png load.
        view.clearImage();

        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        parent.addView(view);
        // Once attached, c.png loads; the detach and the second setImageUrl after re-adding
        // together record two cancels of c.png and then a new load.
        view.setImageUrl("https://localhost/c.png");
        parent.removeView(view);
        parent.addView(view);
        view.setImageUrl("https://localhost/c.png");
        assertEquals("[load https://localhost/a.png, cancel https://localhost/a.png, load https://localhost/b.png, "
                + "cancel https://localhost/b.png, load https://localhost/c.png, cancel https://localhost/c.png, "
                + "cancel https://localhost/c.png, load https://localhost/c.png]", requests.toString());
    }
}
