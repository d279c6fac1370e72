/*
 * Holds no captured state: selector 0 calls emptyActionA, every other value emptyActionB, and the
 * result is returned unchanged.
 */
package com.lorvonia.app;

import kotlin.jvm.functions.Function0;

/**
 * Invokes one of two argument-less callbacks, chosen by selector.
 */
public final class EmptyActionThunk implements Function0 {
    public final int selector;

    public EmptyActionThunk(int selector) {
        this.selector = selector;
    }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0: return MainActivity$MainAppLayout$10$1$1$1$42.emptyActionA();
            default: return MainActivity$MainAppLayout$10$1$1$1$42.emptyActionB();
        }
    }
}
