/*
 * Hosts the language selector fragment in a brand-coloured activity and titles the toolbar with
 * the language label.
 */
package com.eldevex.brightstamps.modules.ui.activity.settings;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.settings2.LanguageSelectorFragment;

public class LanguageSelectorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acttivity_language_selector);
		setStatusBarColor(getResources().getColor(R.color.mainBrand));

		// The fragment is only added on a fresh start, because after recreation the fragment
		// manager restores it itself. Replacing it again would discard the restored instance and
		// its state.
		if (savedInstanceState == null) {
			showLanguageSelector();
		}
	}

	private void showLanguageSelector() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		LanguageSelectorFragment f = LanguageSelectorFragment.newInstance();
		// The tag lets other code find this fragment with findFragmentByTag.
		transaction.replace(R.id.fragment_container, f, "LANGUAGE_SELECTOR_FRAGMENT");
		transaction.commit();
	}

	@Override
	protected String getToolbarTitle() {
		return getString(R.string.settings_label_language);
	}
}
