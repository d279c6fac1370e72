package com.lorvonia.app.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource

class VideoPlayerListener(
    private val isLoading: MutableState<Boolean>,
    private val isHls: MutableState<Boolean>,
    private val linkRefreshTrigger: MutableIntState,
    private val errorMessage: MutableState<String?>
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        if (state == Player.STATE_READY) isLoading.value = false
    }

    override fun onPlayerError(error: PlaybackException) {
        // Handle 404/403 by refreshing the link when the stream is not HLS. The status code is
        // carried by the cause; the message itself is generic.
        val responseCode = (error.cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode
        if ((responseCode == 404 || responseCode == 403) && !isHls.value) {
            // Raising the counter signals a link refresh, and loading and error state are left
            // alone while the new link is fetched.
            linkRefreshTrigger.intValue = linkRefreshTrigger.intValue + 1
            return
        }

        // Any other failure, or any failure on an HLS stream, stops loading and shows a message.
        errorMessage.value = "حدث خطأ أثناء تشغيل الفيديو"
        isLoading.value = false
    }
}
