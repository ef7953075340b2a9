package com.eldevex.framework.image.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldevex.framework.R;
import com.eldevex.framework.image.exception.ImageLoadException;
import com.eldevex.framework.image.exception.InvalidUrlException;
import com.eldevex.framework.image.data.request.ImageLoadListener;
import com.eldevex.framework.image.data.loader.ImageLoader;
import com.eldevex.framework.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * An AsyncImageView is an ImageView that loads an image asynchronously by its url. It behaves
 * just like an ordinary ImageView when its initial instance loads with the given placeholder as
 * drawable resource. It provides a way through which it starts asynchronously loading the given
 * image and then places the image into itself when the image is delivered.
 *
 */
public class AsyncImageView extends ImageView {

    protected Drawable placeholder;
    protected ScaleType pendingScaleType;
    private ScaleType placeholderScaleType;
    private int maxWidth;
    private int maxHeight;

    private ImageLoadedListener listener;

    private AsyncImageInfo imageInfo = null;

    private final LoadCallback loadCallback = new LoadCallback(this);

    private static final String TAG = "AsyncImageView";

    /**
     * The listener interface for notifying certain events happened on the ImageView.
     *
     */
    public interface ImageLoadedListener {

        /**
         * Notification from the view that the image has been loaded and displayed at it.
         */
        void onLoaded();

        /**
         * Notification from the view that it is reset to the default state
         */
        void onReset();
    }

    /**
     * Delivers a bitmap only while it still belongs to the view's current request.
     */
    private class LoadCallback implements ImageLoadListener {

        private final WeakReference<AsyncImageView> viewRef;

        public LoadCallback(AsyncImageView imageView) {
            viewRef = new WeakReference<AsyncImageView>(imageView);
        }

        @Override
        public void onImageLoaded(ImageInfo imageInfo, Bitmap bitmap) {
            AsyncImageView imageView = viewRef.get();
            // A result for a request the view has since replaced or cleared is dropped. This also
            // happens if the view is gone or the bitmap is null.
            if (imageView != null
                    && (bitmap != null && imageInfo != null && imageInfo.equals(imageView.imageInfo))) {

                // directly show the loaded bitmap on the view
                imageView.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoaded();
                }
            }
        }

