package com.eldevex.brightstamps.modules.ui.component.error;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.eldevex.brightstamps.modules.ui.fragment.error.ErrorFragment;
import com.eldevex.brightstamps.sdk.network.error.StampsNetworkException;

/**
 * error fragment that replaces some content, and can be dismissed.
 * <p>
 * if a network error occurrs, will show an error message fragment with an icon and an error text.
 *
 */
public class FragmentErrorComponent extends ErrorComponent {
    /**
     * fragment that was added on top of the content.
     */
    ErrorFragment errorFragment;
    /**
     * fragment management to attach the fragment to the fragment chain
     */
    final FragmentManager fragmentManager;
    /**
     * container the errorFragment will go into.
     */
    final int containerId;

    /**
     * listener to dismiss actions
     */
    ErrorFragmentListener listener;

    /**
     * listener to receive events on dismissal
     */
    public interface ErrorFragmentListener {
        /**
         * called on dismissal
         */
        void onDismiss();
    }

    /**
     * error fragment that replaces some content.
     * @param containerId replacement container
     */
    public FragmentErrorComponent(Context context, FragmentManager fragmentManager, int containerId) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Only fragments created after this call get the listener. A fragment already shown keeps its
     * old one.
     */
    public void setListener(ErrorFragmentListener listener){
        this.listener = listener;
    }

    @Override
    public void handleError(StampsNetworkException exception) {
        // an error fragment still shown gives way to the new one
        dismissErrorFragment();
        // Title and icon follow the error type. A null exception gives the generic title and the
        // server-error icon.
        errorFragment = ErrorFragment.newInstance(ErrorResources.getTitleResId(exception), ErrorResources.getIconResId(exception));
        errorFragment.setListener(listener);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is added, not replaced, so it lies over the container's content under the
        // tag "ERROR_FRAGMENT".
        transaction.add(containerId, errorFragment, "ERROR_FRAGMENT");
        // commit() only schedules the transaction. The fragment appears once the manager runs
        // pending transactions.
        transaction.commit();
    }

    /**
     * Can be called repeatedly. It does nothing when no fragment is tracked.
     */
    public void dismissErrorFragment() {
        if (errorFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(errorFragment);
            transaction.commit();
            // Cleared so a second call does not remove the same fragment again.
            errorFragment = null;
        }
    }
}
