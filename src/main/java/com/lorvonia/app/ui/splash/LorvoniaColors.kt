/*
 * Keeps fixed Compose colors in one shared object, read by property name.
 */
package com.lorvonia.app.ui.splash

import androidx.compose.ui.graphics.Color

object LorvoniaColors {
    /**
     * Literals are ARGB, so leading FF means fully opaque.
     */
    val background = Color(0xFF1B2432)
    val primary = Color(0xFF4FC3F7)
    val yellow = Color(0xFFFFD54F)
    val pink = Color(0xFFF06292)
    val green = Color(0xFF66BB6A)
    val white = Color(0xFFFFFFFF)
}
