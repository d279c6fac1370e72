/*
 * Nothing is stored here, so each invoke calls the cache factory again: selector 0 reaches
 * createMemoryCache and any other value createDiskCache, both given the captured app.
 */
package com.lorvonia.app;

import kotlin.jvm.functions.Function0;

/**
 * Invokes one of two no-argument LorvoniaApp callbacks, chosen by selector.
 */
public final class LorvoniaAppInvoker implements Function0 {
    public final int selector;
    public final LorvoniaApp app;

    public LorvoniaAppInvoker(LorvoniaApp app, int selector) {
        this.selector = selector;
        this.app = app;
    }

    @Override
    public Object invoke() {
        switch (selector) {
            case 0: return LorvoniaApp.createMemoryCache(app);
            default: return LorvoniaApp.createDiskCache(app);
        }
    }
}
