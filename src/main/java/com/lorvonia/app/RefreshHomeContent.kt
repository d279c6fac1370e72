package com.lorvonia.app

import com.lorvonia.app.ui.home.HomeViewModel

/**
 * Calls fetchHomeContent on the given view model from a suspending function.
 */
suspend fun refreshHomeContent(homeViewModel: HomeViewModel) {
    homeViewModel.fetchHomeContent()
}
