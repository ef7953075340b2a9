/*
 * Receives login and logout notifications from the login presenter.
 */
package com.eldevex.brightstamps.modules.domain.login.view;

public interface LoginView {

    public void onLoggedIn();

    public void onLoggedOut();
}
