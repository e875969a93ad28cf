/*
 * Shows a phone screen with a watch face's logo, name, credits, description, an install button and
 * a banner ad, and opens this app's store page on a connected watch. onCreate starts the ads SDK,
 * then sets a Compose column that calls the screen's composables in order. The install button
 * calls openOurApp, which looks up a connected watch node on a worker thread and builds a store
 * intent for this package. It then asks RemoteActivityHelper to open that intent on the watch and
 * reports the outcome with a toast.
 */
package com.lanvevio.pixelsimple

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.wear.remote.interactions.RemoteActivityHelper
import com.lanvevio.pixelsimple.ui.theme.PixelSimpleTheme
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this) {}

        setContent {
            PixelSimpleTheme {
                // The children are stacked top to bottom in call order and centred as a group,
                // both across and down the screen.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    LogoImage()
                    Greeting()
                    SubTitle()
                    DescriptionText()
                    InstallButton()
                    AdmobBanner()
                }
            }
        }
    }

    /**
     * Runs on the main thread from the button's click handler and returns once the request is
     * sent; the result arrives later through the listener below.
     */
    fun openOurApp() {
        // Written by the worker thread and read after join, which makes the worker's write visible
        // here; it stays null unless the lookup succeeds.
        var wearableNode: Node? = null
        // Tasks.await blocks, so the node lookup runs on its own thread rather than the main
        // thread, which waits for it.
        val nodeThread = Thread {
            val nodeTask = Wearable.getNodeClient(applicationContext).connectedNodes
            try {
                val nodes = Tasks.await(nodeTask)
                // An empty node list throws IndexOutOfBoundsException, and a failed await throws
                // too; the catch swallows both, so wearableNode stays null.
                wearableNode = nodes[0]
            } catch (e: Exception) {
            }
        }
        nodeThread.start()
        nodeThread.join()

        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse("market://details?id=" + packageName)

        // A null node id lets the helper target the connected watches itself.
        val mainExecutor = ContextCompat.getMainExecutor(this)
        val remoteActivityHelper = RemoteActivityHelper(this, mainExecutor)
        // The returned future completes when the remote start succeeds or fails; nothing waits on
        // it here.
        val started = remoteActivityHelper.startRemoteActivity(intent, wearableNode?.id)
        // Shown once the watch answers, or the helper finds no watch.
        started.addListener({
            try {
                // get rethrows any failure from the remote start, which sends control to the catch
                // branch and its failure toast.
                started.get()
                Toast.makeText(this, "Check your watch", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this, "Could not reach your watch", Toast.LENGTH_SHORT).show()
            }
        }, mainExecutor)
    }

    @Composable
    fun Greeting(modifier: Modifier = Modifier) {
        Text(
            text = getString(R.string.app_name),
            modifier = modifier,
            style = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold)
        )
    }

    @Composable
    fun SubTitle(modifier: Modifier = Modifier) {
        Text(
            text = "by Sample Studio",
            modifier = modifier,
            style = TextStyle(fontSize = 16.sp)
        )
    }

    @Composable
    fun DescriptionText(modifier: Modifier = Modifier) {
        Text(
            text = "This companion phone app will help you install the watch face on your watch. \n\n If you have any issue, please contact us on our email \n support@samplestudio.example",
            modifier = modifier,
            textAlign = TextAlign.Center,
            style = TextStyle(fontSize = 16.sp)
        )
    }

    @Composable
    fun LogoImage(modifier: Modifier = Modifier) {
        Image(
            painter = painterResource(R.drawable.watch_preview),
            contentDescription = stringResource(R.string.image_description),
            modifier = modifier
        )
    }

    @Composable
    fun InstallButton(modifier: Modifier = Modifier) {
        Button(
            onClick = {
                openOurApp()
            },
            content = {
                Text(
                    text = "Install"
                )
            }
        )
    }

    /**
     * Renders only the title inside the theme for the IDE preview, not the whole screen.
     */
    @Preview(showBackground = true)
    @Composable
    fun GreetingPreview() {
        PixelSimpleTheme {
            Greeting()
        }
    }

    @Composable
    fun AdmobBanner(modifier: Modifier = Modifier) {
        AndroidView(
            factory = { context ->
                AdView(context).apply {
                    setAdSize(AdSize.BANNER)
                    adUnitId = "YOUR_AD_UNIT_ID"
                    loadAd(AdRequest.Builder().build())
                }
            },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
