/*
 * Describes one home tab. Every field has a default, so it can be built with no arguments.
 */
package com.lorvonia.app.ui.home

import com.lorvonia.app.domain.model.Anime

data class TabItem(
    val id: String = "",
    val title: String = "",
    val route: String = "",
    val iconUrl: String = "",
    val type: TabType = TabType.ANIME,
    val animeReference: Anime? = null
)
