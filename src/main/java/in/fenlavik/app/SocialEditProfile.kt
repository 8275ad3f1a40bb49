/*
 * Runs the edit-profile sheet over local copies of the player's fields, which are seeded once from
 * me. Picking an image records in target which slot it is for, avatar or cover, and
 * socialEditProfilePictureUpload then updates that slot along with progress, busy and error. Save
 * passes every field, the privacy switch and both image values to socialEditProfileSave, which
 * also receives onSaved, busy and error so it can report back.
 */
package `in`.fenlavik.app

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

/**
 * Editing one's own profile. A picked avatar or cover is uploaded at once; Save sends every field
 * and hands the saved profile back.
 */
@Composable
fun SocialEditProfile(repo: SocialRepository, me: JsonObject, onDismiss: () -> Unit, onSaved: (JsonObject) -> Unit) {
    val scope = rememberCoroutineScope()
    // remember is called inside map, once per field in a fixed order, so each field keeps its own
    // state across recompositions. Adding, removing or reordering entries changes which stored
    // state each field gets.
    val fields = listOf("name" to "Name", "bio" to "Bio", "city" to "City", "sport" to "Sport", "level" to "Level", "website" to "Website")
        .map { (key, label) -> Triple(key, label, remember { mutableStateOf(me.str(key)) }) }
    val privateAccount = remember { mutableStateOf(me.flag("private")) }
    val avatar = remember { mutableStateOf(me.str("avatar")) }
    val cover = remember { mutableStateOf(me.str("cover")) }
    val target = remember { mutableStateOf("avatar") }
    val progress = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { scope.launch { socialEditProfilePictureUpload(repo, it, target, progress, busy, avatar, cover, error) } }
    }
    // Finds a field's state by key; a key that is not in fields throws.
    fun value(key: String): MutableState<String> = fields.first { it.first == key }.third
    SocialSheet("Edit profile", onDismiss = { if (!busy.value) onDismiss() }) {
        // The cover and avatar previews appear only when the value is non-blank, whether it came
        // from me or from an upload.
        if (cover.value.isNotBlank()) SocialImage(repo.mediaUrl(cover.value), Modifier.fillMaxWidth().height(100.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (avatar.value.isNotBlank()) SocialImage(repo.mediaUrl(avatar.value), Modifier.size(56.dp).clip(CircleShape))
            // The slot is set before the picker opens, because the picker callback reads target to
            // know where the upload goes.
            OutlinedButton({ target.value = "avatar"; error.value = null; picker.launch(arrayOf("image/*")) }, enabled = !busy.value) { Text("Change photo") }
            OutlinedButton({ target.value = "cover"; error.value = null; picker.launch(arrayOf("image/*")) }, enabled = !busy.value) { Text("Change cover") }
        }
        if (busy.value && progress.value.isNotBlank()) Text(progress.value, color = socialMuted)
        fields.forEach { (key, label, state) ->
            OutlinedTextField(state.value, { state.value = it.take(if (key == "bio") 300 else 120) }, Modifier.fillMaxWidth(), label = { Text(label) }, singleLine = key != "bio")
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Private account", Modifier.weight(1f))
            Switch(privateAccount.value, { privateAccount.value = it })
        }
        error.value?.let { SocialError(it) }
        SocialButton(if (busy.value) "Saving…" else "Save", busy.value) {
            scope.launch {
                // Unchanged fields are sent too, along with the current avatar and cover values.
                socialEditProfileSave(
                    repo, value("name").value, value("bio").value, value("city").value, value("sport").value,
                    value("level").value, value("website").value, privateAccount.value, avatar.value, cover.value,
                    onSaved, busy, error,
                )
            }
        }
    }
}
