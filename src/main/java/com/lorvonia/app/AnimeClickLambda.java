/*
 * Adapts a one-argument click callback to four detail-opening helpers that all take the same
 * captured HomeViewModel and i0_2 plus the clicked Anime.
 */
package com.lorvonia.app;

import androidx.navigation.i0_2;

import com.lorvonia.app.domain.model.Anime;
import com.lorvonia.app.ui.home.HomeViewModel;

import kotlin.jvm.functions.Function1;

/**
 * Handles a click on an anime with the captured view model and controller,
 * dispatching to the callback chosen by selector.
 */
public final class AnimeClickLambda implements Function1 {
    public final int selector;
    public final HomeViewModel model;
    public final i0_2 navController;

    public AnimeClickLambda(HomeViewModel model, i0_2 navController, int selector) {
        this.model = model;
        this.navController = navController;
        this.selector = selector;
    }

    @Override
    public Object invoke(Object anime) {
        switch (selector) {
            case 0: return MainActivity$MainAppLayout$10$1$1$1$34.openAnimeDetail(this.model,
                    this.navController, (com.lorvonia.app.domain.model.Anime) anime);
            case 1: return MainActivity$MainAppLayout$10$1$1$1$36.openAnimeDetail(this.model,
                    this.navController, (com.lorvonia.app.domain.model.Anime) anime);
            case 2: return MainActivity$MainAppLayout$10$1$1$1$37.openDetail(this.model,
                    this.navController, (com.lorvonia.app.domain.model.Anime) anime);
            default: return MainActivity$MainAppLayout$10$1$1$1$39.openDetail(this.model,
                    this.navController, (com.lorvonia.app.domain.model.Anime) anime);
        }
    }
}
