/*
 * Abstract activity that shows a blurred copy of an image behind its content and keeps that bitmap
 * alive across recreation. On first creation a BlurTask reads the ImageInfo from the "image_info"
 * intent extra, loads its bitmap from the shared image cache, blurs it off the main thread and
 * fades it in. When state is saved, the displayed bitmap is put into the cache under a generated
 * key, so a recreated instance restores it without blurring again. onDestroy drops the source
 * entry and, unless state was just saved, the saved entry. On KitKat and later, back presses go to
 * the subclass's runExitAnimation, but only until state has been saved once.
 */
package com.eldevex.brightstamps.modules.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.data.ImageCacheManager;
import com.eldevex.brightstamps.application.data.StaticImageInfo;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.framework.image.data.ImageInfo;
import com.eldevex.libraries.util.BitmapUtils;

public abstract class BlurredBackgroundActivity extends BaseActivity {

    private static final String TAG = BlurredBackgroundActivity.class.getName();

    protected ImageView blurredBackground;
    /**
     * Set once a blurred bitmap is on screen; subclasses read it to decide whether to animate the
     * background.
     */
    protected boolean imageLoaded;

    private ImageCacheManager imageCache;
    private ImageInfo sourceImageInfo;
    private ImageInfo savedImageInfo;
    /**
     * Guards against running the exit animation twice when back is pressed repeatedly.
     */
    private boolean exitStarted = false;
    private boolean exitAnimationEnabled = true;
    /**
     * True between onSaveInstanceState and the next onResume; onDestroy uses it to keep the saved
     * bitmap when the activity is being recreated rather than closed.
     */
    private boolean stateSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disables the window transition; subclasses run their own enter and exit animations.
        overridePendingTransition(0, 0);

        setContentView(R.layout.activity_blurred_background);

        blurredBackground = (ImageView) findViewById(R.id.blurred_background);
        imageCache = BrightStampsApplication.getServices().getDataCache();

        setStatusBarColor(getResources().getColor(R.color.mainBrand));

        if (savedInstanceState != null) {

            // restore states
            exitAnimationEnabled = savedInstanceState.getBoolean("KEY_EXIT_ANIMATION_ENABLED");
            // A missing boolean reads as false, so a restored instance falls back to normal back
            // handling.
            savedImageInfo = savedInstanceState.getParcelable("KEY_SAVED_IMAGE_INFO");
            // restore background bitmap
            if (imageCache.contains(savedImageInfo)) {
                // If the cache no longer holds the entry, the background stays empty and
                // imageLoaded stays false; the blur is not redone.
                Bitmap bmFromCache = imageCache.getBitmap(savedImageInfo);
                blurredBackground.setImageBitmap(bmFromCache);
                imageLoaded = true;
            }

        } else {

            // blur the background image for the first time
            startBlurTask();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // clear state saved flag
        stateSaved = false;
    }

    private void startBlurTask() {
        new BlurTask().execute();
    }

    @Override
    public void onBackPressed() {
        // After any state save exitAnimationEnabled is false, so the platform's default back
        // handling runs instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && exitAnimationEnabled) {
            if (!exitStarted) {
                exitStarted = true;
                runExitAnimation();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // remove any blurred image from cache if destroying activity
        if (sourceImageInfo != null) {
            // sourceImageInfo is only set once BlurTask has run, so a restored instance never
            // removes the original image.
            if (imageCache.contains(sourceImageInfo)) {
                imageCache.remove(sourceImageInfo);
            }
            sourceImageInfo = null;
        }
        // When destroyed right after a save, the saved bitmap is kept because the recreated
        // instance will look it up.
        if (savedImageInfo != null && !stateSaved) {
            if (imageCache.contains(savedImageInfo)) {
                imageCache.remove(savedImageInfo);
            }
            savedImageInfo = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // persist local bitmap reference of blurred background, once it is shown, under one key for every save
        if (blurredBackground.getDrawable() instanceof BitmapDrawable) {
            if (savedImageInfo == null) {
                // The key is created once and reused, so repeated saves overwrite the same cache
                // entry; the timestamp keeps keys of different instances apart.
                savedImageInfo = new StaticImageInfo("background_bitmap" + System.currentTimeMillis());
            }
            imageCache.putLocal(savedImageInfo, ((BitmapDrawable) blurredBackground.getDrawable()).getBitmap());
            outState.putParcelable("KEY_SAVED_IMAGE_INFO", savedImageInfo);
        }

        // save states
        exitAnimationEnabled = false;
        outState.putBoolean("KEY_EXIT_ANIMATION_ENABLED", exitAnimationEnabled);

        stateSaved = true;
    }

    protected abstract void runExitAnimation();

    private class BlurTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Runs on a worker thread; it both records sourceImageInfo for later cleanup and
            // produces the blurred bitmap.
            return blurSourceImage(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread, so touching the ImageView here is allowed.
            showBitmap(bitmap);
        }

        protected Bitmap blurSourceImage(Void... params) {

            // retrieve image from cache
            BlurredBackgroundActivity.this.sourceImageInfo = getIntent().getParcelableExtra("image_info");
            // A null result from the cache skips the blur and leaves the background empty.
            Bitmap bitmap = imageCache.getBitmap(sourceImageInfo);

            Bitmap result = null;

            // blur resized bitmap for background
            if (bitmap != null) {
                result = BitmapUtils.blur(getApplicationContext(), bitmap, 25.0F);
            }
            return result;
        }

        protected void showBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                blurredBackground.setImageBitmap(bitmap);
                imageLoaded = true;
                // Fades the view to full opacity over 400 ms.
                blurredBackground.animate().alpha(1f).setDuration(400);
            }
        }

    }

}
