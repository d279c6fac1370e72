/*
 * Holds one home row's title, anime list, accent color and icon. The title also prefixes each item
 * key.
 */
package com.lorvonia.app.ui.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.lorvonia.app.domain.model.Anime

data class SectionData(
    val title: String,
    val list: List<Anime>,
    val color: Color,
    val icon: ImageVector
)
