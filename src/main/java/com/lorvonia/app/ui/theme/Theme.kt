/*
 * Supplies the app's Material 3 theme: one fixed dark colour scheme built from the home screen's
 * palette, applied to every caller's content whatever the system setting or dynamic colour.
 */
package com.lorvonia.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import com.lorvonia.app.ui.home.cleanPink
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.sectionBlue
import com.lorvonia.app.ui.home.sectionPink
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCard
import com.lorvonia.app.ui.home.spaceCardBorder

/**
 * onPrimary is the background colour, so text on blue primary elements uses the dark background
 * tone. cleanPink doubles as the error colour.
 */
private val DarkColorScheme = darkColorScheme(
    primary = sectionBlue,
    secondary = sectionPink,
    background = deepSpace,
    surface = deepSpace,
    surfaceVariant = spaceCard,
    onPrimary = deepSpace,
    onBackground = softWhite,
    onSurface = softWhite,
    outline = spaceCardBorder,
    error = cleanPink
)

// The app is dark in every mode and keeps its own palette, so both flags leave the scheme as it is.
@Composable
fun ComposeEmptyActivityTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Only the colour scheme is set; typography and shapes stay at the Material defaults.
    MaterialTheme(colorScheme = DarkColorScheme, content = content)
}
