/*
 * Four accent themes; AnimeCard maps each one to its own border color.
 */
package com.lorvonia.app.ui.home.components

enum class CardThemeType {
    GOLD, AZURE, PINK, VIOLET
}
