/*
 * Thirteen no-argument navigation actions share one class, each handed the captured i0_2 and
 * returning that helper's result unchanged. Most branches call a pop-style helper; 9 calls
 * navigateHome.
 */
package com.lorvonia.app;

import androidx.navigation.i0_2;

import kotlin.jvm.functions.Function0;

/**
 * Invokes one of several no-argument navigation callbacks on the captured
 * controller, chosen by selector.
 */
public final class NavigationThunk implements Function0 {
    public final int selector;
    public final i0_2 navController;

    public NavigationThunk(i0_2 navController, int selector) {
        this.selector = selector;
        this.navController = navController;
    }

    @Override
    public Object invoke() {
        // Branches are ordered by helper class name as a string, which is why $4 sits between $39
        // and $40. Selectors 0 to 11 are explicit; 12 and every other value fall to
        // popBackStackFromSignUp.
        switch (selector) {
            case 0: return MainActivity$MainAppLayout$10$1$1$1$11.navigateBack(navController);
            case 1: return MainActivity$MainAppLayout$10$1$1$1$13.popBackStack(navController);
            case 2: return MainActivity$MainAppLayout$10$1$1$1$15.popBackStack(navController);
            case 3: return MainActivity$MainAppLayout$10$1$1$1$20.popBackStack(navController);
            case 4: return MainActivity$MainAppLayout$10$1$1$1$30.popBackStack(navController);
            case 5: return MainActivity$MainAppLayout$10$1$1$1$32.popBackStack(navController);
            case 6: return MainActivity$MainAppLayout$10$1$1$1$34.popBackStack(navController);
            case 7: return MainActivity$MainAppLayout$10$1$1$1$37.popBack(navController);
            case 8: return MainActivity$MainAppLayout$10$1$1$1$39.popBack(navController);
            case 9: return MainActivity$MainAppLayout$10$1$1$1$4.navigateHome(navController);
            case 10: return MainActivity$MainAppLayout$10$1$1$1$40.popBack(navController);
            case 11: return MainActivity$MainAppLayout$10$1$1$1$42.popBackStack(navController);
            default: return MainActivity$MainAppLayout$10$1$1$1$5.popBackStackFromSignUp(navController);
        }
    }
}
