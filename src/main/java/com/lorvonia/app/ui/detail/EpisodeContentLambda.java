/*
 * Holds every value needed to run one of two static episode methods taking a Composer again,
 * exposed as a two-argument function of a Composer and a boxed Integer. Both branches pass the
 * same seven captured values in the same order, so kind only chooses the target.
 */
package com.lorvonia.app.ui.detail;

import androidx.compose.runtime.Composer;

import com.lorvonia.app.domain.model.Episode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class EpisodeContentLambda implements Function2 {
    // selects which lambda body invoke() runs
    public final int kind;
    public final Episode episode;
    public final String subtitle;
    public final boolean selected;
    public final long number;
    public final Function0 onClick;
    public final int index;
    public final String title;

    /**
     * The constructor takes kind last. invoke() forwards episode, title, subtitle, selected,
     * number, onClick and index in that order, followed by the Composer and the unboxed int.
     */
    public EpisodeContentLambda(Episode episode, String title, String subtitle, boolean selected, long number, Function0 onClick, int index, int kind) {
        this.kind = kind;
        this.episode = episode;
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
        this.number = number;
        this.onClick = onClick;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kind 0 calls callCinemaGridItem and any other kind calls callEpisodeRow. A null second
        // argument fails on unboxing.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                return EpisodesScreenKt.callCinemaGridItem(this.episode, this.title, this.subtitle, this.selected, this.number, this.onClick, this.index, composer, ((Integer) changedArg).intValue());
            default:
                Composer rowComposer = (Composer) composerArg;
                return EpisodesScreenKt.callEpisodeRow(this.episode, this.title, this.subtitle, this.selected, this.number, this.onClick, this.index, rowComposer, ((Integer) changedArg).intValue());
        }
    }
}
