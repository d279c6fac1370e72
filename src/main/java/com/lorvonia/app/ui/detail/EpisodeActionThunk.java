/*
 * Pairs a Function1 callback with an Episode. On invoke(), it forwards both, callback first, to
 * one of three static EpisodesScreenKt helpers picked by kind.
 */
package com.lorvonia.app.ui.detail;

import com.lorvonia.app.domain.model.Episode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class EpisodeActionThunk implements Function0 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final Function1 callback;
    public final Episode episode;

    public EpisodeActionThunk(Function1 callback, Episode episode, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.episode = episode;
    }

    @Override
    public final Object invoke() {
        Function1 callback = this.callback;
        Episode episode = this.episode;
        // Kind 0 calls invokeDownload and kind 1 calls invokePlay. Kind 2 or any other value
        // reaches invokeToggleWatched, so an unexpected kind does not fail but takes that branch.
        switch (this.kind) {
            case 0:
                return EpisodesScreenKt.invokeDownload(callback, episode);
            case 1:
                return EpisodesScreenKt.invokePlay(callback, episode);
            default:
                return EpisodesScreenKt.invokeToggleWatched(callback, episode);
        }
    }
}
