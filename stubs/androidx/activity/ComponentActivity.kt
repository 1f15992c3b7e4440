// Stand-in for androidx.activity.ComponentActivity, which no reachable registry serves.
package androidx.activity

open class ComponentActivity : android.app.Activity()
