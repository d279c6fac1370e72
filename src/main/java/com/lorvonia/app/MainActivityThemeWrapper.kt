/*
 * Builds the outermost layer of the activity UI. It applies the app theme with light mode forced
 * and dynamic color off. Its body is MainActivityThemedSurface, which draws a full-screen surface
 * and runs MainActivityContentWrapper to render activity.MainAppLayout().
 */
package com.lorvonia.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import com.lorvonia.app.ui.theme.ComposeEmptyActivityTheme
import kotlin.jvm.functions.Function2

internal class MainActivityThemeWrapper(private val activity: MainActivity) : Function2<Composer, Int, Unit> {

    /**
     * The surface layer is passed to the theme as a composable lambda remembered under a fixed
     * key, built from a new wrapper that shares this activity.
     */
    private val content: @Composable () -> Unit = {
        ComposeEmptyActivityTheme(
            darkTheme = false,
            dynamicColor = false,
            content = rememberComposableLambda(-1744723226, true, MainActivityThemedSurface(activity))
                as @Composable () -> Unit
        )
    }

    // A composable lambda compiles to (Composer, Int) -> Unit; run it with the caller's composer
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(composer: Composer, change: Int) {
        (content as Function2<Composer, Int, Unit>).invoke(composer, change)
    }
}
