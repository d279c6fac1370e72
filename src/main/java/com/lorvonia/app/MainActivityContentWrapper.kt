package com.lorvonia.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

/**
 * Innermost of the three wrappers. MainActivityThemedSurface places it as its content, and it
 * draws MainAppLayout.
 */
internal class MainActivityContentWrapper(private val activity: MainActivity) : Function2<Composer, Int, Unit> {

    private val content: @Composable () -> Unit = {
        activity.MainAppLayout()
    }

    // A composable lambda compiles to (Composer, Int) -> Unit; run it with the caller's composer
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(composer: Composer, changed: Int) {
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }
}
