/*
 * Gives reward adapters two navigation helpers: one opens the program info screen, and one opens
 * reward details. For details, it captures a bitmap of the window's content view and stores it in
 * the image cache under a new key. It then starts the details activity with the reward, that key,
 * and the on-screen geometry of the tapped card and its image, plus the status bar colour when the
 * context is a BaseActivity.
 */
package com.eldevex.brightstamps.modules.ui.rewards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.data.StaticImageInfo;
import com.eldevex.brightstamps.application.data.ImageCacheManager;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.activity.content.ProgramInfoActivity;
import com.eldevex.brightstamps.modules.ui.activity.rewards.RewardDetailsActivity;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.eldevex.framework.image.data.AsyncImageView;
import com.eldevex.libraries.util.BitmapUtils;

public abstract class RewardsBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>  {

    protected final void openProgramInfo(Context context) {
        context.startActivity(new Intent(context, ProgramInfoActivity.class));
    }

    protected final void openRewardDetails(Context context, View rootView, View rewardView, Reward reward) {

        // Capturing from the window's content view, rather than the row, puts the whole visible
        // screen into the background bitmap.
        View rootContentView = rootView.getRootView().findViewById(android.R.id.content);

        //DrawingCache for the whole content view
        rootContentView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // High-quality drawing cache is built before the capture and destroyed once the intent has
        // its extras.
        rootContentView.buildDrawingCache();


        Bitmap backgroundBitmap = BitmapUtils.captureView(null, rootContentView, 2, -1);


        ImageCacheManager imageCacheManager = BrightStampsApplication.getServices().getDataCache();
        // The timestamp makes each capture a separate cache entry. Only the key info goes in the
        // intent, and the bitmap stays in the cache.
        StaticImageInfo info = new StaticImageInfo("background_bitmap" + System.currentTimeMillis());
        imageCacheManager.putLocal(info, backgroundBitmap);

        Intent intent = new Intent(context, RewardDetailsActivity.class);
        // With SINGLE_TOP, an existing details activity at the top of the stack is reused instead
        // of stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("reward", reward);
        intent.putExtra("image_info", info);

        //Clean cache
        rootContentView.destroyDrawingCache();

        //Recover reward image position
        final int[] imageLocation = new int[2];
        AsyncImageView rewardImage = (AsyncImageView)rewardView.findViewById(R.id.rewards_image_reward);
        // getLocationOnScreen fills [x, y]. Only the y value is sent, as imageTop.
        rewardImage.getLocationOnScreen(imageLocation);

        //Recover cardView position
        final int[] containerLocation = new int[2];
        View cardView = rewardView.findViewById(R.id.card_view);
        cardView.getLocationOnScreen(containerLocation);


        // The receiver reads these exact extra names, so renaming one here breaks the details
        // screen's layout.
        intent.putExtra("imageTop", imageLocation[1]);
        intent.putExtra("imageWidth", rewardImage.getWidth());
        intent.putExtra("imageHeight", rewardImage.getHeight());
        intent.putExtra("cardWidth", cardView.getWidth());
        intent.putExtra("cardHeight", cardView.getHeight());
        intent.putExtra("cardY", containerLocation[1]);

        // The status bar colour is added only for BaseActivity contexts, so other contexts send no
        // colour extra.
        if (context instanceof BaseActivity) {
            intent.putExtra("EXTRA_STATUS_BAR_COLOR", ((BaseActivity)context).getStatusBarColor());
        }

        context.startActivity(intent);
    }
}
