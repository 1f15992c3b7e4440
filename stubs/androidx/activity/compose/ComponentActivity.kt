// Stand-in for androidx.activity.compose (no reachable registry serves it): setContent keeps the
// content for its host, a Compose Desktop window or test rule.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable

object ContentHolder {
    var content: (@Composable () -> Unit)? = null
}

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    ContentHolder.content = content
}
