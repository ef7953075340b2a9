/*
 * Presenter contract for logging in with a code, logging out and reading the masked card label,
 * with a LoginView attached to hear about login state changes.
 */
package com.eldevex.brightstamps.modules.domain.login;

import com.eldevex.brightstamps.modules.domain.login.view.LoginView;
import com.eldevex.brightstamps.modules.domain.program.ResponseCallback;
import com.eldevex.brightstamps.sdk.data.model.domain.Participation;
import com.eldevex.framework.core.view.ViewAttachable;

public interface LoginPresenter extends ViewAttachable<LoginView> {

    public void login(String code, ResponseCallback<Participation> callback);

    public void logout();

    public String getMaskedCode();

}
