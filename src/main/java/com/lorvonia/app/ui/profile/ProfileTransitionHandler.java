/*
 * Function1 with no captured state: it casts its argument to AnimatedContentTransitionScope and
 * returns whatever fadeContentTransform builds from it.
 */
package com.lorvonia.app.ui.profile;

import androidx.compose.animation.AnimatedContentTransitionScope;

import kotlin.jvm.functions.Function1;

public final class ProfileTransitionHandler implements Function1 {

    @Override
    public final Object invoke(Object scope) {
        return ProfileScreenKt$ProfileScreen$2.fadeContentTransform((AnimatedContentTransitionScope) scope);
    }
}
