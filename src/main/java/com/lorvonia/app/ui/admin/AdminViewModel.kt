/*
 * Turns admin form input into one anime document in the Firestore "animes" collection and reports
 * progress through a nullable Resource state. After checking title and poster, the coroutine
 * builds numbered episodes from each season's newline-separated links, splits the genres and
 * writes everything under a time-derived id. The state moves from null to Loading to Success and
 * back to null, or to Error on any exception.
 */
package com.lorvonia.app.ui.admin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorvonia.app.core.network.Resource
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class AdminViewModel : ViewModel() {
    private val firestore = FirebaseFirestore.getInstance()

    /**
     * Null means idle; the UI reads Loading, Success or Error through the read-only view.
     */
    private val _uploadState = MutableStateFlow<Resource<Unit>?>(null)
    val uploadState: StateFlow<Resource<Unit>?> = _uploadState.asStateFlow()

    fun addAnimeWithSeasons(
        title: String,
        logoUrl: String,
        posterUrl: String,
        coverUrl: String,
        description: String,
        year: String,
        rating: Double,
        category: String,
        homeTag: String,
        genresRaw: String,
        seasons: List<SeasonInput>,
        isAuto: Boolean,           // حالة: تعبئة تلقائية للحلقات
        showSeason: Boolean,       // حالة: إظهار "الموسم" في الواجهة
        customName: String,        // المسمى الذي فرضه الأدمن
        status: String,            // حالة العمل (مستمر / مكتمل)
        quality: String            // جودة الفيديو
    ) {
        // This check runs before the coroutine starts, so a blank title or poster goes straight to
        // Error with no Loading step; every other field is saved as given, even when blank.
        if (title.isBlank() || posterUrl.isBlank()) {
            _uploadState.value = Resource.Error("يرجى ملء الاسم ورابط الصورة على الأقل")
            return
        }

        viewModelScope.launch {
            _uploadState.value = Resource.Loading
            try {
                // The same number is stored as the id field and, as text, names the document
                // written below.
                val animeId = System.currentTimeMillis().toInt()

                // Each non-blank line is one episode: links text with lines "a", an empty line, a
                // line of spaces and "b" gives two episodes numbered 1 and 2.
                val formattedSeasons = seasons.map { seasonInput ->
                    // كل سطر في الروابط يمثل حلقة
                    val validLinks = seasonInput.links.lines().filter { it.isNotBlank() }

                    // With customName "Ep" and three links the titles are "Ep 1", "Ep 2" and "Ep
                    // 3"; a lone link is titled plain "Ep".
                    val episodesList = validLinks.mapIndexed { index, link ->
                        val episodeNum = index + 1

                        // المنطق البرمجي لفرض هوية الحلقات بناءً على اختيارات الأدمن
                        val finalEpTitle = if (isAuto) {
                            // إذا تم اختيار التعبئة التلقائية:
                            if (validLinks.size == 1) customName else "$customName $episodeNum"
                        } else {
                            if (validLinks.size == 1) customName else "$customName $episodeNum"
                        }

                        mapOf(
                            "number" to episodeNum,
                            "videoUrl" to link.trim(),
                            "title" to finalEpTitle,
                            "isWatched" to false
                        )
                    }

                    // A season number that is not a plain integer, such as "" or "S2", becomes 1.
                    mapOf("seasonNumber" to (seasonInput.number.toIntOrNull() ?: 1), "episodes" to episodesList)
                }

                // "action, , drama " becomes ["action", "drama"].
                val genresList = genresRaw.split(",").map { it.trim() }.filter { it.isNotBlank() }

                val contentRatings = mapOf(
                    "profanity" to mapOf("لا يوجد" to 0L, "خفيف" to 0L, "متوسط" to 0L, "قوي" to 0L),
                    "violence" to mapOf("لا يوجد" to 0L, "خفيف" to 0L, "متوسط" to 0L, "قوي" to 0L),
                    "scary" to mapOf("لا يوجد" to 0L, "خفيف" to 0L, "متوسط" to 0L, "قوي" to 0L),
                    "romance" to mapOf("لا يوجد" to 0L, "خفيف" to 0L, "متوسط" to 0L, "قوي" to 0L)
                )

                // Episode numbers restart in each season, so two seasons of three links give a
                // flat list numbered 1, 2, 3, 1, 2, 3.
                val animeMap = hashMapOf(
                    "id" to animeId,
                    "title" to title,
                    "logoUrl" to logoUrl,
                    "description" to description,
                    "posterUrl" to posterUrl,
                    "coverUrl" to coverUrl,
                    "year" to year,
                    "rating" to rating,
                    "category" to category,
                    "homeTag" to homeTag,
                    "genres" to genresList,
                    "seasons" to formattedSeasons,
                    // The flat list, read where the season system is off
                    "episodes" to formattedSeasons.flatMap { it["episodes"] as List<*> },
                    "contentRatings" to contentRatings,
                    "timestamp" to Timestamp.now(),
                    "isEpisodesAutomatic" to isAuto,
                    "showSeasonSystem" to showSeason,
                    "customEpisodeName" to customName,
                    "status" to status,
                    "quality" to quality
                )

                // set replaces any document already at this id; await suspends until Firestore
                // finishes and throws on failure, which sends control to the catch block.
                firestore.collection("animes").document(animeId.toString()).set(animeMap).await()
                _uploadState.value = Resource.Success(Unit)
                // Success shows for three seconds, then the state returns to idle.
                delay(3000)
                _uploadState.value = null
            } catch (e: Exception) {
                _uploadState.value = Resource.Error(e.message ?: "فشل الرفع، تأكد من الإنترنت")
            }
        }
    }
}
