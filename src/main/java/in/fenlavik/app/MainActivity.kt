/*
 * Creates the session and API client in onCreate, then renders the Compose app inside AppLockGate.
 */
package `in`.fenlavik.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.fragment.app.FragmentActivity

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session = Session(this)
        val api = createApi(session)
        setContent {
            AppLockGate(session) {
                // this@MainActivity passes the activity itself, not the Compose lambda's receiver.
                BharatApp(api, session, this@MainActivity)
            }
        }
    }
}
