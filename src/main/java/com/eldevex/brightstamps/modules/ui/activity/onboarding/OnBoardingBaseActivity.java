/*
 * Shared base for onboarding screens that handles the camera permission, starts the barcode
 * scanner and passes its outcome to the join fragment found under the tag
 * "onBoardingJoinFragment". Request code 9893 is the permission request: a grant logs an allow
 * event and opens the scanner at once. Scanner results come back under request code 1. A success
 * stores the scanned text and fills in the join fragment's card number, and success and cancel are
 * logged to analytics. Request code 9894 checks the camera permission again on return and logs
 * allow or forbid.
 */
package com.eldevex.brightstamps.modules.ui.activity.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.eldevex.brightstamps.huaguan.R;
import com.eldevex.brightstamps.modules.domain.data.analytics.AnalyticsEvent;
import com.eldevex.brightstamps.modules.ui.activity.BaseActivity;
import com.eldevex.brightstamps.modules.ui.fragment.onboarding.OnBoardingJoinFragment;
import com.eldevex.scanner.ui.BarcodeCaptureActivity;

public abstract class OnBoardingBaseActivity extends BaseActivity {

    /**
     * Last scanned code. It is null until a successful scan or a call to setScanResult.
     */
    private String mScanResult;

    public void setScanResult(String result) {
        mScanResult = result;
    }

    public String getScanResult() {
        return mScanResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 9893:
                // Only the CAMERA entry is looked at, and the loop stops at the first match. If
                // the arrays are empty, nothing is logged and the scanner does not start.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            AnalyticsEvent event = new AnalyticsEvent(getString(R.string.analytics_events_category_register),
                                    getString(R.string.analytics_events_action_allow_camera_for_scanning), "", 0L);
                            getAnalytics().trackEvent(event);
                            startBarcodeScanner();
                        } else {
                            AnalyticsEvent event = new AnalyticsEvent(getString(R.string.analytics_events_category_register),
                                    getString(R.string.analytics_events_action_forbid_camera_for_scanning), "", 0L);
                            getAnalytics().trackEvent(event);
                        }
                        break;
                    }
                }

                break;
        }

    }

    public void startBarcodeScanner() {
        Intent intent = new Intent(this, BarcodeCaptureActivity.class);
        // Request code 1 routes the scanner's result to the case 1 branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                String action = "";
                // On result 3000 the break leaves the switch before the analytics step, so no
                // event is logged for it.
                if (resultCode == 3000) {
                    // scanner reported an error
                    OnBoardingJoinFragment f = (OnBoardingJoinFragment) getFragmentManager().findFragmentByTag("onBoardingJoinFragment");
                    if (f != null) {
                        f.showCameraError();
                    }
                    break;
                } else if (resultCode == Activity.RESULT_OK) {
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    setScanResult(scanResult);
                    action = getString(R.string.analytics_events_action_scanner_success);
                    OnBoardingJoinFragment f = (OnBoardingJoinFragment) getFragmentManager().findFragmentByTag("onBoardingJoinFragment");
                    if (f != null) {
                        f.restoreCardNumber(scanResult);
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    action = getString(R.string.analytics_events_action_scanner_cancel);
                }
                // action stays empty for any result code other than OK or canceled, so those
                // results are not logged.
                if (!action.equals("")) {
                    AnalyticsEvent event = new AnalyticsEvent(getResources().getString(R.string.analytics_events_category_register),
                            action, "", 0L);
                    getAnalytics().trackEvent(event);
                }
                break;
            case 9894:
                // No grant result arrives with this request code, so the current camera permission
                // is read directly. Unlike the 9893 path, the scanner is not started here; the
                // outcome is only logged.
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    AnalyticsEvent event = new AnalyticsEvent(getString(R.string.analytics_events_category_register),
                            getString(R.string.analytics_events_action_allow_camera_for_scanning), "", 0L);
                    getAnalytics().trackEvent(event);
                } else {
                    AnalyticsEvent event = new AnalyticsEvent(getString(R.string.analytics_events_category_register),
                            getString(R.string.analytics_events_action_forbid_camera_for_scanning), "", 0L);
                    getAnalytics().trackEvent(event);
                }
                break;
        }

    }




}
