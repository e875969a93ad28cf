/*
 * Robolectric tests launch MainActivity through a Compose rule and check the screen's
 * top-to-bottom order, the ad banner's setup, the preview composable and the Install flow. Before
 * each test the shared ShadowWearable watch list is reset to one watch, and some tests then add
 * watches or clear the list. The install helper clicks Install, waits for idle, and returns only
 * the remote-intent broadcasts recorded by the application shadow. The tests read the target node,
 * the target intent and the latest toast from those broadcasts. One test answers the result
 * receiver by hand to reach the success toast.
 */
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
import com.android.internal.os.IResultReceiver
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.ShadowWearable

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun oneWatch() { ShadowWearable.watches.run { clear(); add(ShadowWearable.Watch("watch-1")) } }

    /**
     * Searches depth-first from the decor view: it returns the view itself if it is an AdView,
     * otherwise the first AdView among its children in order, and null for a view that is not a
     * group.
     */
    private fun adView(view: View = compose.activity.window.decorView): AdView? =
        view as? AdView ?: (0 until ((view as? ViewGroup)?.childCount ?: 0))
            .firstNotNullOfOrNull { adView((view as ViewGroup).getChildAt(it)) }

    @Test
    fun showsTheScreenTopToBottom() {
        val app = compose.activity
        // Collects each node's top edge in window pixels in the expected order; assertIsDisplayed
        // fails first if a node is missing.
        val tops = listOf(
            compose.onNodeWithContentDescription(app.getString(R.string.image_description)),
            compose.onNodeWithText(app.getString(R.string.app_name)),
            compose.onNodeWithText("by Sample Studio"),
            compose.onNodeWithText("This companion phone app", substring = true),
            compose.onNodeWithText("Install"),
        ).map { it.assertIsDisplayed().fetchSemanticsNode().boundsInWindow.top }
        // getLocationInWindow fills [x, y], so index 1 is the banner's top edge in window
        // coordinates.
        val banner = IntArray(2).also { adView()!!.getLocationInWindow(it) }[1]
        // Passes only if the tops never decrease, e.g. [0, 40, 40, 90] passes and [0, 90, 40]
        // fails.
        assertEquals(tops.sorted(), tops)
        assertTrue(banner > tops.last())
    }

    @Test
    fun startsTheAdBanner() {
        val banner = adView()!!
        assertEquals(AdSize.BANNER, banner.adSize)
        assertEquals("YOUR_AD_UNIT_ID", banner.adUnitId)
        // A loading banner shows that the activity has already asked for an ad.
        assertTrue(banner.isLoading)
        assertNotNull(MobileAds.getInitializationStatus())
    }

    @Test
    fun previewShowsTheAppNameInTheTheme() {
        // setContent must run on the UI thread, and it replaces the activity's screen with the
        // preview alone.
        compose.runOnUiThread { compose.activity.setContent { compose.activity.GreetingPreview() } }
        compose.onNodeWithText(compose.activity.getString(R.string.app_name)).assertIsDisplayed()
    }

    private fun install(): List<Intent> {
        compose.onNodeWithText("Install").performClick()
        compose.waitForIdle()
        return shadowOf(compose.activity.application).broadcastIntents
            .filter { it.action == RemoteActivityHelper.ACTION_REMOTE_INTENT }
    }

    @Test
    fun installOpensTheStoreListingOnTheWatch() {
        // With two watches listed, single() checks that only one request is sent, and the next
        // assertion checks that it goes to the first watch.
        ShadowWearable.watches += ShadowWearable.Watch("watch-2")
        val sent = install().single()
        assertEquals("watch-1", RemoteActivityHelper.getTargetNodeId(sent))
        assertEquals(
            "market://details?id=com.lanvevio.pixelsimple",
            RemoteActivityHelper.getTargetIntent(sent)!!.dataString
        )
        // The watch answers, through the binder that Robolectric's ResultReceiver.send skips.
        val answer = sent.extras!!.get("com.google.android.wearable.intent.extra.RESULT_RECEIVER")
        // The test expects that sending result code 0 through the private mReceiver binder ends in
        // the "Check your watch" toast.
        ReflectionHelpers.getField<IResultReceiver>(answer, "mReceiver").send(0, null)
        compose.waitForIdle()
        assertEquals("Check your watch", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun installWithNoWatchSendsNothing() {
        // With no connected nodes, the activity must send no broadcast and show the failure toast.
        ShadowWearable.watches.clear()
        assertEquals(emptyList<Intent>(), install())
        assertEquals("Could not reach your watch", ShadowToast.getTextOfLatestToast())
    }
}
