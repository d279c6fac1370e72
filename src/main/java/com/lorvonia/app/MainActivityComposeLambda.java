/*
 * Adapts a Compose (Composer, Int) call to one of two bottom navigation helpers, forwarding the
 * five captured values unchanged followed by the composer and changed flags.
 */
package com.lorvonia.app;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Invokes one of two (Composer, Int) MainActivity composables, chosen by selector.
 */
public final class MainActivityComposeLambda implements Function2 {
    public final int selector;
    public final MainActivity activity;
    public final List items;
    public final String label;
    public final Function1 onSelect;
    public final int index;

    public MainActivityComposeLambda(MainActivity activity, List items, String label, Function1 onSelect, int index, int selector) {
        this.selector = selector;
        this.activity = activity;
        this.items = items;
        this.label = label;
        this.onSelect = onSelect;
        this.index = index;
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        switch (selector) {
            case 0: {
                Composer composer = (Composer) arg1;
                // arg2 is unboxed from Integer, so a null or non-Integer value throws before the
                // helper runs. Selector 0 reaches invokeLorvoniaBottomNav; every other value
                // reaches invokeBottomNavigationBar with identical arguments.
                int changed = ((Integer) arg2).intValue();
                return MainActivity.invokeLorvoniaBottomNav(activity, items, label, onSelect, index, composer, changed);
            }
            default: {
                Composer composer = (Composer) arg1;
                int changed = ((Integer) arg2).intValue();
                return MainActivity.invokeBottomNavigationBar(activity, items, label, onSelect, index, composer, changed);
            }
        }
    }
}
