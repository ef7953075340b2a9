/*
 * Gives every MorphingProgressButton callback an empty body, so a subclass overrides only the
 * events it cares about.
 */
package com.eldevex.brightstamps.modules.ui.component.view;

public class MorphingProgressListenerAdapter implements MorphingProgressButton.MorphingProgressButtonListener {
    @Override
    public void onProgressStarted(MorphingProgressButton button) {

    }

    @Override
    public void onSuccessShown(MorphingProgressButton button) {

    }

    @Override
    public void onButtonRestored(MorphingProgressButton button) {

    }
}
