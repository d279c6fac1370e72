/*
 * Fetches one page of anime for the given email by delegating to fetchPage.
 */
package com.lorvonia.app.ui.home

import com.lorvonia.app.domain.model.Anime

internal suspend fun HomeViewModel.fetchHomeContentPage(
    email: String,
): List<Anime> =
    fetchPage(email)
