/*
 * Acts as the content builder for a lazy grid. When invoked with a LazyGridScope, it forwards that
 * scope with the captured state, builder function, expanded flag and home view model to the
 * favorites grid builder.
 */
package com.lorvonia.app.ui.favorites;

import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.runtime.State;

import com.lorvonia.app.ui.home.HomeViewModel;

import kotlin.jvm.functions.Function1;

public final class FavoriteGridLambda implements Function1 {
    public final boolean expanded;
    public final HomeViewModel viewModel;
    public final State state;
    public final Function1 builder;

    public FavoriteGridLambda(boolean expanded, State state, Function1 builder, HomeViewModel viewModel) {
        this.state = state;
        this.builder = builder;
        this.expanded = expanded;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p1) {
        // p1 must be a LazyGridScope. Values are passed in the order state, builder, expanded,
        // viewModel, not in constructor order.
        return FavoriteScreenKt$FavoriteScreen$3.buildFavoriteGrid(this.state, this.builder, this.expanded, this.viewModel, (LazyGridScope) p1);
    }
}
