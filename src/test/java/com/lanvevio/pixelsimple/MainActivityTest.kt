package com.lanvevio.pixelsimple

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.wear.remote.interactions.RemoteActivityHelper
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.ShadowWearable

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun adView(view: View = compose.activity.window.decorView): AdView? =
        view as? AdView ?: (0 until ((view as? ViewGroup)?.childCount ?: 0))
            .firstNotNullOfOrNull { adView((view as ViewGroup).getChildAt(it)) }

    @Test
    fun showsTheScreenTopToBottom() {
        val app = compose.activity
        val tops = listOf(
            compose.onNodeWithContentDescription(app.getString(R.string.image_description)),
            compose.onNodeWithText(app.getString(R.string.app_name)),
            compose.onNodeWithText("by Sample Studio"),
            compose.onNodeWithText("This companion phone app", substring = true),
            compose.onNodeWithText("Install"),
        ).map { it.assertIsDisplayed().fetchSemanticsNode().boundsInWindow.top }
        val banner = IntArray(2).also { adView()!!.getLocationInWindow(it) }[1]
        assertEquals(tops.sorted(), tops)
        assertTrue(banner > tops.last())
    }

    @Test
    fun startsTheAdBanner() {
        val banner = adView()!!
        assertEquals(AdSize.BANNER, banner.adSize)
        assertEquals("YOUR_AD_UNIT_ID", banner.adUnitId)
        assertTrue(banner.isLoading)
        assertNotNull(MobileAds.getInitializationStatus())
    }

    @Test
    fun previewShowsTheAppNameInTheTheme() {
        compose.runOnUiThread { compose.activity.setContent { compose.activity.GreetingPreview() } }
        compose.onNodeWithText(compose.activity.getString(R.string.app_name)).assertIsDisplayed()
        compose.onNodeWithText("Install").assertDoesNotExist()
    }

    /** Taps Install and returns what is broadcast to the watches within 2 s. */
    private fun install(): List<Intent> {
        compose.onNodeWithText("Install").performClick()
        assertEquals("Check your watch", ShadowToast.getTextOfLatestToast())
        val all = shadowOf(compose.activity.application).broadcastIntents
        fun sent() = all.filter { it.action == RemoteActivityHelper.ACTION_REMOTE_INTENT }
        for (i in 1..40) if (sent().isEmpty()) Thread.sleep(50)
        return sent()
    }

    @Test
    fun installOpensTheStoreListingOnTheWatch() {
        val sent = install().single()
        assertEquals(ShadowWearable.Watch.id, RemoteActivityHelper.getTargetNodeId(sent))
        assertEquals(
            "market://details?id=com.lanvevio.pixelsimple",
            RemoteActivityHelper.getTargetIntent(sent)!!.dataString
        )
    }

    @Test
    fun installWithNoWatchSendsNothing() {
        ShadowWearable.watches.clear()
        try {
            assertEquals(emptyList<Intent>(), install())
        } finally {
            ShadowWearable.watches += ShadowWearable.Watch
        }
    }
}
