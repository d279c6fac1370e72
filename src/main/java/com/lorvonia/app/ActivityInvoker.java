/*
 * Adapts three calls to a no-argument callback, casting target by selector: 0 expects a
 * CrashActivity, 1 a MainActivity, and any other value a Function0, so a target of the wrong type
 * for its selector throws ClassCastException.
 */
package com.lorvonia.app;

import kotlin.jvm.functions.Function0;

/**
 * Invokes one of several no-argument callbacks, chosen by selector.
 */
public final class ActivityInvoker implements Function0 {
    public final int selector;
    public final Object target;

    public ActivityInvoker(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0: return CrashActivity$onCreate$1$1.exitApp((CrashActivity) target);
            case 1: return MainActivity$onCreate$1.applySystemBarThemeOn((MainActivity) target);
            default: return CrashActivityKt.invokeCallback((Function0) target);
        }
    }
}
