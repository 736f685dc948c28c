/*
 * Checks MainActivity's update prompt against the version code the test server reports.
 * promptFor() sets that code, starts MainActivity and polls for a showing dialog; each test then
 * checks whether the dialog is shown, whether it can be cancelled and where its buttons lead.
 * After each test the server's version goes back to 3, so other tests that start MainActivity see
 * the same value.
 */
package com.yn.ynlive

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import com.yn.ynlive.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * J4: MainActivity asks the server for its version on start; the app itself is version 1.
 */
@RunWith(RobolectricTestRunner::class)
class UpdatePromptTest : AppTest() {
    private lateinit var main: MainActivity

    @After
    fun seedVersion() {
        // Puts back the version other tests expect, whatever this test set.
        TestBackend.backend.setVersionCode(3)
    }

    /**
     * Polls 100 times at 20 ms, about two seconds; null means no showing dialog. main is kept so
     * tests can read the activities it starts.
     */
    private fun promptFor(serverVersion: Int): Dialog? {
        TestBackend.backend.setVersionCode(serverVersion)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(100) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog()?.let { if (it.isShowing) return it }
        }
        return null
    }

    @Test
    fun noPromptWhenTheServerIsNotAhead() {
        // Version 1 equals the app's, so no prompt.
        assertNull(promptFor(1))
    }

    @Test
    fun cancelablePromptOneOrTwoVersionsAheadOpensTheFile() {
        // Version 3 is two ahead: the prompt can be cancelled.
        val dialog = promptFor(3)!!
        assertTrue(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.update_version_bg).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The download address is served by the test server.
        assertTrue(open.dataString!!.startsWith(TestBackend.backend.baseUrl()))
    }

    @Test
    fun forcedPromptThreeVersionsAheadStillCloses() {
        // Version 4 is three ahead: the prompt cannot be cancelled, but its close button still
        // dismisses it.
        val dialog = promptFor(4)!!
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.update_version_close).performClick()
        assertFalse(dialog.isShowing)
    }
}
