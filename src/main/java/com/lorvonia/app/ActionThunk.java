/*
 * Wraps a captured one-argument action as a no-argument callback. Selectors 0 and 1 pass it to
 * openSearch and openNotifications, 2 to navigateSignUp, and every other value falls to
 * navigateAdminPanel, whose result is returned as is.
 */
package com.lorvonia.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Invokes one of several callbacks that take a captured action, chosen by selector.
 */
public final class ActionThunk implements Function0 {
    public final int selector;
    public final Function1 action;

    public ActionThunk(Function1 action, int selector) {
        this.selector = selector;
        this.action = action;
    }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0: return MainActivity$MainAppLayout$10$1$1$1$10.openSearch(action);
            case 1: return MainActivity$MainAppLayout$10$1$1$1$10.openNotifications(action);
            case 2: return MainActivity$MainAppLayout$10$1$1$1$4.navigateSignUp(action);
            default: return MainActivity$MainAppLayout$10$1$1$1$40.navigateAdminPanel(action);
        }
    }
}
