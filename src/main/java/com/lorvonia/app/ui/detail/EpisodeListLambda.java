/*
 * Captures every argument of an episode options method taking a Composer, eleven values in all,
 * and replays them when invoked with a Composer and a boxed Integer. kind chooses between two
 * static EpisodesScreenKt targets that take an identical parameter list.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.runtime.Composer;

import com.lorvonia.app.domain.model.Anime;
import com.lorvonia.app.domain.model.Episode;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class EpisodeListLambda implements Function2 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final Episode episode;
    public final Anime anime;
    public final String title;
    public final long number;
    public final boolean isSelected;
    public final boolean isEnabled;
    public final boolean isLoading;
    public final Function1 onPlay;
    public final Function1 onLike;
    public final Function1 onComment;
    /**
     * Passed through unchanged as the argument just before the Composer. This class never reads
     * its bits.
     */
    public final int flags;

    /**
     * Takes twelve parameters, with three adjacent booleans and three adjacent Function1 values.
     * Swapping isSelected, isEnabled or isLoading, or onPlay, onLike or onComment, still compiles
     * but hands the wrong value to the target.
     */
    public EpisodeListLambda(Episode episode, Anime anime, String title, long number, boolean isSelected, boolean isEnabled, boolean isLoading, Function1 onPlay, Function1 onLike, Function1 onComment, int flags, int kind) {
        this.kind = kind;
        this.episode = episode;
        this.anime = anime;
        this.title = title;
        this.number = number;
        this.isSelected = isSelected;
        this.isEnabled = isEnabled;
        this.isLoading = isLoading;
        this.onPlay = onPlay;
        this.onLike = onLike;
        this.onComment = onComment;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kind 0 goes to callCinemaEpisodeOptionsContent and any other kind to
        // callEpisodeOptionsSheet. In both branches the Integer is unboxed before the call, so a
        // null there throws NullPointerException.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                return EpisodesScreenKt.callCinemaEpisodeOptionsContent(this.episode, this.anime, this.title, this.number, this.isSelected, this.isEnabled, this.isLoading, this.onPlay, this.onLike, this.onComment, this.flags, composer, intValue);
            default:
                Composer sheetComposer = (Composer) composerArg;
                int sheetChanged = ((Integer) changedArg).intValue();
                return EpisodesScreenKt.callEpisodeOptionsSheet(this.episode, this.anime, this.title, this.number, this.isSelected, this.isEnabled, this.isLoading, this.onPlay, this.onLike, this.onComment, this.flags, sheetComposer, sheetChanged);
        }
    }
}
