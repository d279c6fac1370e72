package com.lorvonia.app.ui.library

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.lorvonia.app.ui.home.spaceCardBorder

// Thin divider tinted with the card border colour.
internal val libraryDivider = @Composable {
    // Half a dp draws one physical pixel on a density-2 screen.
    HorizontalDivider(
        color = spaceCardBorder,
        thickness = 0.5f.dp
    )
}
