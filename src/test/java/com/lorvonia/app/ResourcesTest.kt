/*
 * Checks that resources resolve in a plain ComponentActivity built by Robolectric. It also checks
 * that the logout dialog's cancel button, composed on its own, closes the dialog by clearing the
 * state it is given.
 */
package com.lorvonia.app

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun resourcesResolveAtTheIdsOfRJava() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val res = activity.resources
        // Pins the generated id to a fixed value; the next lines check that resources resolve by
        // id both ways, to a string and to a name.
        assertEquals(0x7F0F0001, R.string.app_name)
        assertEquals("Lorvonia", res.getString(R.string.app_name))
        assertEquals("com.lorvonia.app:mipmap/ic_launcher", res.getResourceName(0x7F0C0000))
        assertEquals(48, res.getDrawable(R.mipmap.ic_launcher, null).intrinsicWidth)
    }

    @Test
    fun logoutCancelPieceRendersAndClosesTheDialog() {
        val shown = mutableStateOf(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The piece returns a composable that is invoked directly with the current composer. The
        // empty compose rule then finds the content of the activity built here.
        activity.setContent { MainAppLayoutLogoutCancelButton(shown).invoke(currentComposer, 0) }
        compose.onNodeWithText("إلغاء").performClick()
        assertFalse(shown.value)
    }
}
