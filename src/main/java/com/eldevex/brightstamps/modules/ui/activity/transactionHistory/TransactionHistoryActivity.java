/*
 * Shows the transaction history fragment in a brand-coloured activity, records the page view in
 * analytics and titles the toolbar from a string resource.
 */
package com.eldevex.brightstamps.modules.ui.activity.transactionHistory;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.transactions.TransactionHistoryFragment;

public class TransactionHistoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(getResources().getColor(R.color.mainBrand));
		setContentView(R.layout.activity_transaction_history);

		// Runs on every creation, including recreation, because it sits outside the
		// savedInstanceState check.
		trackPage();

		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on a fresh start.
		if (savedInstanceState == null) {
			showTransactionHistory();
		}
	}

	private void trackPage() {
		String screenName = getResources().getString(R.string.analytics_page_options_transaction_history);
		getAnalytics().trackPage(this, screenName);
	}

	@Override
	protected String getToolbarTitle() {
		return getResources().getString(R.string.options_screenTitle_transaction_history);
	}

	public void showTransactionHistory() {
		TransactionHistoryFragment f = TransactionHistoryFragment.newInstance();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, f, "TRANSACTION_HISTORY");
		// Commits even after the state has been saved, accepting that this replace can be lost if
		// the activity is later restored.
		ft.commitAllowingStateLoss();
	}

}
