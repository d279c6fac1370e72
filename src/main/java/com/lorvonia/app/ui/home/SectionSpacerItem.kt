/*
 * Inserts a blank 6 dp lazy-list item, the same gap HeaderSpacerItem gives.
 */
package com.lorvonia.app.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.SectionSpacerItem() {
    // Changing this height alters only this spacer's gap.
    Spacer(modifier = Modifier.height(6.dp))
}
