package com.eldevex.brightstamps.modules.ui.component.view;

public class MorphingProgressListenerAdapter implements MorphingProgressButton.MorphingProgressButtonListener {
    @Override
    public void onProgressStarted(MorphingProgressButton _requestCouponButton) {

    }

    @Override
    public void onSuccessShown(MorphingProgressButton _requestCouponButton) {

    }

    @Override
    public void onButtonRestored(MorphingProgressButton _requestCouponButton) {

    }
}