        @Override
        public void onImageFailed(ImageInfo imageInfo, ImageLoadException e) {
            // Failures are only logged; the placeholder stays on screen.
            Logger.debugWithThrowable(TAG, "Get image failed", e);
        }
    }


    /**
     * constructor to create an AsyncImageView in code
     *
     * @param context the application context
     */
    public AsyncImageView(Context context) {
        this(context, null);
    }

    /**
     * constructor use with inflating XML to create an AsyncImageView
     *
     * @param context the application context
     * @param attrs   the xml attributes
     */
    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor use with inflating XML to create an AsyncImageView
     *
     * @param context      the application context
     * @param attrs        the xml attributes
     * @param defStyleAttr the style attributes
     */
    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Read xml attributes in here.
     *
     * @param context      the application context
     * @param attrs        the xml attributes
     * @param defStyleAttr the style attributes
     */
    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.async_img);
        // init the placeholder during the xml reading
        placeholder = a.getDrawable(R.styleable.async_img_placeholder);
        String scaleString = a.getString(R.styleable.async_img_placeholderScaleType);
        if (scaleString != null) {
            placeholderScaleType = parseScaleType(scaleString);
        }
        // -1 marks the limit as unset; setImageUrl uses these limits only when both are positive.
        maxWidth = a.getDimensionPixelOffset(R.styleable.async_img_maxImageWidth, -1);
        maxHeight = a.getDimensionPixelOffset(R.styleable.async_img_maxImageHeight, -1);
        a.recycle();
        // Shows the placeholder from the start. No listener can be set yet, so onReset reaches
        // nobody here.
        refreshImage();
    }

    /**
     * <p>
     * Allows the caller to change the placeholder drawable of this view. If the image is currently
     * showing the old placeholder, the new one will be set and refreshed right after. Otherwise,
     * only the internal reference will be updated for future use.
     * </p>
     *
     * @param drawable the new placeholder
     */
    public void setPlaceholder(Drawable drawable) {
        // Compares identities before the reference is replaced. Only a view that is currently
        // showing the old placeholder gets the new one.
        if (getDrawable() == placeholder) {
            placeholder = drawable;
            refreshImage();
        } else {
            placeholder = drawable;
        }
    }

    /**
     * Display the placeholder (no image if there is none), and notify the {@link ImageLoadedListener}.
     */
    public void refreshImage() {
        setImageDrawable(placeholder);
        if (listener != null) {
            listener.onReset();
        }
    }

    /**
     * Sets the scale type for loaded images. It is applied right away unless the placeholder is
     * showing.
     *
     * @param scaleType the scale type
     */
    public void setImageScaleType(ScaleType scaleType) {
        pendingScaleType = scaleType;
        // While the placeholder shows, the scale type waits and is applied by the next image
        // setter.
        if (getDrawable() != placeholder) {
            applyPendingScaleType();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        applyPendingScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Remembers the current scale type so it comes back once a real image is set. An already
        // pending one is kept.
        if (drawable == placeholder && placeholderScaleType != null) {
            if (pendingScaleType == null) {
                pendingScaleType = getScaleType();
            }
            setScaleType(placeholderScaleType);
        } else {
            applyPendingScaleType();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyPendingScaleType();
    }

    /**
     * applies the pending scale type, if any, and clears it
     */
    private void applyPendingScaleType() {
        // Cleared after use, so later images keep whatever scale type was set in between.
        if (pendingScaleType != null) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    /**
     * <p>
     * Tells this ImageView to pull in an image by supplying a URL. If the image is already shown
     * and their URLs are equal, this method is ignored. Otherwise it cancels the current request,
     * displays the placeholder (if any) and asks the {@link ImageLoader} for the new image.
     * </p>
     *
     * @param url the image url string
     */
    public void setImageUrl(String url) {
        AsyncImageInfo newImageInfo = null;
        try {
            // First, validate the URL
            if (url == null || url.length() == 0) {
                throw new InvalidUrlException("Invalid url");
            }
            ImageDimensions dimensions;
            // Size hint: max attributes first, then layout params. MATCH_PARENT and WRAP_CONTENT
            // are negative and yield no size. For example, a width of 200px with wrap_content
            // height gives null dimensions.
            if (maxHeight > 0 && maxWidth > 0) {
                dimensions = new ImageDimensions(maxWidth, maxHeight);
            } else {
                // a view made in code has no layout params until it is added to a parent
                int layoutParamsHeight = getLayoutParams() != null ? getLayoutParams().height : 0;
                int layoutParamsWidth = getLayoutParams() != null ? getLayoutParams().width : 0;
                if (layoutParamsHeight > 0 && layoutParamsWidth > 0) {
                    dimensions = new ImageDimensions(getLayoutParams().width,
                            getLayoutParams().height);
                } else {
                    dimensions = null;
                }
            }

                /*
                Strategy to set a new image:
                1- If the url has not changed, do not reload the new image.
                2- Cancel the current download
                3- Clear the current bitmap, display the placeholder
                4- Request the new image from the loader
                */
            newImageInfo = new AsyncImageInfo(url, dimensions);
        } catch (InvalidUrlException e) {
            // A null or empty url shows the placeholder, forgets the current request and loads
            // nothing.
            imageInfo = null;
            refreshImage();
            Logger.warnWithThrowable("AsyncImageView", "Invalid url: " + (url == null ? "null" : url), e);
            return;
        }

        if (imageInfo != null) {
            // If [about to be displayed url = current] and its image is shown => do nothing
            if (imageInfo.equals(newImageInfo) && getDrawable() != placeholder) {
                if (listener != null) {
                    listener.onLoaded();
                }
                return;
            } else {
                // Else, cancel the current download
                ImageLoader.getInstance().cancel(imageInfo, loadCallback);
                // Also fires onReset before the new load starts.
                refreshImage();
            }
        }

        // Must be set before load. A loader that answers synchronously is matched against this
        // field in onImageLoaded.
        imageInfo = newImageInfo;
        ImageLoader.getInstance().load(imageInfo, loadCallback);

    }

    /**
     * Cancels the current request and shows the placeholder
     */
    public void clearImage() {
        // Nothing to cancel when no request was made or the last url was invalid.
        if (imageInfo != null) {
            ImageLoader.getInstance().cancel(imageInfo, loadCallback);
        }
        imageInfo = null;
        refreshImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The request is cancelled but imageInfo is kept. A later setImageUrl with the same url
        // reloads only if the placeholder is still showing.
        if (imageInfo != null && loadCallback != null) {
            ImageLoader.getInstance().cancel(imageInfo, loadCallback);
        }
    }

    /**
     * Sets the image loaded listener.
     *
     * @param listener the new image loaded listener
     */
    public void setImageLoadedListener(ImageLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Parse scale type.
     *
     * @param scaleType the scale type
     */
    private ScaleType parseScaleType(String scaleType) {
        // Inserts an underscore before the first capital only, then upper-cases. "centerCrop"
        // becomes CENTER_CROP and "fitXY" becomes FIT_XY. Unknown names log a warning and return
        // null.
        int index = findUpperCaseIndex(scaleType);
        String constName = scaleType;
        if (index > -1) {
            StringBuffer sb = new StringBuffer(scaleType);
            sb.insert(index, "_");
            constName = sb.toString();
        }
        ScaleType type = null;
        try {
            type = ScaleType.valueOf(constName.toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            Logger.warn("AsyncImageView", "Unknown scale type: " + scaleType);
        }
        return type;
    }

    /**
     * Find upper case index.
     *
     * @param scaleType the scale type
     */

    private int findUpperCaseIndex(String scaleType) {
        // Returns -1 when there is no capital, as in "matrix".
        int index = -1;
        for (int i = 0; i < scaleType.length(); i++) {
            if (Character.isUpperCase(scaleType.charAt(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Get AsyncImageView instance ImageInfo
     *
     * @return the current image info, or null
     */

    public AsyncImageInfo getImageInfo() {
        return imageInfo;
    }
}
