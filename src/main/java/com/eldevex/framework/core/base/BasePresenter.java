package com.eldevex.framework.core.base;

import com.eldevex.framework.core.view.ViewAction;
import com.eldevex.framework.core.view.ViewAttachable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the presenters: keeps the registered views and performs actions on each of them.
 */
public class BasePresenter<V> implements ViewAttachable<V> {

    private final List<V> views = new ArrayList<>();

    @Override
    public void registerView(V view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    protected void viewAction(ViewAction<V> action) {
        for (V view : new ArrayList<>(views)) {
            action.perform(view);
        }
    }
}
