package com.lorvonia.app.ui.splash

import androidx.compose.ui.graphics.Color

object LorvoniaColors {
    /**
     * Values are ARGB, so the leading FF keeps every colour fully opaque.
     */
    val Background = Color(0xFF1B2432)
    val Primary = Color(0xFF4FC3F7)
    val Yellow = Color(0xFFFFD54F)
    val Pink = Color(0xFFF06292)
    val Green = Color(0xFF66BB6A)
    val White = Color(0xFFFFFFFF)
}
