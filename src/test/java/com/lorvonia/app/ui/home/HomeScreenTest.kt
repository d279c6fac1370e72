package com.lorvonia.app.ui.home

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun feedShowsSectionsSliderAndContinueWatching() {
        FirebaseFirestore.resetForTest(); FirebaseAuth.resetForTest()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("viewer@lorvonia.app", "secret1")
        val animes = FirebaseFirestore.getInstance().collection("animes")
        animes.document("1").set(hashMapOf("id" to 1, "title" to "ون بيس", "category" to "كرتون"))
        animes.document("2").set(hashMapOf("id" to 2, "title" to "المسافر", "category" to "أفلام", "quality" to "FHD"))
        val clicks = mutableListOf<String>()
        val vm = HomeViewModel()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            HomeScreen(vm, {}, { clicks += "anime ${it.id}" }, {}, { clicks += "all $it" }, { clicks += "resume ${it.episodeNumber}" })
        }
        compose.onAllNodesWithText("كرتون").assertCountEquals(2) // the slider's label and the section's header
        compose.onNodeWithText("FHD").assertExists() // the slider's quality badge
        compose.onAllNodesWithText("عرض الكل").onFirst().performClick()
        compose.onAllNodesWithText("ون بيس").onFirst().performClick()

        vm.saveEpisodeProgress(1, 3, 1, 60_000L, 1_200_000L, "http://127.0.0.1/e3.mp4")
        compose.onNodeWithText("متابعة المشاهدة").assertExists()
        compose.onNodeWithText("الحلقة 3").performClick()
        compose.onNodeWithContentDescription("إزالة").performClick()
        compose.onNodeWithText("متابعة المشاهدة").assertDoesNotExist()
        assertEquals(listOf("all كرتون", "anime 1", "resume 3"), clicks)
    }
}
