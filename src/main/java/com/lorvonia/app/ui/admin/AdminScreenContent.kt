/*
 * Renders an admin settings panel whose controls all read and write state owned by the caller,
 * passed in as MutableState objects. Each control assigns its new value straight into that state,
 * so the caller sees the change at once and Compose redraws the panel with the new selection. The
 * panel holds a single-choice status row, a single-choice quality row, two on/off switches, and a
 * text field for a custom episode name. The caller supplies the option lists and the accent colour
 * used by every control.
 */
package com.lorvonia.app.ui.admin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.HighQuality
import androidx.compose.material.icons.rounded.Update
import androidx.compose.material3.Divider
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The ColumnScope receiver means this can only be called inside a Column's content lambda. The
 * panel itself is wrapped in its own padded Column.
 */
@Composable
fun ColumnScope.AdminScreenContent(
    azureBlue: Color,
    statusOptions: List<String>,
    selectedStatus: MutableState<String>,
    qualityOptions: List<String>,
    selectedQuality: MutableState<String>,
    isEpisodesAutomatic: MutableState<Boolean>,
    showSeasonSystem: MutableState<Boolean>,
    customEpisodeName: MutableState<String>
) {
    // --- قسم الإعدادات العامة ---
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Giving the label weight(1f) makes it take whatever width is left, which pushes the
        // options to the end of the row. With many or long options, the label shrinks rather than
        // the row wrapping.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.Update, null, modifier = Modifier.size(20.dp), tint = azureBlue)
            Spacer(Modifier.width(10.dp))
            Text("حالة العمل:", color = Color.White, modifier = Modifier.weight(1f))
            // Selection is a string equality test, so exactly one option shows as chosen when
            // selectedStatus matches one entry. If the value matches no entry, none shows as
            // chosen. If the list repeats an entry, every copy of it shows as chosen.
            statusOptions.forEach { status ->
                Row(
                    modifier = Modifier.clickable { selectedStatus.value = status },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The button's onClick does the same assignment as the row's clickable, so
                    // tapping either the circle or the label text selects the option.
                    RadioButton(
                        selected = selectedStatus.value == status,
                        onClick = { selectedStatus.value = status },
                        colors = RadioButtonDefaults.colors(selectedColor = azureBlue)
                    )
                    Text(status, color = Color.White, fontSize = 12.sp)
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Rounded.HighQuality, null, modifier = Modifier.size(20.dp), tint = azureBlue)
            Spacer(Modifier.width(10.dp))
            Text("الجودة:", color = Color.White, modifier = Modifier.weight(1f))
            // Chips here act as single-choice like the radio row. Tapping the chip that is already
            // selected assigns the same value again, so it cannot be switched off and there is no
            // "no quality" state.
            qualityOptions.forEach { quality ->
                FilterChip(
                    selected = selectedQuality.value == quality,
                    onClick = { selectedQuality.value = quality },
                    label = { Text(quality) },
                    modifier = Modifier.padding(horizontal = 2.dp),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = azureBlue,
                        selectedLabelColor = Color.Black
                    )
                )
            }
        }

        // فاصل جمالي
        Divider(modifier = Modifier.padding(vertical = 15.dp), color = Color.White.copy(0.05f))

        // --- قسم إعدادات نظام الحلقات والتسمية ---
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text("تسمية تلقائية", color = Color.White, fontWeight = FontWeight.Bold)
                Text("مثال: (الحلقة 1، الحلقة 2...)", color = Color.Gray, fontSize = 11.sp)
            }
            // Flipping the switch writes the new checked value into isEpisodesAutomatic. The
            // caller decides what automatic naming produces; the grey hint only shows a sample.
            Switch(
                checked = isEpisodesAutomatic.value,
                onCheckedChange = { isEpisodesAutomatic.value = it },
                colors = SwitchDefaults.colors(checkedThumbColor = azureBlue)
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 15.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text("عرض نظام المواسم", color = Color.White, fontWeight = FontWeight.Bold)
                Text("إلغاء الخيار يعرض الحلقات مباشرة", color = Color.Gray, fontSize = 11.sp)
            }
            // Same pattern as the switch above, bound to showSeasonSystem. Per its hint text,
            // turning it off is meant to list episodes without seasons.
            Switch(
                checked = showSeasonSystem.value,
                onCheckedChange = { showSeasonSystem.value = it },
                colors = SwitchDefaults.colors(checkedThumbColor = azureBlue)
            )
        }

        // Separates the switches from the custom-name field below. That field is given
        // customEpisodeName's current value and a callback that writes edits back into it.
        Spacer(Modifier.height(15.dp))

        // حقل إدخال التسمية المخصصة
        AdminTextField(
            customEpisodeName.value,
            { customEpisodeName.value = it },
            "اسم مخصص (حلقة، بارت، فيلم...)",
            true
        )
    }
}
