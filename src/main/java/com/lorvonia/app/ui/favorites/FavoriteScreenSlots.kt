/*
 * Slot lambdas that FavoriteScreen passes as the content of its back IconButton and its delete-all
 * TextButton. They are properties of an object, so each is a single instance, created once and
 * reused on every recomposition. The labels and icons are fixed, and neither lambda reads any
 * state.
 */
package com.lorvonia.app.ui.favorites

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Only the object is public. Both slots are internal, so they can be reached only from this
 * module.
 */
object FavoriteScreenSlots {
    /**
     * A null contentDescription keeps this icon out of accessibility announcements. The fixed
     * white tint ignores the theme.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowForward,
            contentDescription = null,
            tint = Color.White
        )
    }
    /**
     * The RowScope receiver means this fills a row-based slot; the 4 dp spacer separates the icon
     * from the label.
     */
    internal val deleteAllContent: @Composable (RowScope.() -> Unit) = {
        Icon(imageVector = Icons.Default.DeleteSweep, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("حذف الكل", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
