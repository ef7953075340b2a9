/*
 * Runs the main stamps screen. On every resume, pull-to-refresh, retry tap or network broadcast it
 * loads full program data through the SDK, rebuilds the recycler list from the registry's pager
 * items, and then either shows the header, opens the redeem screen, launches the collect screen or
 * just refreshes. The balance last shown and the last handled redeem id persist in user
 * preferences, and comparing them with fresh data picks the path. Scroll offsets from the
 * pull-tracking list drive header scale, toolbar alpha and background parallax. The
 * transitionInProgress flag, set when the last-transaction strip finishes animating, gates pull
 * handling and chooses between the checkmark animation and a plain content refresh.
 */
package com.eldevex.brightstamps.modules.ui.activity.onepager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevex.brightstamps.application.BrightStampsApplication;
import com.eldevex.brightstamps.application.navigation.data.PagerItemType;
import com.eldevex.brightstamps.application.navigation.listener.PagerItemListener;
import com.eldevex.brightstamps.application.navigation.registry.PagerItemRegistry;
import com.eldevex.brightstamps.application.navigation.item.PagerItem;
import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.NotificationInAppModule;
import com.eldevex.brightstamps.modules.OnePagerModule;
import com.eldevex.brightstamps.modules.PushNotificationModule;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.domain.program.StampsDataCallback;
import com.eldevex.brightstamps.modules.ui.activity.content.EndOfCampaignActivity;
import com.eldevex.brightstamps.modules.ui.activity.options.OptionsActivity;
import com.eldevex.brightstamps.modules.ui.activity.redeem.RedeemActivity;
import com.eldevex.brightstamps.modules.ui.adapter.onepager.StampsAdapter;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorHandlingActivity;
import com.eldevex.brightstamps.modules.ui.component.error.ErrorResources;
import com.eldevex.brightstamps.modules.ui.component.error.FallbackDataErrorComponent;
import com.eldevex.brightstamps.modules.ui.component.view.CircularProgressView;
import com.eldevex.brightstamps.modules.ui.fragment.animation.HeaderFragment;
import com.eldevex.brightstamps.modules.ui.view.onepager.PullTrackable;
import com.eldevex.brightstamps.modules.ui.view.onepager.PullTrackingRecyclerView;
import com.eldevex.brightstamps.modules.util.DateFormatter;
import com.eldevex.brightstamps.modules.util.PrefsStore;
import com.eldevex.brightstamps.modules.util.TransactionLabels;
import com.eldevex.brightstamps.sdk.StampsSdk;
import com.eldevex.brightstamps.sdk.data.model.domain.Balance;
import com.eldevex.brightstamps.sdk.data.model.domain.RedeemedReward;
import com.eldevex.brightstamps.sdk.data.model.domain.Reward;
import com.eldevex.brightstamps.sdk.data.model.domain.StampsData;
import com.eldevex.brightstamps.sdk.data.model.domain.Transaction;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;
import com.eldevex.framework.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Main screen showing the balance header, the last transaction and the pager items.
 * The redeem, collect, options and end of campaign screens are opened from here.
 */
public class OnePagerActivity extends ErrorHandlingActivity<FallbackDataErrorComponent> implements PagerItemListener, PullTrackable.PullListener {

    private static final String LOG_TAG = OnePagerActivity.class.getSimpleName();

    /**
     * Created in onCreate on the main thread with no looper argument, so every delayed animation
     * step posted through it runs on the UI thread.
     */
    private Handler handler;
    /**
     * Supplies the pager items that the adapter shows; this activity is its listener only between
     * onResume and onPause.
     */
    private PagerItemRegistry dataObserver;
    private PullTrackingRecyclerView recyclerView;
    private StampsData stampsData;
    private HeaderFragment headerFragment;
    /**
     * Stays null unless shouldShowJoinAnimation returned true in initViews; onHeaderReady skips
     * the reveal animation while it is null.
     */
    private OnePagerTransitionAnimator joinAnimator;
    private StampsAdapter adapter;
    /**
     * Same object as recyclerView, seen through the PullTrackable interface; initViews assigns it
     * before any of its pre-draw or scroll callbacks can run.
     */
    private PullTrackable scrollView;
    private View navigationRoot;
    private FallbackDataErrorComponent errorComponent;
    private View errorContainer;
    private View progressView;
    private FrameLayout toolbarHeader;

    private LinearLayoutManager layoutManager;

    private FrameLayout lastTransactionContainer;
    private TextView lastTransactionText;
    private CircularProgressView lastTransactionProgress;
    private View lastTransactionCheckmark;

    /**
     * Measured on the container's first pre-draw and zero until then; it is the pull threshold and
     * the target for list translation and bottom padding.
     */
    private int lastTransactionHeight;

    //sound effects for pull-to-refresh
    private SoundPool soundPool;
    /**
     * Both ids come from SoundPool.load and are only set when stamps_play_sounds is true;
     * soundPool itself stays null otherwise.
     */
    private int plopSoundId;
    private int swipeSoundId;

    /**
     * True until the first updateBalanceView pass that finds non-null data; on that pass it forces
     * showContent(true) even when the balance is unchanged.
     */
    private boolean firstLoad = true;

    /**
     * While false, data callbacks call refreshContent and updateBalanceView directly; once true
     * they skip both, and updateBalanceView runs from the reveal animation's finish callback
     * instead.
     */
    private boolean transitionDone;
    /**
     * Set at the end of every last-transaction visibility animation to whether the strip was
     * shown; while true, pull progress and pull state changes are ignored and showContent plays
     * the checkmark instead of refreshing.
     */
    private boolean transitionInProgress;

    private RelativeLayout toolbar;
    private View toolbarLeftIcon;
    private View toolbarRightIcon;
    private View toolbarLeftIconButton;
    private View toolbarRightIconButton;
    /**
     * Collapsed toolbar height, read from the small toolbar's layout params on the toolbar's first
     * pre-draw; it is the minimum toolbar height while scrolling.
     */
    private int toolbarHeight;
    private View optionsButton;
    private View background;
    private View backgroundStamps;
    private RelativeLayout loginBalanceLayout;

    /**
     * Expanded header height in pixels, taken from a dimension resource; zero until the header
     * reports ready or updateHeaderLayout loads it lazily.
     */
    private int headerHeight;

