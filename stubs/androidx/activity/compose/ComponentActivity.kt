// Stand-in for androidx.activity.compose, which no reachable registry serves.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable

object ContentHolder { var content: (@Composable () -> Unit)? = null }

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    ContentHolder.content = content
}
