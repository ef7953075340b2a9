/*
 * Hosts AuthenticationFragment for a user who is logged in to the Stamps SDK. If the SDK reports
 * no login the activity calls finish, but finish only schedules the close, so the rest of onCreate
 * still runs and the fragment is still added on a fresh start. The result this screen returns is
 * read by the gifting screens that start it for a result.
 */
package com.eldevex.brightstamps.modules.ui.activity.gifting;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.gifting.AuthenticationFragment;
import com.eldevex.brightstamps.sdk.StampsSdk;

public class AuthenticationActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        // If not logged-in for some reason, exit
        if (!StampsSdk.getInstance().isLoggedIn()) {
            finish();
        }

        if (savedInstanceState == null) {
            showAuthenticationFragment();
        }

    }

    private void showAuthenticationFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The fragment goes into fragment_container under the tag AuthenticationFragment.
        fragmentTransaction.replace(R.id.fragment_container, AuthenticationFragment.newInstance(), "AuthenticationFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results straight to the base class with no extra handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
