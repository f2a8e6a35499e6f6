/*
 * Builds a geo: URI that centres on the coordinates with a labelled query point, and starts it in
 * a new task.
 */
package app.share

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the destination in a map app (any app taking `geo:` links) to navigate there.
 */
object NavigationHelper {
    fun navigate(context: Context, lat: Double, lng: Double, name: String) {
        // The name is percent-encoded so that spaces or parentheses cannot break the label. For
        // example, 39.9, 116.4 and "A B" give geo:39.9,116.4?q=39.9,116.4(A%20B).
        val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng(${Uri.encode(name)})")
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
