/*
 * Gates opening the app behind biometric or device-credential authentication, keeping in private
 * preferences whether the lock is on and whether the user was already asked. Callers record when
 * the app goes to the background, later check shouldRelock, and then run prompt, which reports
 * success or a failure message, with null when the user cancels.
 */
package `in`.fenlavik.app

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * App-level biometric/device-credential guard for opening the app on this device.
 */
object AppLock {
    /**
     * One minute; a shorter absence does not relock.
     */
    private const val RELOCK_AFTER_MS = 60_000L
    /**
     * Held only in memory, so it is zero after process start and shouldRelock stays false until
     * backgrounded runs.
     */
    private var backgroundedAt = 0L

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("bk_app_lock", Context.MODE_PRIVATE)

    fun available(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(AUTHENTICATOR) == BiometricManager.BIOMETRIC_SUCCESS

    fun enabled(context: Context): Boolean = prefs(context).getBoolean("enabled", false)

    fun setEnabled(context: Context, value: Boolean) {
        // Also marks asked, so shouldOffer stays false afterwards even if the lock is turned off.
        prefs(context).edit().putBoolean("enabled", value).putBoolean("asked", true).apply()
    }

    /**
     * Offers the lock only where authentication can succeed, the lock is off and the user was
     * never asked.
     */
    fun shouldOffer(context: Context): Boolean =
        available(context) && !enabled(context) && !prefs(context).getBoolean("asked", false)

    fun markAsked(context: Context) {
        prefs(context).edit().putBoolean("asked", true).apply()
    }

    fun backgrounded() {
        backgroundedAt = SystemClock.elapsedRealtime()
    }

    /** True once the app has been in the background longer than [RELOCK_AFTER_MS]. */
    fun shouldRelock(): Boolean =
        backgroundedAt > 0L && SystemClock.elapsedRealtime() - backgroundedAt > RELOCK_AFTER_MS

    fun prompt(
        activity: FragmentActivity,
        title: String,
        subtitle: String,
        onSuccess: () -> Unit,
        onFail: (String?) -> Unit,
    ) {
        val executor = ContextCompat.getMainExecutor(activity)
        val prompt = BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess()
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                val cancelled = errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON ||
                    errorCode == BiometricPrompt.ERROR_CANCELED ||
                    errorCode == BiometricPrompt.ERROR_USER_CANCELED
                // A cancel passes null so callers can tell it apart from a real error, which
                // carries its message.
                onFail(if (cancelled) null else errString.toString())
            }
        })
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setAllowedAuthenticators(AUTHENTICATOR)
                .build()
        )
    }

    /**
     * Weak biometrics or the device PIN, pattern or password; the same set is used for the
     * availability check and for the prompt.
     */
    private const val AUTHENTICATOR = BiometricManager.Authenticators.BIOMETRIC_WEAK or
        BiometricManager.Authenticators.DEVICE_CREDENTIAL
}
