/*
 * Stand-in for Google Play services' Wearable data layer and a paired watch: a Robolectric shadow
 * of Wearable.getNodeClient(Context) whose client answers with the watches held here.
 */
package stubs

import android.content.Context
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.NodeClient
import com.google.android.gms.wearable.Wearable
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(Wearable::class)
class ShadowWearable {
    object Watch : Node {
        override fun getId() = "watch-1"
        override fun getDisplayName() = "Watch"
        override fun isNearby() = true
    }

    private class WatchNodeClient(context: Context) : NodeClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
        override fun getConnectedNodes(): Task<List<Node>> = Tasks.forResult(watches.toList())

        // No companion app is known for the watch, so the caller takes its default.
        override fun getCompanionPackageForNode(nodeId: String): Task<String> = Tasks.forResult(null)

        override fun getLocalNode(): Task<Node> = throw UnsupportedOperationException()

        override fun getNodeId(address: String): Task<String> = throw UnsupportedOperationException()
    }

    companion object {
        /** The connected watches: one, unless a test takes it away. */
        val watches = mutableListOf<Node>(Watch)

        @JvmStatic
        @Implementation
        fun getNodeClient(context: Context): NodeClient = WatchNodeClient(context)
    }
}
