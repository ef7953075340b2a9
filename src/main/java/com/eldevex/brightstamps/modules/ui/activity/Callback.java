/*
 * Declares one listener method that receives a backPressEnabled flag.
 */
package com.eldevex.brightstamps.modules.ui.activity;

public interface Callback {

    void onChanged(boolean backPressEnabled);

}
