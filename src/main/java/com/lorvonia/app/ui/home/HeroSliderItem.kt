/*
 * Shows a HeroSlider of loaded anime once state is Resource.Success, forwarding taps to
 * onAnimeClick.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.domain.model.Anime

class HeroSliderItem(
  private val state: Resource<List<Anime>>,
  private val onAnimeClick: (Anime) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Nothing is drawn until state is Resource.Success.
        val animes = (state as? Resource.Success)?.data ?: return
        // An empty success list draws nothing.
        if (animes.isNotEmpty()) {
            // take(6) caps the slider: 10 loaded anime show the first 6, while 4 show all 4.
            HeroSlider(
                animes = animes.take(6),
                onAnimeClick = onAnimeClick
            )
        }
    }
}
