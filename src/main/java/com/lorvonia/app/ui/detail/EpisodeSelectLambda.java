/*
 * A stateless two-argument function that casts its inputs to Integer and Episode and returns the
 * result of episodeNumberKey for them.
 */
package com.lorvonia.app.ui.detail;

import com.lorvonia.app.domain.model.Episode;

import kotlin.jvm.functions.Function2;

public final class EpisodeSelectLambda implements Function2 {
    @Override
    public final Object invoke(Object indexArg, Object episodeArg) {
        return EpisodesScreenKt$EpisodesScreen$5$1$2.episodeNumberKey((Integer) indexArg, (Episode) episodeArg);
    }
}
