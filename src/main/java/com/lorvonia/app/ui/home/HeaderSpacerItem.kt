/*
 * Adds an empty 6 dp-tall lazy-list item for vertical spacing.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.HeaderSpacerItem() {
    // Only height is set, so it adds no width.
    Spacer(modifier = Modifier.height(6.dp))
}
