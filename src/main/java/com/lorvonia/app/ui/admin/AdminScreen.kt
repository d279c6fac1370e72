/*
 * Builds one scrolling admin form where a work is entered: its image links, title, story, genres,
 * year, rating, display settings and per-season watch links. On publish, every value goes to
 * AdminViewModel.addAnimeWithSeasons. Form values live in remembered mutable states inside
 * AdminScreen, so they outlast recomposition but belong to this screen alone. Seasons are a
 * snapshot state list of SeasonInput edited in place by index. The screen watches
 * adminViewModel.uploadState: Loading disables the publish button and shows a spinner, and Success
 * shows a toast and clears most fields. AdminTextField and SectionLabel are styling helpers for
 * the repeated fields and section headers.
 */
package com.lorvonia.app.ui.admin

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lorvonia.app.core.network.Resource
import com.lorvonia.app.ui.home.HomeViewModel

/**
 * The opt-ins cover the experimental layout and Material3 APIs used below, such as FlowRow and the
 * chips. Both view models come from viewModel(), so when no argument is passed they are scoped to
 * the nearest ViewModelStoreOwner, not created fresh on each recomposition.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun AdminScreen(
    adminViewModel: AdminViewModel = viewModel(),
    homeViewModel: HomeViewModel = viewModel()) {

    // 1. الـ Context والألوان
    val mContext: Context = LocalContext.current

    // Same value as the highlight literal in AdminTextField, so highlighted fields match the
    // screen's accent buttons, icons and chips.
    val azureBlue: Color = Color(0xFF00B4D8)
    // Used only for the first section header.
    val goldColor: Color = Color(0xFFFFD700)

    // 2. المتغيرات الأساسية (States)
    val title = remember { mutableStateOf("") }
    // The three link fields are free text with no format check on this screen; they are sent
    // exactly as typed.
    val logoUrl = remember { mutableStateOf("") }
    val posterUrl = remember { mutableStateOf("") }
    val coverUrl = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    // Year stays a String all the way to the view model, while rating is parsed to a Double only
    // when publishing.
    val year = remember { mutableStateOf("") }
    val rating = remember { mutableStateOf("") }
    val genres = remember { mutableStateOf("") }
    // Starts on and is passed unchanged to the view model; this screen does not number episodes
    // itself.
    val episodesAutomatic = remember { mutableStateOf(true) }
    // Decides whether several season cards can be edited and whether all seasons or only the first
    // is sent on publish.
    val seasonSystemEnabled = remember { mutableStateOf(true) }
    // Editable by the user and not cleared after a successful upload, so the last label carries
    // over to the next entry.
    val customEpisodeName = remember { mutableStateOf("الحلقة") }
    val statusOptions: List<String> = listOf("مستمر", "مكتمل")
    // Starts at the first entry of statusOptions; chips compare by string equality, so the default
    // must match an option exactly.
    val status = remember { mutableStateOf("مستمر") }
    val qualityOptions: List<String> = listOf("4K", "HD", "SD")
    // Defaults to the middle quality option and, like status, keeps its choice after a successful
    // upload.
    val quality = remember { mutableStateOf("HD") }
    // Starts with one season numbered "1" with no links. The rest of the screen keeps at least one
    // item here, because submitting and single-list mode both read index 0.
    val seasonsList = remember { mutableStateListOf(SeasonInput("1", "")) }
    val typeOptions: List<String> = listOf("أعمال فرايبو", "أنمي", "كرتون", "أفلام", "أنيميشن")
    // Defaults to the second entry of typeOptions.
    val type = remember { mutableStateOf("أنمي") }
    val statusRadioOptions: List<String> = listOf("مثبتة", "جديد", "عادي")
    // Chooses the home tag; defaults to the last radio option.
    val statusRadio = remember { mutableStateOf("عادي") }

    // 3. متابعة حالة الرفع من الـ ViewModel
    val uploadState: State<Resource<Unit>?> = adminViewModel.uploadState.collectAsState()
    // Read once per composition and used as the effect key and for the button's enabled flag, so
    // both see the same upload state.
    val uploadResource = uploadState.value

    // تحديث عند نجاح الرفع
    LaunchedEffect(uploadResource) {
        // The effect restarts only when uploadResource changes to a value that is not equal to the
        // previous one, so an equal Success arriving again does not show a second toast or clear
        // the fields again.
        if (uploadState.value is Resource.Success) {
            Toast.makeText(mContext, "تم النشر بنجاح يا بطل! 🚀", Toast.LENGTH_LONG).show()

            // تصفير الحقول يدوياً
            title.value = ""
            logoUrl.value = ""
            posterUrl.value = ""
            coverUrl.value = ""
            description.value = ""
            year.value = ""
            rating.value = ""
            genres.value = ""
            // Clearing and then re-adding one "1" season right away restores the
            // at-least-one-season rule that index 0 reads depend on.
            seasonsList.clear()
            seasonsList.add(SeasonInput("1", ""))
        }
    }

    // 5. واجهة المستخدم (The Layout)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF0B0B0C))
            .padding(horizontal = 20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Top gap keeps the header clear of the status bar area, since the column fills the whole
        // screen.
        Spacer(Modifier.height(50.dp))

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Round badge: RoundedCornerShape(50) is 50 percent of each side, so the 50dp box
            // becomes a circle.
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .background(azureBlue.copy(alpha = 0.1f), RoundedCornerShape(50)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.AdminPanelSettings,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = azureBlue
                )
            }
            Spacer(Modifier.width(16.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = "لوحة التحكم",
                    color = Color.Gray,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    text = "إدارة المحتوى الذكية",
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }

        Spacer(Modifier.height(30.dp))

        // Display and status settings are grouped in one card, separate from the content fields
        // below.
        SectionLabel(text = "نظام العرض والحالة", icon = Icons.Rounded.AutoAwesome, color = goldColor)

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 20.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF161618)),
            border = androidx.compose.foundation.BorderStroke(1.dp, Color.White.copy(alpha = 0.05f))
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Shares the row equally with the season controls through weight(1f) on both
                    // sides.
                    OutlinedTextField(
                        value = customEpisodeName.value,
                        onValueChange = { customEpisodeName.value = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("التسمية") },
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White
                        )
                    )

                    Spacer(Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = "نظام المواسم", color = Color.Gray, fontSize = 11.sp)
                        FlowRow(
                            modifier = Modifier.padding(top = 5.dp)
                        ) {
                            // The two outlined buttons act as one toggle; the chosen side is shown
                            // only by its blue text color.
                            OutlinedButton(onClick = { seasonSystemEnabled.value = true }) {
                                Text("تفعيل", color = if (seasonSystemEnabled.value) azureBlue else Color.White)
                            }

                            Spacer(modifier = Modifier.width(6.dp))

                            OutlinedButton(onClick = { seasonSystemEnabled.value = false }) {
                                Text("إلغاء", color = if (!seasonSystemEnabled.value) azureBlue else Color.White)
                            }
                        }
                    }
                }

                Spacer(Modifier.height(15.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("ترقيم الحلقات تلقائياً", color = Color.White, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.weight(1f))
                    // Bound straight to episodesAutomatic; nothing else on this screen reads it
                    // except the submit call.
                    Switch(
                        checked = episodesAutomatic.value,
                        onCheckedChange = { episodesAutomatic.value = it }
                    )
                }

                Spacer(Modifier.height(15.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("الحالة الرسمية:", color = Color.White, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(12.dp))
                    Box(modifier = Modifier.weight(1f)) {
                        FlowRow(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Chips here cannot be deselected: clicking the selected chip sets the
                            // same value again, so a status is always chosen.
                            statusOptions.forEach { option ->
                                FilterChip(
                                    selected = status.value == option,
                                    onClick = { status.value = option },
                                    label = { Text(option) }
                                )
                            }
                        }
                    }

                    Spacer(Modifier.width(8.dp))
                    Text("الجودة:", color = Color.White, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(8.dp))
                    FlowRow(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Same single-choice chip pattern as status; exactly one quality is
                        // selected at any time.
                        qualityOptions.forEach { option ->
                            FilterChip(
                                selected = quality.value == option,
                                onClick = { quality.value = option },
                                label = { Text(option) }
                            )
                        }
                    }
                }
            }
        }

        SectionLabel(text = "الوسائط والمرئيات", icon = Icons.Default.Image, color = azureBlue)

        // Media link fields, sent as typed.
        AdminTextField(logoUrl.value, { logoUrl.value = it }, "رابط شعار العمل (PNG شفاف)")
        AdminTextField(posterUrl.value, { posterUrl.value = it }, "رابط البوستر")
        AdminTextField(coverUrl.value, { coverUrl.value = it }, "رابط الغلاف (Wide)")

        Spacer(Modifier.height(20.dp))

        SectionLabel(text = "بيانات العمل", icon = Icons.Default.Info, color = azureBlue)
        // Title, story and genres are sent as raw strings; genres are not split here.
        AdminTextField(title.value, { title.value = it }, "اسم العمل")
        AdminTextField(description.value, { description.value = it }, "القصة")
        AdminTextField(genres.value, { genres.value = it }, "التصنيفات (أكشن، دراما...)")

        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            Box(modifier = Modifier.weight(1f)) {
                AdminTextField(year.value, { year.value = it }, "السنة")
            }
            Spacer(Modifier.width(12.dp))
            Box(modifier = Modifier.weight(1f)) {
                AdminTextField(rating.value, { rating.value = it }, "التقييم")
            }
        }

        Spacer(Modifier.height(20.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Header row with the add-season button on the far side.
            SectionLabel(text = "المواسم والروابط", icon = Icons.Default.Layers, color = azureBlue)

            if (seasonSystemEnabled.value) {
                // A new season takes the highest number present plus one, so a deleted season's
                // number is not given twice. With seasons "1" and "3" present, the next is "4".
                // The add button is hidden while the season system is off.
                IconButton(
                    onClick = { seasonsList.add(SeasonInput("${(seasonsList.maxOfOrNull { it.number.toIntOrNull() ?: 0 } ?: 0) + 1}", "")) },
                    modifier = Modifier.background(azureBlue.copy(0.1f), RoundedCornerShape(10.dp))
                ) {
                    Icon(Icons.Default.Add, null, tint = azureBlue)
                }
            }
        }

        // When the season system is off, only the first season is shown; the fallback SeasonInput
        // is used only if the list were empty. Hidden seasons stay in seasonsList, so switching
        // back on shows them again with their links.
        val visibleSeasons = if (seasonSystemEnabled.value) seasonsList else listOf(seasonsList.firstOrNull() ?: SeasonInput("1", ""))

        // The index can be written back into seasonsList because visibleSeasons is either
        // seasonsList itself or its first item at index 0.
        visibleSeasons.forEachIndexed { index, season ->
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF1A1A1C))
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    if (seasonSystemEnabled.value) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("موسم رقم:", color = Color.White, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.width(12.dp))
                            // Season numbers are free text. Duplicates are possible, and a
                            // non-numeric number counts as 0 when the next number is picked: with
                            // "1" and "x", the next season is "2".
                            OutlinedTextField(
                                value = season.number,
                                onValueChange = { seasonsList[index] = seasonsList[index].copy(number = it) },
                                modifier = Modifier.width(70.dp),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedTextColor = Color.White,
                                    unfocusedTextColor = Color.White
                                )
                            )
                            Spacer(Modifier.weight(1f))
                            // The first card never gets a delete button, so the list cannot fall
                            // below one season through this screen.
                            if (index > 0) {
                                IconButton(
                                    onClick = { seasonsList.removeAt(index) }
                                ) {
                                    Icon(Icons.Default.Delete, null, tint = Color.Red)
                                }
                            }
                        }
                    } else {
                        Text("قائمة الحلقات المباشرة", color = Color.White, fontWeight = FontWeight.Bold)
                    }

                    // Links are kept as one multi-line string in SeasonInput.links; this screen
                    // does not split or check them.
                    Text("روابط المشاهدة (رابط بكل سطر):", color = Color.Gray, fontSize = 11.sp, modifier = Modifier.padding(top = 10.dp))

                    OutlinedTextField(
                        value = season.links,
                        onValueChange = {
                            if (seasonSystemEnabled.value) seasonsList[index] = seasonsList[index].copy(links = it)
                            else seasonsList[0] = seasonsList[0].copy(links = it)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(150.dp)
                            .padding(top = 8.dp),
                        placeholder = { Text("https://", color = Color.Gray) },
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White
                        )
                    )
                }
            }
        }

        Spacer(Modifier.height(20.dp))

        SectionLabel(text = "إعدادات القسم والظهور", icon = Icons.Rounded.Settings, color = azureBlue)

        Text("القسم الأساسي:", color = Color.Gray, fontSize = 12.sp)
        // Single-choice category chips, the same pattern as status and quality.
        FlowRow(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
            typeOptions.forEach { option ->
                FilterChip(
                    selected = type.value == option,
                    onClick = { type.value = option },
                    label = { Text(option) }
                )
            }
        }

        Text("مكان العرض (Home Tag):", color = Color.Gray, fontSize = 12.sp)
        // Each option takes weight(1f), so the three radio choices split the width into equal
        // columns.
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            statusRadioOptions.forEach { option ->
                Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(
                        selected = statusRadio.value == option,
                        onClick = { statusRadio.value = option },
                        colors = RadioButtonDefaults.colors(selectedColor = azureBlue)
                    )
                    Text(option, color = Color.White, fontSize = 13.sp)
                }
            }
        }

        Spacer(Modifier.height(40.dp))

        // The sixteen arguments are positional and most are Strings, so their order must match the
        // parameters of addAnimeWithSeasons exactly, or values swap without a compile error.
        // toList() sends a copy of the seasons, so later edits to the state list do not change
        // what was submitted; with seasons off, only seasonsList[0] is sent. The button is
        // disabled while the upload is Loading, which blocks repeat submits.
        Button(
            onClick = {
                adminViewModel.addAnimeWithSeasons(
                    title.value,
                    logoUrl.value,
                    posterUrl.value,
                    coverUrl.value,
                    description.value,
                    year.value,
                    rating.value.toDoubleOrNull() ?: 0.0,
                    type.value,
                    statusRadio.value,
                    genres.value,
                    if (seasonSystemEnabled.value) seasonsList.toList() else listOf(seasonsList[0]),
                    episodesAutomatic.value,
                    seasonSystemEnabled.value,
                    customEpisodeName.value,
                    status.value,
                    quality.value
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(65.dp),
            enabled = uploadResource !is Resource.Loading,
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(containerColor = azureBlue)
        ) {
            // While Loading, the spinner replaces the label so the button keeps its size.
            if (uploadState.value is Resource.Loading) {
                CircularProgressIndicator(modifier = Modifier.size(26.dp), color = Color.White)
            } else {
                Text(
                    text = "تأكيد ونشر العمل 🚀",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
        // Bottom gap lets the publish button scroll above the screen's lower edge.
        Spacer(Modifier.height(100.dp))
    }
}

/**
 * Shared full-width text field with a dark container. When isHighlight is true, the label and
 * focused border use the same blue as azureBlue; otherwise the label is gray and the borders are
 * faint white. The value is not held here: the caller owns the state and updates it through
 * onValueChange.
 */
@Composable
fun AdminTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    isHighlight: Boolean = false) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp),
        label = {
            Text(
                label,
                color = if (isHighlight) Color(0xFF00B4D8) else Color.Gray
            )
        },
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedContainerColor = Color(0xFF161618),
            unfocusedContainerColor = Color(0xFF161618),
            focusedBorderColor = if (isHighlight) Color(0xFF00B4D8) else Color.White.copy(alpha = 0.1f),
            unfocusedBorderColor = Color.White.copy(alpha = 0.05f)
        )
    )
}

/**
 * Section header with the icon and the text in the same color. The icon has a null content
 * description, so accessibility services read only the text.
 */
@Composable
fun SectionLabel(text: String, icon: ImageVector, color: Color) {
    Row(
        modifier = Modifier.padding(top = 10.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = color)
        Spacer(Modifier.width(10.dp))
        Text(text, color = color, fontSize = 16.sp, fontWeight = FontWeight.Black)
    }
}
