/* Stand-in for Play services' Wearable data layer and its watches: a Robolectric shadow. */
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
    class Watch(private val id: String) : Node {
        override fun getId() = id
        override fun getDisplayName() = "Watch"
        override fun isNearby() = true
    }

    private class WatchNodeClient(context: Context) : NodeClient(context, GoogleApi.Settings.DEFAULT_SETTINGS) {
        override fun getConnectedNodes(): Task<List<Node>> = Tasks.forResult(watches.toList())

        override fun getCompanionPackageForNode(nodeId: String): Task<String> = Tasks.forResult(null)

        /**
         * getLocalNode throws in this stub, whereas the real NodeClient returns a Task for this
         * device's node.
         */
        override fun getLocalNode(): Task<Node> = throw UnsupportedOperationException()

        override fun getNodeId(address: String): Task<String> = throw UnsupportedOperationException()
    }

    companion object {
        val watches = mutableListOf<Node>(Watch("watch-1"))

        @JvmStatic
        @Implementation
        fun getNodeClient(context: Context): NodeClient = WatchNodeClient(context)
    }
}
