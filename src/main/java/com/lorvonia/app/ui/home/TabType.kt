/*
 * Two tab kinds, ANIME and SCREEN, as a closed set of values.
 */
package com.lorvonia.app.ui.home

enum class TabType {
    ANIME, SCREEN
}
