/*
 * Getter and setter pairs over state holders owned by the caller. Each one reads or writes .value
 * directly, with no checks. A set made here is therefore seen by every composable that reads the
 * same holder, and those composables recompose.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

// Reads and writes of the community's sheet flags and shared values, as NativeSocialContent calls them.

fun isAuthVisible(auth: MutableState<Boolean>): Boolean = auth.value

/**
 * Setting true makes the same write as the Sign in button and nativeSocialRequireAccount.
 */
fun setAuthVisible(auth: MutableState<Boolean>, visible: Boolean) {
    auth.value = visible
}

fun isComposerVisible(composer: MutableState<Boolean>): Boolean = composer.value

fun setComposerVisible(composer: MutableState<Boolean>, visible: Boolean) {
    composer.value = visible
}

fun isEditProfileVisible(editProfile: MutableState<Boolean>): Boolean = editProfile.value

fun setEditProfileVisible(editProfile: MutableState<Boolean>, visible: Boolean) {
    editProfile.value = visible
}

fun isConnectionVisible(connection: MutableState<Boolean>): Boolean = connection.value

fun setConnectionVisible(connection: MutableState<Boolean>, visible: Boolean) {
    connection.value = visible
}

fun meProfile(me: MutableState<JsonObject?>): JsonObject? = me.value

/**
 * Only a non-null value is accepted here; sign-out in the body sets me to null directly.
 */
fun setMeProfile(me: MutableState<JsonObject?>, value: JsonObject) {
    me.value = value
}

fun registrationState(registration: MutableState<String?>): String? = registration.value

/**
 * Null is allowed. The top bar writes either the registered role or "choose".
 */
fun setRegistrationState(registration: MutableState<String?>, value: String?) {
    registration.value = value
}

fun setRegisteredRole(registeredRole: MutableState<String>, role: String) {
    registeredRole.value = role
}

fun connectionsList(connections: MutableState<List<JsonObject>?>): List<JsonObject>? = connections.value

/**
 * Null is allowed, and it is the value the connections rows write when a person is tapped.
 */
fun setConnectionsList(connections: MutableState<List<JsonObject>?>, value: List<JsonObject>?) {
    connections.value = value
}