    /**
     * Screen position of the scaled balance view, handed to the collect screen as margins; it
     * stays null until computed and is not recomputed once set by animateBalanceIncrease.
     */
    private int[] headerLocation;

    /**
     * Handles broadcasts about newly received in-app notifications
     */
    private BroadcastReceiver inAppNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The null checks are needed because a switch on a null String throws
            // NullPointerException.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "ACTION_NEW_NOTIFICATION_IN_APP":
                        Logger.debug(LOG_TAG,"BroadcastReceiver - ACTION_NEW_NOTIFICATION_IN_APP");
                        // Refreshes only the messages carousel row; the receiver is registered for
                        // this action alone in registerReceivers.
                        checkInAppNotifications();
                        break;
                }
            }
        }
    };

    /**
     * Registered only for the connectivity action; a full reload also swaps a visible error
     * container back to the progress view.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "ACTION_NETWORK_CONNECTED":
                        Logger.debug(LOG_TAG,"BroadcastReceiver - ACTION_NETWORK_CONNECTED");
                        loadData();
                        break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_pager);
        setStatusBarColor(getResources().getColor(R.color.dark));

        // The analytics page is chosen once, from the login state at creation time.
        if (StampsSdk.getInstance().isLoggedIn()) {
            getAnalytics().trackPage(this, getResources().getString(R.string.analytics_page_main_logged_in));
        } else {
            getAnalytics().trackPage(this, getResources().getString(R.string.analytics_page_main_logged_out));
        }

        handler = new Handler();
        // The module must be registered under this key with an OnePagerModule; a missing entry
        // makes the getStorage call throw NullPointerException, and a different type throws
        // ClassCastException.
        dataObserver = ((OnePagerModule) BrightStampsApplication.getModuleRegistry().getModule("MODULE_NAME")).getStorage();

        initViews(savedInstanceState);

        // Only a fresh start builds content here; a restored instance relies on the fragment
        // manager to bring back the header and on the reload in onResume.
        if (savedInstanceState == null) {
            refreshContent(false);
        }

        navigationRoot = findViewById(R.id.onepager_navigation_root);
        initRetryButton();
        errorComponent = new FallbackDataErrorComponent(this, navigationRoot);
        setErrorComponent(errorComponent);

    }

    /**
     * Retry reruns the full load, which replaces a visible error container with the progress view
     * until the callback arrives.
     */
    public void initRetryButton() {
        findViewById(R.id.onepager_error_button_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        loadData(); // Retrieve data from API

        if (StampsSdk.getInstance().isLoggedIn()) {
            toolbar.setVisibility(View.VISIBLE);
            setPullEnabled(true);
            backgroundStamps.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setPullEnabled(false);
            backgroundStamps.setVisibility(View.GONE);
        }

        toolbarLeftIcon.setVisibility(View.INVISIBLE);
        toolbarRightIcon.setVisibility(View.VISIBLE);

        toolbarLeftIconButton.setVisibility(View.INVISIBLE);
        toolbarRightIconButton.setVisibility(View.VISIBLE);

        // Paired with removeListener in onPause, so registry updates reach this activity only
        // while it is in the foreground.
        dataObserver.addListener(this);
        // Re-syncs header size and toolbar alpha with the list's current offsets, which may have
        // changed while the activity was paused.
        updateHeaderLayout(scrollView.getComputedVerticalScrollOffset(), scrollView.getTrackedScrollOffset());

        checkPushNotifications();
        checkInAppNotifications();
        registerReceivers();

        // The extra stays on the intent until onSaveInstanceState removes it, so the dialog shows
        // again on each resume until then.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey ("EXTRA_ERROR_MSG")) {
            // Display of error dialog
            showErrorDialog(getIntent().getStringExtra("EXTRA_ERROR_MSG"));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, detaching both the registry listener and the local broadcast
        // receivers.
        dataObserver.removeListener(this);
        unregisterReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // soundPool is only created when sounds are enabled, hence the null check.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Show preview user what's the error
     */
    private void showErrorDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(error)
                .setCancelable(true)
                .setNeutralButton(getResources().getString(R.string.core_button_ok), null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The message view is looked up after show(), because an AlertDialog's content views exist
        // only once the dialog has been created.
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setTextColor(getResources().getColor(R.color.mainText));
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Get redeemed rewards
     */
    private ArrayList<Reward> getRedeemedRewards(Balance balance) {
        // Matches each redeemed reward id of the last redeem against the program's rewards with a
        // nested loop, so the result follows the redeemed order, a redeemed id with no match is
        // dropped and a duplicate id adds its reward twice. For example, redeemed ids [A, B]
        // against rewards [B, A, C] give [A, B]. Requires stampsData and its reward list to be
        // non-null.
        List<Reward> rewards = stampsData.getRewards();
        ArrayList<Reward> redeemedRewardsList;

        if (balance.getLastRedeem() != null && balance.getLastRedeem().getMetadata() != null && balance.getLastRedeem().getMetadata().getRewards() != null) {
            redeemedRewardsList = new ArrayList<Reward>(balance.getLastRedeem().getMetadata().getRewards().size());
            for (RedeemedReward reward : balance.getLastRedeem().getMetadata().getRewards()) {
                for (Reward r : rewards) {
                    if (reward.getRewardId().equals(r.getId())) {
                        redeemedRewardsList.add(r);
                    }
                }
            }
        } else {
            // With no last redeem or no reward metadata the result is an empty list, so the redeem
            // screen receives no rewards.
            redeemedRewardsList = new ArrayList<Reward>();
        }

        return redeemedRewardsList;
    }

    /**
     * Initialise view objects, then assign click listeners and populate
     * page contents
     */
    private void initViews(Bundle savedInstanceState) {
        // Looks up views, wires the options button and recycler, then registers one-shot pre-draw
        // listeners that read sizes only known after the first layout.
        toolbar = (RelativeLayout) findViewById(R.id.onepager_toolbar);
        toolbarHeader = (FrameLayout)toolbar.findViewById(R.id.toolbar_header);
        toolbarLeftIcon = findViewById(R.id.toolbar_left_icon);
        toolbarRightIcon = findViewById(R.id.toolbar_right_icon);

        toolbarLeftIconButton = findViewById(R.id.toolbar_left_icon_button);
        toolbarRightIconButton = findViewById(R.id.toolbar_right_icon_button);

        optionsButton = findViewById(R.id.stamps_button_options);
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnePagerActivity.this, OptionsActivity.class);
                startActivity(intent);
            }
        });

        background = findViewById(R.id.onpager_background);
        backgroundStamps = findViewById(R.id.onepager_background_stamps);
        loginBalanceLayout = (RelativeLayout) toolbar.findViewById(R.id.stamps_balance_layout_login);

        final View smallToolbar = findViewById(R.id.onepager_small_toolbar);
        errorContainer = findViewById(R.id.onepager_error_container);
        progressView = findViewById(R.id.onepager_progress);

        recyclerView = (PullTrackingRecyclerView) findViewById(R.id.recycler_view_container);
        recyclerView.setHasFixedSize(true);
        // stampsData is still null on first creation; refreshContent later rebinds the adapter
        // with loaded data.
        adapter = new StampsAdapter(dataObserver.getItems(), stampsData);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Runs once, on the first draw. A restored instance scrolls back to the top, and the
        // scroll listener that drives updateHeaderLayout is attached only here, so no header
        // updates run before the first layout.
        recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (savedInstanceState != null) {
                    layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                }
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        OnePagerActivity.this.updateHeaderLayout(scrollView.getComputedVerticalScrollOffset(), scrollView.getTrackedScrollOffset());
                    }
                });
                return true;
            }
        });
        recyclerView.setPullToRefreshListener(this);
        // The pre-draw and scroll callbacks above read scrollView, and this assignment happens
        // before any of them can fire.
        scrollView = recyclerView;

        toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // One-shot: the toolbar starts fully transparent and its collapsed height is
                // captured before the header or collapsed toolbar is set up.
                toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                toolbar.getBackground().setAlpha(0);
                toolbarHeight = smallToolbar.getLayoutParams().height;
                // A header is added only when the adapter reports updates and none exists yet; it
                // starts with a null balance that setBalance fills in later.
                if (headerFragment == null && adapter.hasUpdates()) {
                    headerFragment = HeaderFragment.newInstance(null);
                    setHeaderFragment(headerFragment);
                } else {
                    ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
                    toolbarParams.height = toolbarHeight;
                    toolbar.setLayoutParams(toolbarParams);
                    toolbar.requestLayout();
                }

                // Returning false cancels this frame's drawing, so the header or the resized
                // toolbar appears in the next frame instead of a frame drawn with the old size.
                return false;
            }
        });

        lastTransactionContainer = (FrameLayout) findViewById(R.id.lasttrasaction_container);
        lastTransactionText = (TextView) findViewById(R.id.stamps_label_lastTransaction_text);
        lastTransactionProgress = (CircularProgressView) findViewById(R.id.lasttrasaction_progressbar);
        lastTransactionCheckmark = findViewById(R.id.lasttransaction_checkmark);
        // The checkmark is transparent and the container invisible until showLastTransaction fills
        // and reveals the strip.
        lastTransactionCheckmark.setAlpha(0);
        lastTransactionContainer.setVisibility(View.INVISIBLE);
        lastTransactionContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                lastTransactionContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                // The strip's measured height becomes the pull distance that counts as a full
                // pull.
                lastTransactionHeight = lastTransactionContainer.getHeight();
                scrollView.setThreshold(lastTransactionHeight);
                return true;
            }
        });

        if (shouldShowJoinAnimation(savedInstanceState)) {
            joinAnimator = new OnePagerTransitionAnimator(this);
            joinAnimator.prepareTransition();
        }


        // SoundPool.Builder exists from API 21, so older devices use the deprecated constructor;
        // both allow seven streams. The sounds load asynchronously, and only when this flag is
        // set.
        if (getResources().getBoolean(R.bool.stamps_play_sounds)) {

            if(Build.VERSION.SDK_INT >= 21) {
                initSoundPool();
            } else {
                initLegacySoundPool();
            }
            swipeSoundId = soundPool.load(this, R.raw.pull_to_refresh_swipe, 1);
            plopSoundId = soundPool.load(this, R.raw.pull_to_refresh_plop, 1);
        }
    }


    @TargetApi(21)
    protected void initSoundPool() {
        // Notification-event usage with sonification content type routes the pull sounds as short
        // interface sounds.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(7)
                .build();
    }

    protected void initLegacySoundPool() {
        //noinspection deprecation
        soundPool = new SoundPool(7, AudioManager.STREAM_NOTIFICATION, 0);
    }

    private void loadData() {
        // Pull stays disabled while a request is in flight; showContent or refreshContent
        // re-enables it, subject to login, when the callback runs.
        setPullEnabled(false);
        boolean previewMode = getResources().getBoolean(R.bool.bsos_preview_mode);
        if (errorContainer.getVisibility() == View.VISIBLE) {
            errorContainer.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
        // The preview-mode flag from resources is passed as getFullData's second argument.
        StampsSdk.getInstance().getFullData(new StampsDataCallback(this) {

            @Override
            public void handleResult(StampsData data) {
                super.handleResult(data);

                stampsData = data;
                progressView.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // An ended program opens the end-of-campaign screen, which clears the task; the
                // rest of this handler still runs.
                if (stampsData.getCurrentProgram().getHasEnded()) {
                    openEndOfCampaign();
                }

                // A successful load dismisses any snackbar left by an earlier failed load.
                errorComponent.dismissSnackbar();
                if (!transitionDone) {
                    refreshContent(false);
                    updateBalanceView();
                }
            }

            @Override
            public void handleError(StampsNetworkException error, StampsData data) {
                super.handleError(error, data);
                progressView.setVisibility(View.GONE);
                // When the SDK still hands back data despite the error, that data is used exactly
                // as in handleResult, except that the snackbar is kept.
                if (data != null) {
                    stampsData = data;
                    errorContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (stampsData.getCurrentProgram().getHasEnded()) {
                        openEndOfCampaign();
                    }
                    if (!transitionDone) {
                        refreshContent(false);
                        updateBalanceView();
                    }
                } else {
                    errorContainer.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    // The header shows its error state only when no data has ever loaded.
                    if (stampsData == null && headerFragment != null) {
                        headerFragment.showError();
                    }
                    ImageView errorImage = (ImageView) findViewById(R.id.onepager_error_image);
                    TextView errorText = (TextView) findViewById(R.id.onepager_error_label_content_error_message);
                    // Title text and icon both come from ErrorResources, keyed on the exception.
                    errorText.setText(getResources().getString(ErrorResources.getTitleResId(error)));
                    errorImage.setImageDrawable(getResources().getDrawable(ErrorResources.getIconResId(error)));
                }
                // Runs for both error branches: while the strip is shown it plays the checkmark,
                // otherwise it refreshes content.
                showContent(false);
                // A refresh that failed with the strip shown hides it after a quarter of the
                // visible time; with a visible time of 2000 ms that is 500 ms.
                if (transitionInProgress) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateLastTransactionVisibility(false, null);
                            setPullEnabled(true);
                        }
                    }, getResources().getInteger(R.integer.lastTransaction_visible_time)/4);
                }
            }
        }, previewMode);
    }

    /**
     * Chooses one path in order. A redeem transaction id that differs from the stored one opens
     * the redeem screen; otherwise a tracked increase runs the collect animation; otherwise the
     * header gets the new balance, content refreshes and the balance is stored. Nothing happens
     * until data has loaded.
     */
    private void updateBalanceView() {
        if (stampsData != null) {
            Balance balance = stampsData.getBalance();
            if(balance != null) {
                // The balance value must be non-null, since intValue() is called on it directly.
                int lastBalance = balance.getValue().intValue();
                // Fills the strip text without animating it, so it is current before any path
                // below runs.
                showLastTransaction(false);
                Transaction lastRedeem = balance.getLastRedeem();
                ArrayList<Reward> rewards = getRedeemedRewards(balance);
                // For example, with stored id r1 and fresh id r2 the redeem screen opens; the new
                // id is stored only in onActivityResult, so until then every reload opens it
                // again.
                if (lastRedeem != null && lastRedeem.getTransactionId() != null && !lastRedeem.getTransactionId().equals(getLastRedeemId())) {
                    openRedeemScreen(rewards);
                } else if (trackBalanceChange(balance)) {
                    showBalance(balance);
                } else {
                    if (headerFragment != null) {
                        headerFragment.setBalance(balance);
                    }
                    // showContent(true) makes refreshContent animate the last-transaction strip;
                    // it happens on the first load, or when the balance changed while the strip is
                    // not showing.
                    if ((hasBalanceChanged(balance) && !transitionInProgress) || firstLoad) {
                        showContent(true);
                    } else {
                        showContent(false);
                    }
                    // Storing the balance here makes the next hasBalanceChanged compare against
                    // what the header now shows.
                    storeBalance(lastBalance);
                }
            } else {
                showContent(false);
            }
            firstLoad = false;
        }
    }

    private void openRedeemScreen(ArrayList<Reward> rewards) {
        // Clears the pull listener before leaving for the redeem screen. Request code 100 is
        // handled in onActivityResult, which tracks the balance and stores the redeem id.
        scrollView.clearPullListener();
        Intent intent = new Intent(OnePagerActivity.this, RedeemActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putParcelableArrayListExtra("EXTRA_REWARDS_LIST", rewards);
        intent.putExtra("EXTRA_STATUS_BAR_COLOR", getStatusBarColor());
        startActivityForResult(intent, 100);
    }

    /**
     * Returns true only when the displayed balance differs from the current one, the last
     * transaction has a positive mutation and the current balance is higher; it then logs an
     * increase by the difference. Displayed 5 and current 8 with mutation 3 logs 3 and returns
     * true. Displayed 8 and current 5 with mutation -3 logs a decrease of -3 and returns false. No
     * change or no mutation logs nothing.
     */
    private boolean trackBalanceChange(Balance balance) {

        if (hasBalanceChanged(balance)) {
            int currentBalance = balance.getValue().intValue();
            int displayBalance = getDisplayedBalance(balance);
            Transaction lastTransaction = balance.getLastTransaction();
            if (lastTransaction != null && lastTransaction.getMutation() != null) {
                if (lastTransaction.getMutation().intValue() > 0L && currentBalance > displayBalance) {
                    getAnalytics().trackEvent(new AnalyticsEvent(getString(R.string.analytics_events_category_main), getString(R.string.analytics_events_action_balance_increase), "", (currentBalance-displayBalance)));
                    return true;
                } else {
                    getAnalytics().trackEvent(new AnalyticsEvent(getString(R.string.analytics_events_category_main), getString(R.string.analytics_events_action_balance_decrease), "", lastTransaction.getMutation().intValue()));
                    return false;
                }
            }
        }

        return false;
    }

    private void showBalance(final Balance balance) {
        // The collect animation needs the header at rest, so while the list is scrolled it waits
        // until the pull completes.
        if (scrollView.isAtTop()) {
            animateBalanceIncrease(balance);
        } else {
            scrollView.setOnPullCompleteListener(new PullTrackable.PullCompleteListener() {
                @Override
                public void onComplete() {
                    animateBalanceIncrease(balance);
                }
            });
        }
    }

    /**
     * Needs the tagged header fragment and its view; without them it returns silently and the
     * balance is not stored. Work waits for the balance view's next pre-draw so its position can
     * be measured.
     */
    private void animateBalanceIncrease(final Balance balance) {
        Fragment fragment = getFragmentManager().findFragmentByTag("HEADER");
        if (fragment == null) {
            return;
        }
        if (fragment.getView() == null) {
            return;
        }
        final View balanceView = fragment.getView().findViewById(R.id.stamps_balance_main);
        balanceView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                balanceView.getViewTreeObserver().removeOnPreDrawListener(this);
                // The header location is computed only once and cached; onHeaderReady may already
                // have set it.
                if (getHeaderLocation() == null) {
                    int[] location = computeHeaderLocation(balanceView);
                    setHeaderLocation(location);
                }

                int currentBalance = (balance.getValue().intValue());
                int displayBalance = getDisplayedBalance(balance) ;
                int balanceIncrease = currentBalance - displayBalance;
                // For example, displayed 5 and current 8 launches the collect screen with balance
                // 5 and increase 3; the header then shows 8 and 8 is stored, so the next load sees
                // no change.
                if (balanceIncrease > 0) {
                    Intent collectIntent = new Intent(OnePagerActivity.this, CollectActivity.class);
                    collectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    int[] location = getHeaderLocation();
                    // getLastTransaction() must be non-null here; trackBalanceChange only returns
                    // true when it is.
                    bundle.putSerializable("transaction_type", balance.getLastTransaction().getTransactionType());
                    bundle.putInt("balance_left_marging", location[0]);
                    bundle.putInt("balance_top_marging", location[1]);
                    bundle.putInt("balance", displayBalance);
                    bundle.putInt("balance_increase", balanceIncrease);
                    collectIntent.putExtra("ARG_EXTRA_BUNDLE", bundle);
                    collectIntent.putExtra("EXTRA_STATUS_BAR_COLOR", getStatusBarColor());
                    startActivityForResult (collectIntent, 200);
                }
                // Runs whether or not the collect screen opened, so a zero or negative difference
                // still updates the header and the stored balance.
                headerFragment.setBalance(balance);
                storeBalance(balance.getValue().intValue());
                return true;
            }
        });
    }

    private void openEndOfCampaign() {
        Intent intent = new Intent(OnePagerActivity.this, EndOfCampaignActivity.class);
        // NEW_TASK with CLEAR_TASK removes this activity and the rest of the task, leaving the end
        // screen as the only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fadein, 0);
    }

    /**
     * Rebinds the adapter with current items and data. Without updates the header is removed and
     * the toolbar collapses; with updates and loaded data a header is created if absent, and
     * fromRedeem schedules the animated strip on the next draw.
     */
    private void refreshContent(boolean fromRedeem) {
        adapter.setItems(dataObserver.getItems(), stampsData);
        adapter.notifyDataSetChanged();

        // Clearing the pool keeps views built for the previous item set from being reused for rows
        // whose type may have changed.
        recyclerView.getRecycledViewPool().clear();

        if (!adapter.hasUpdates()) {
            if (headerFragment == null) {
                // After a restore the field is null but the fragment manager may still hold a
                // header under the tag, so it is found by tag before removal.
                Fragment hFragment = getFragmentManager().findFragmentByTag("HEADER");
                if (hFragment instanceof HeaderFragment) {
                    headerFragment = (HeaderFragment) hFragment;
                }
            }
            if (headerFragment != null) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.remove(headerFragment);
                fragmentTransaction.commitAllowingStateLoss();
                headerFragment = null;
                // Executing now applies the removal at once, so a later tag lookup does not find
                // the removed header.
                getFragmentManager().executePendingTransactions();
            }
            ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
            toolbarParams.height = toolbarHeight;
            toolbar.setLayoutParams(toolbarParams);
            toolbar.requestLayout();
        } else {
            if (stampsData != null) {
                Balance balance = stampsData.getBalance();
                if (headerFragment == null) {
                    headerFragment = HeaderFragment.newInstance(balance);
                    setHeaderFragment(headerFragment);
                } else if (headerFragment.isAdded() && fromRedeem) {
                    recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                            showLastTransaction(true);
                            return true;
                        }
                    });

                }

                // Re-enables pull after the next draw when the adapter still has updates;
                // setPullEnabled keeps it off when logged out.
                recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (adapter.hasUpdates()) {
                            setPullEnabled(true);
                        }
                        return true;
                    }
                });

                if (StampsSdk.getInstance().isLoggedIn()) {
                    setPullEnabled(true);
                } else {
                    setPullEnabled(false);
                }
            }
        }
    }

    /**
     * Removes any fragment already tagged HEADER, installs the new one into the toolbar header
     * container and executes the transaction at once. commitAllowingStateLoss lets this run from
     * async callbacks after state has been saved, at the cost of losing the transaction if the
     * activity is later restored.
     */
    private void setHeaderFragment(HeaderFragment headerFragment) {
        FragmentManager manager = getFragmentManager();
        Fragment oldFragment = manager.findFragmentByTag("HEADER");
        if (oldFragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(oldFragment);
            transaction.commitAllowingStateLoss();
        }
        this.headerFragment = headerFragment;

        this.headerFragment.setListener(new HeaderFragment.HeaderListener() {
            @Override
            public void onHeaderReady() {
                if (OnePagerActivity.this.headerFragment.getView() != null) {
                    // The location is captured only with the list at the top, because scrolling
                    // scales the header.
                    if (scrollView.isAtTop()) {
                        View balanceMain = OnePagerActivity.this.headerFragment.getView().findViewById(R.id.stamps_balance_main);
                        headerLocation = computeHeaderLocation(balanceMain);
                    }
                    headerHeight = getResources().getDimensionPixelSize(R.dimen.onepager_header_height);
                    // Top padding of one header height places the last-transaction strip below the
                    // expanded header.
                    lastTransactionContainer.setPadding(0, headerHeight, 0, 0);

                    // The join reveal runs only once the transition is marked done and an animator
                    // exists; the balance decision runs after the reveal finishes.
                    if (transitionDone && joinAnimator != null) {
                        joinAnimator.startRevealAnimation(OnePagerActivity.this.headerFragment,
                                new OnePagerTransitionAnimator.TransitionCallback() {
                                    @Override
                                    public void onTransitionFinished() {
                                        updateBalanceView();
                                    }
                                });
                    }
                }
            }
        });

        FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(toolbarHeader.getId(), headerFragment, "HEADER");
        transaction.commitAllowingStateLoss();

        manager.executePendingTransactions();
    }

    private void showContent(boolean showCollectOverlay) {
        // While the strip is showing, the checkmark confirms the refresh and then hides it;
        // otherwise content is rebuilt. Pull is re-enabled either way, subject to login.
        if (transitionInProgress) {
            animateCheckmark(null);
        } else {
            refreshContent(showCollectOverlay);
        }
        setPullEnabled(true);
    }

    /**
     * Calculate location of the scaled header
     */
    private int[] computeHeaderLocation(View v) {
        // Shifts the view's on-screen position by half the difference between scaled and unscaled
        // size. For width 200 and scaleX 0.5: floor(100)+1 gives 101, and (101-200)/2 gives -49
        // with integer division, so x moves 49 pixels left. With scale 1 the shift is (201-200)/2,
        // which is 0.
        int[] locations = new int[2];
        float scaleX = v.getScaleX();
        float scaleY = v.getScaleY();
        int width = v.getWidth();
        int height = v.getHeight();

        int wRemainder = ((int) Math.floor(scaleX * (float) width)) + 1;
        int hRemainder = ((int) Math.floor(scaleY * (float) height)) + 1;
        v.getLocationOnScreen(locations);
        locations[0] += (wRemainder - width)/2;
        locations[1] += (hRemainder - height)/2;
        return locations;
    }

    private void showLastTransaction(boolean shouldAnimate) {
        // Requires stampsData to be non-null. The container is made visible, though its alpha may
        // still be 0; the text changes only when a mutation and a date exist, otherwise the
        // previous text stays.
        Balance balance = stampsData.getBalance();
        lastTransactionContainer.setVisibility(View.VISIBLE);

        if (balance != null && balance.getLastTransaction() != null) {
            Transaction lastTransaction = balance.getLastTransaction();
            if (lastTransaction.getMutation() != null) {
                // The plural label is chosen from the transaction type and the signed mutation,
                // but the quantity and the formatted number use the absolute value, so a mutation
                // of -3 reads as 3.
                String mutationString = getResources().getQuantityString(TransactionLabels.getLastTransactionLabel(lastTransaction.getTransactionType(), lastTransaction.getMutation()), Math.abs(lastTransaction.getMutation()));
                Date createdOn = lastTransaction.getCreatedOn();
                if (createdOn != null) {
                    String timeSinceUpdateString;
                    timeSinceUpdateString = DateFormatter.formatLastTransaction(this, createdOn.getTime());
                    String lastTransactionString = String.format(getResources().getString(R.string.stamps_label_lastTransaction_dateSeparator), String.format(mutationString, Math.abs(lastTransaction.getMutation())), timeSinceUpdateString);
                    lastTransactionText.setText(lastTransactionString);
                }
            }
        }
        // Animated display waits 300 ms, fades the strip in, keeps it for the visible-time
        // resource, then fades it out again.
        if (shouldAnimate) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLastTransactionVisibility(true, new Runnable() {
                        @Override
                        public void run() {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animateLastTransactionVisibility(false, null);
                                }
                            }, getResources().getInteger(R.integer.lastTransaction_visible_time));
                        }
                    });

                }
            }, 300);
        }
    }

    /**
     * Updates UI rendering for last transaction
     */
    private void animateLastTransactionVisibility(boolean shouldShow, final Runnable onEnd) {
        // Hiding first resets the spinner to a determinate zero state and fades out the checkmark,
        // so the next pull starts clean.
        if (!shouldShow) {
            lastTransactionProgress.setIndeterminate(false);
            lastTransactionProgress.setProgress(0);
            lastTransactionProgress.reset();
            ObjectAnimator.ofFloat(lastTransactionCheckmark, "alpha", 0).setDuration(250).start();
        }

        ObjectAnimator containerAlphaAnimator = ObjectAnimator.ofFloat(lastTransactionContainer, "alpha", shouldShow ? 1 : 0);
        // Both animators start from the current translation and padding, so a partly pulled list
        // continues smoothly from where the finger left it.
        ValueAnimator translateScrollAnimator = ValueAnimator.ofFloat(recyclerView.getTranslationY(), shouldShow ? lastTransactionHeight : 0);
        ValueAnimator paddingBottomAnimator = ValueAnimator.ofInt(scrollView.getPaddingBottom(), shouldShow ? lastTransactionHeight : 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(containerAlphaAnimator, translateScrollAnimator, paddingBottomAnimator);

        translateScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Animated values are boxed Float for ofFloat and Integer for ofInt, which is why
                // parsing their string forms works.
                recyclerView.setTranslationY(Float.parseFloat(valueAnimator.getAnimatedValue().toString()));
            }
        });

        paddingBottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                scrollView.setPaddingBottom(Integer.parseInt(valueAnimator.getAnimatedValue().toString()));
            }
        });

        animatorSet.setDuration(250);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onEnd is posted rather than called, so it runs after transitionInProgress is
                // updated below. After a pull, loadData therefore sees the flag as true and its
                // callback plays the checkmark.
                if (onEnd != null) {
                    handler.post(onEnd);
                }
                transitionInProgress = shouldShow;
            }
        });
        animatorSet.start();
    }


    /**
     * Returns the balance currently displayed in the main screen.
     * In some cases the real current balance is not displayed yet (i.e. balance is
     * updated only after displaying the collect view)
     */
    private int getDisplayedBalance(Balance balance) {
        // Normally returns the stored balance, which is 0 when nothing is stored. When nothing is
        // stored yet, the balance is positive and a positive last mutation is smaller than it, it
        // infers the earlier balance instead: current 10 with mutation 3 gives 7, so the collect
        // screen animates +3. A mutation of 10 returns the stored 0.
        int currentBalanceValue = balance.getValue().intValue();
        Transaction lastTransaction = balance.getLastTransaction();
        int storedBalance = PrefsStore.getInt(this, PrefsStore.PrefsFile.USER, "BALANCE", 0);
        if (storedBalance == 0 && currentBalanceValue > 0 && lastTransaction != null && lastTransaction.getMutation() != null
                && lastTransaction.getMutation().intValue() > 0 && lastTransaction.getMutation().intValue() < currentBalanceValue) {
            return currentBalanceValue - lastTransaction.getMutation().intValue();
        } else {
            return storedBalance;
        }
    }

    private String getLastRedeemId() {
        // Holds the redeem transaction id saved after the redeem screen returns; updateBalanceView
        // opens the redeem screen while the fresh id differs from it.
        return PrefsStore.getString(this, PrefsStore.PrefsFile.USER, "LASTREDEEM", "");
    }

    private boolean hasBalanceChanged(Balance balance) {
        int currentBalanceValue = balance.getValue().intValue();
        int displayBalance = getDisplayedBalance(balance);
        // Compares against getDisplayedBalance, so on a fresh install the inferred earlier balance
        // counts as a change.
        return (displayBalance != currentBalanceValue);

    }

    private void storeBalance(int balance) {
        // Persisted under the user prefs file, so the displayed balance survives restarts and
        // drives the next change check.
        PrefsStore.putInt(this, PrefsStore.PrefsFile.USER, "BALANCE", balance);
    }

    private void storeLastRedeemId(String lastRedeem) {
        PrefsStore.putString(this, PrefsStore.PrefsFile.USER, "LASTREDEEM", lastRedeem);
    }

    //-----------
    //  Listeners
    //-----------

    /**
     * Handles callbacks for needed for pull-to-refresh functionality
     */
    @Override
    public void onPullProgress(float progress) {
        // Ignored while the strip is shown. Translation and bottom padding grow with the pull,
        // while alpha and spinner progress cap at a full pull. With height 120, progress 0.5 gives
        // 60 px, alpha 0.5 and 50 percent; progress 1.4 gives 168 px, alpha 1 and 100 percent.
        if (!transitionInProgress) {
            int translate = (int) (lastTransactionHeight * progress);
            recyclerView.setTranslationY(Math.max(0, translate));
            recyclerView.setPaddingBottom(Math.max(0, translate));
            lastTransactionContainer.setAlpha(progress <= 1 ? progress : 1);
            lastTransactionProgress.setAlpha(progress <= 1 ? progress : 1);
            lastTransactionProgress.setProgress(progress <= 1 ? progress * 100 : 100);
        }
    }

    @Override
    public void onPullStateChanged(boolean pullDownReady) {
        if (!transitionInProgress) {
            // A completed pull disables further pulls, logs a manual refresh, spins the progress
            // view, plays the swipe sound, shows the strip, and only after that animation ends
            // starts the reload.
            if (pullDownReady) {
                setPullEnabled(false);
                getAnalytics().trackEvent(new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_main), getResources().getString(R.string.analytics_events_action_manual_refresh), "", 0L));
                lastTransactionProgress.setIndeterminate(true);
                lastTransactionProgress.start();
                if (getResources().getBoolean(R.bool.stamps_play_sounds)) {
                    // soundPool exists here because the same boolean resource controls whether
                    // initViews created it.
                    soundPool.play(swipeSoundId, 1, 1, 1, 0, 1);
                }
                animateLastTransactionVisibility(true, new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            } else {
                // A released or cancelled pull slides the list back and fades the strip out.
                animateLastTransactionVisibility(false, null);
            }
        }
    }

    private void stopProgressAnimation() {
        // Called when the header is fully collapsed; only while the strip is shown does it hide
        // the strip.
        if (transitionInProgress) {
            lastTransactionProgress.clearAnimation();
            lastTransactionContainer.setAlpha(0);
            lastTransactionContainer.clearAnimation();
        }
    }

    private void startProgressAnimation() {
        // The counterpart of stopProgressAnimation: once the header expands again, the shown strip
        // is made opaque and its spinner restarts.
        if (transitionInProgress) {
            lastTransactionProgress.setIndeterminate(true);
            lastTransactionProgress.start();
            lastTransactionContainer.setAlpha(1);
        }
    }

    @Override
    public void bindItemView(PagerItem item, int viewType) {

    }

    /**
     * Decides whether data callbacks rebuild content directly or leave it to the reveal
     * animation's finish callback.
     */
    void setTransitionDone(boolean transitionDone) {
        this.transitionDone = transitionDone;
    }

    /**
     * Enables or disables the ability to scroll/swipe the user
     * experience
     */
    void setScrollEnabled(boolean enabled) {
        // Forwards to the pull-tracking list.
        scrollView.setIsScrollEnabled(enabled);
    }

    /**
     * Provides access to header location on screen
     */
    int[] getHeaderLocation() {
        // Null until computed from the balance view in onHeaderReady or animateBalanceIncrease.
        return headerLocation;
    }

    /**
     * Determines if the join animation should be used: the activity was started
     * from the join flow and the transition has not been done yet.
     */
    private boolean shouldShowJoinAnimation(Bundle savedInstanceState) {
        // Any saved state carries the flag as true, so a restored activity never replays the join
        // animation.
        boolean transitionDone = savedInstanceState != null
                && savedInstanceState.getBoolean("EXTRA_TRANSITION_DONE", false);
        return getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("EXTRA_JOIN_SOURCE")
                && getIntent().getExtras().getBoolean("EXTRA_JOIN_SOURCE") && !transitionDone;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written as true on every save, whether or not a join animation ran.
        outState.putBoolean("EXTRA_TRANSITION_DONE", true);
        // Remove error message if still present
        if (getIntent().hasExtra("EXTRA_ERROR_MSG")) {
            getIntent().removeExtra("EXTRA_ERROR_MSG");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (stampsData != null) {

            Balance balance = stampsData.getBalance();

            switch (requestCode) {
                case 100:
                    // A balance increase found after redeeming plays the collect animation;
                    // otherwise the current balance is stored directly.
                    if (trackBalanceChange(balance)) {
                        showBalance(balance);
                    } else {
                        storeBalance(balance.getValue().intValue());
                    }
                    // Storing the redeem id keeps updateBalanceView from opening the redeem screen
                    // again for the same transaction; getLastRedeem() must be non-null here.
                    storeLastRedeemId(balance.getLastRedeem().getTransactionId());
                    break;
                default:
                    break;
            }
        }
    }

    private void checkInAppNotifications() {
        // Check if message is received
        NotificationInAppModule notificationModule = (NotificationInAppModule) BrightStampsApplication.getModuleRegistry().getModule("NOTIFICATION_IN_APP_MODULE");
        // Acts only when the module flags a received message; a pending message inserts the
        // carousel row, otherwise the existing row is redrawn.
        if (notificationModule != null && notificationModule.isMessageReceived()) {
            // Get position where to refresh message data
            int adapterPosition = adapter.getPositionForChildType(PagerItemType.MESSAGES_CAROUSEL.getViewType());

            if (notificationModule.isPending()) {
                recyclerView.getAdapter().notifyItemInserted(adapterPosition);
            } else {
                recyclerView.getAdapter().notifyItemChanged(adapterPosition);
            }

            // Reset flag
            notificationModule.resetReceived();
        }
    }

    /**
     * Initializes push notifications when no push notification id is available yet
     */
    private void checkPushNotifications() {
        PushNotificationModule pushNotificationModule = (PushNotificationModule) BrightStampsApplication
                .getModuleRegistry().getModule("PushNotificationModule");

        // Initialisation runs only while no push id exists, meaning it is null or empty.
        if (pushNotificationModule != null && (pushNotificationModule.getPushNotificationId() == null
                || pushNotificationModule.getPushNotificationId().isEmpty())) {
                pushNotificationModule.initialize();
        }
    }

    private void registerReceivers() {
        // Both receivers use the app-local broadcast manager and are registered in onResume and
        // unregistered in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(inAppNotificationReceiver, new IntentFilter("ACTION_NEW_NOTIFICATION_IN_APP"));
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("ACTION_NETWORK_CONNECTED"));
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(inAppNotificationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
    }

    /**
     * Adjusts the toolbar, the header and the backgrounds to the scroll offsets
     */
    private void updateHeaderLayout(int verticalScrollOffset, int totalScrollOffset) {
        // Negative offsets from overscroll are clamped to zero before use.
        verticalScrollOffset = (verticalScrollOffset >= 0) ? verticalScrollOffset : 0;
        totalScrollOffset = (totalScrollOffset >= 0) ? totalScrollOffset : 0;

        //Calculate current scroll of first item
        float scrollRatio = Math.min(1, (float) verticalScrollOffset / (headerHeight > 0 ? headerHeight - toolbarHeight : toolbarHeight));

        // The background moves at a fifth of the scroll for parallax, while the stamps layer moves
        // with it one to one.
        background.setTranslationY(-(totalScrollOffset * (float) 0.2));
        backgroundStamps.setTranslationY(-totalScrollOffset);

        applyToolbarAlpha(verticalScrollOffset, scrollRatio);


        if (scrollRatio >= 1) {
            stopProgressAnimation();
        } else {
            startProgressAnimation();
        }

        if (headerFragment != null && headerFragment.getView() != null) {

            // The layout is first looked up in the toolbar by initViews; if that found nothing, it
            // is looked up in the header fragment's view.
            if (this.loginBalanceLayout == null) {
                this.loginBalanceLayout = (RelativeLayout) headerFragment.getView().findViewById(R.id.stamps_balance_layout_login);
            }

            ViewGroup.LayoutParams balanceParams = null;

            if (this.loginBalanceLayout != null) {
                balanceParams = this.loginBalanceLayout.getLayoutParams();
            }

            ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();

            // headerHeight is loaded lazily here when onHeaderReady has not run yet.
            if (headerHeight <= 0 && this.loginBalanceLayout != null) {
                headerHeight = getResources().getDimensionPixelSize(R.dimen.onepager_header_height);
            }

            // The toolbar shrinks with the scroll down to its collapsed height. With header 400,
            // toolbar 100 and offset 150: height is 250 and headerProgress is 1 - 150/300, which
            // is 0.5; at offset 300 or more it is 1.
            int calculatedHeight = Math.max(headerHeight - verticalScrollOffset, toolbarHeight);
            toolbarParams.height = calculatedHeight;


           if (balanceParams != null) {
                toolbarParams.height = calculatedHeight;
                balanceParams.height = calculatedHeight;
            }
            float headerProgress = 1f - (float) (toolbarParams.height - toolbarHeight) / (float) (headerHeight - toolbarHeight);

            headerFragment.updateScale(headerProgress, toolbarParams.height);
            toolbar.setLayoutParams(toolbarParams);

            if (this.loginBalanceLayout != null) {
                if (balanceParams != null) this.loginBalanceLayout.setLayoutParams(balanceParams);
            }
            if (this.loginBalanceLayout != null) this.loginBalanceLayout.requestLayout();
            toolbar.requestLayout();
        }
    }

    private void applyToolbarAlpha(int verticalScrollOffset, float scrollRatio) {
        // Only the last five percent of the scroll ratio fades the toolbar in. At ratio 0.975 the
        // alpha is (int)(255*20*0.025), which is 127, and the buttons sit at 0.5; at ratio 1 the
        // alpha is 255 and the buttons are invisible. Above 0.95 the status bar switches to the
        // brand color.
        int toolbarAlpha = 0;
        float iconOpacity = 0;
        int statusBarColor = getResources().getColor(R.color.dark);

        if (scrollRatio > 0.95) {
            toolbarAlpha = (int) (255 * 20 * (scrollRatio - 0.95));
            iconOpacity = (float) (20 * (scrollRatio - 0.95));

            statusBarColor = getResources().getColor(R.color.mainBrand);
        }
            setStatusBarColor(statusBarColor);


        toolbar.getBackground().setAlpha(toolbarAlpha);

        toolbarRightIconButton.setAlpha(1 - iconOpacity);
        toolbarLeftIconButton.setAlpha(1 - iconOpacity);

        toolbarLeftIcon.forceLayout();
        toolbarRightIconButton.forceLayout();
        toolbarLeftIconButton.forceLayout();
        toolbar.forceLayout();

    }

    private void setHeaderLocation(int[] headerLocation) {
        this.headerLocation = headerLocation;
    }

    /**
     * Over 300 ms with acceleration, the spinner fades out while the checkmark fades in and turns
     * from -90 to 0 degrees. Afterwards the plop sound plays and, if the strip is still shown, it
     * hides after the visible time and then runs endAction.
     */
    private void animateCheckmark(final Runnable endAction) {

        ObjectAnimator progressFadeAnimator = ObjectAnimator.ofFloat(lastTransactionProgress, "alpha", 1, 0);
        ObjectAnimator checkMarkFadeAnimator = ObjectAnimator.ofFloat(lastTransactionCheckmark, "alpha", 0, 1);
        ObjectAnimator checkMarkRotateAnimator = ObjectAnimator.ofFloat(lastTransactionCheckmark, "rotation", 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(progressFadeAnimator, checkMarkFadeAnimator, checkMarkRotateAnimator);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (transitionInProgress) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateLastTransactionVisibility(false, endAction);
                        }
                    }, getResources().getInteger(R.integer.lastTransaction_visible_time));
                }
                if (getResources().getBoolean(R.bool.stamps_play_sounds)) {
                    soundPool.play(plopSoundId, 1, 1, 1, 0, 1);
                }
            }
        });
        // The checkmark is reset to transparent and rotated before starting, so every run begins
        // from the same pose.
        lastTransactionCheckmark.setAlpha(0);
        lastTransactionCheckmark.setVisibility(View.VISIBLE);

        lastTransactionCheckmark.setRotation(-90);
        animatorSet.start();
    }

    private void setPullEnabled(boolean enabled) {
        // Disabling always applies, while enabling only takes effect for a logged-in user, so
        // callers can request enable without checking login.
        if (!enabled) {
            scrollView.setIsPullEnabled(false);
        } else {
            scrollView.setIsPullEnabled(StampsSdk.getInstance().isLoggedIn());
        }
    }

}
