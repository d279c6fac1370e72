/*
 * Robolectric UI tests of the admin panel. The first walks from the admin's profile through
 * publishing a title, then checks that Home shows it and Detail lists its episodes. The second
 * checks season numbering in a bare AdminScreen, and the third checks that AuthGuard turns another
 * account away. Every test starts from reset auth and Firestore with two accounts, and the
 * looper-drain rule sits outside the compose rule so it runs after that rule lets go. Screens are
 * reached by their visible Arabic text, so changing a label breaks these tests.
 */
package com.lorvonia.app

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorvonia.app.ui.admin.AdminScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

// The admin panel (#16): the admin account publishes from its profile's card; anyone else is refused
@RunWith(RobolectricTestRunner::class)
class AdminTest {
    @get:Rule(order = 0)
    val drain = mainLooperDrain()
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * A bare ComponentActivity used by the tests that set AdminScreen as content directly instead
     * of launching MainActivity; close() closes it either way.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java)
    /**
     * A getter, so each read re-queries the collection. .result is read straight away, which
     * relies on the get task being complete when it returns.
     */
    private val animes get() = FirebaseFirestore.getInstance().collection("animes").get().result.documents

    @Before
    fun accounts() {
        FirebaseAuth.resetForTest()
        FirebaseFirestore.resetForTest()
        // This uid is the same string ProfileScreen compares against, so this account's profile
        // gets the admin badge.
        FirebaseAuth.createAccountForTest("ADMIN_UID_PLACEHOLDER", "admin@lorvonia.app", "secret1")
        FirebaseAuth.createAccountForTest("u2", "riku@lorvonia.test", "secret1")
    }

    @After
    fun close() {
        scenario?.close()
        activity.close()
    }

    /**
     * Polls for up to 5 s until some node carries the text; waitUntil fails the test on timeout.
     */
    private fun show(text: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Input fields are found by their label text and scrolled into view first, because the form is
     * taller than the screen.
     */
    private fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextInput(text)

    @Test
    fun theAdminPublishesATitleFromTheProfileCard() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("admin@lorvonia.app", "secret1")
        scenario = launchPastSplash(compose)
        // onFirst is used because the same label can appear more than once.
        compose.onAllNodesWithText("حسابي").onFirst().performClick()
        show("لوحة التحكم")
        compose.onNodeWithText("لوحة التحكم").performScrollTo().performClick()
        show("إدارة المحتوى الذكية")

        // the form's own check: no title, nothing written
        compose.onNodeWithText("تأكيد ونشر العمل 🚀").performScrollTo().performClick()
        assertTrue(animes.isEmpty())

        type("اسم العمل", "Frieren Journey")
        type("رابط البوستر", "http://127.0.0.1/poster.jpg")
        type("القصة", "A long walk after the hero")
        type("https://", "http://127.0.0.1/e1.mp4\nhttp://127.0.0.1/e2.mp4")
        compose.onNodeWithText("تأكيد ونشر العمل 🚀").performScrollTo().performClick()
        // Waits for the write first, then for the success toast.
        compose.waitUntil(5_000) { animes.isNotEmpty() }
        compose.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "تم النشر بنجاح يا بطل! 🚀" }

        assertEquals(2, (animes.single().get("episodes") as List<*>).size)

        // Home shows it, and its season's episodes open from Detail
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onAllNodesWithText("الرئيسية").onFirst().performClick()
        show("Frieren Journey")
        compose.onAllNodesWithText("Frieren Journey").onFirst().performClick()
        show("A long walk after the hero")
        // Scrolls Detail's scrollable container, the one holding the story text, until the
        // episodes button is reachable.
        compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("A long walk after the hero"))).performScrollToNode(hasText("الحلقات"))
        compose.onNodeWithText("الحلقات").performClick()
        show("الحلقة 2")
        compose.onNodeWithText("الحلقة 1").assertExists()
    }

    @Test
    fun aSeasonAddedAfterADeleteTakesTheNextFreeNumber() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("admin@lorvonia.app", "secret1")
        // AdminScreen alone, with no navigation or guard around it.
        activity.setup().get().setContent { AdminScreen() }
        show("المواسم والروابط")
        // the add and delete buttons carry no text
        val add = compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasAnySibling(hasText("المواسم والروابط")) and !hasText("", substring = true))
        val numbers = hasSetTextAction() and hasAnySibling(hasText("موسم رقم:"))
        add.performScrollTo().performClick()
        add.performScrollTo().performClick()
        // The first clickable beside a season-number label that is not the number field itself,
        // which is a delete button.
        compose.onAllNodes(hasClickAction() and !numbers and hasAnySibling(hasText("موسم رقم:"))).onFirst().performScrollTo().performClick()
        add.performScrollTo().performClick()
        // The expected 1, 3, 4 traces as: one season at the start, two adds give 1, 2, 3, and the
        // delete removes 2, leaving 1, 3. The next add then gets 4, one above the highest, not the
        // freed 2.
        assertEquals(listOf("1", "3", "4"), compose.onAllNodes(numbers).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.EditableText].text }.filter { it.isNotEmpty() }) // the links fields are empty
    }

    @Test
    fun anyoneElseIsRefusedAndSeesNoForm() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("riku@lorvonia.test", "secret1")
        var denied = false
        // The guard sees a non-admin account here, and onDenied only sets the flag.
        activity.setup().get().setContent { AuthGuard(onAuthorized = {}, onDenied = { denied = true }) { AdminScreen() } }
        compose.waitUntil(5_000) { denied }
        // The form's heading must be absent as well, not just the callback fired.
        compose.onNodeWithText("إدارة المحتوى الذكية").assertDoesNotExist()
    }
}
