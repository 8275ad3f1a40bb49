/*
 * Shows a bottom sheet where a member picks a role (athlete or coach), fills in that role's
 * server-defined form fields and uploads identity documents, then posts the answers to the
 * registration endpoint. The sheet first loads the form specs and the member's existing
 * registration, merging prefill and saved answers into one shared answer map. Each field spec is
 * drawn by RegistrationField by its "type", and each document requirement by DocumentField, which
 * uploads the file as soon as it is picked. Saving sends only the role and answers, since
 * documents are already stored by their own uploads.
 */
package `in`.fenlavik.app

import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.UploadFile
import androidx.compose.material.icons.outlined.Sports
import androidx.compose.material.icons.outlined.SportsMma
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Fetches the current registration without cache and returns its role, turning a blank or missing
 * role into null so callers can test for "not registered".
 */
suspend fun SocialRepository.registrationRole(): String? = call("/me/registration").asJsonObject.obj("registration").str("role").ifBlank { null }

/**
 * Runs on the IO dispatcher because it queries the content resolver, reads the file and executes
 * the HTTP call synchronously. It returns the server's JSON for the stored document or throws with
 * a message meant for the user.
 */
internal suspend fun SocialRepository.uploadDocument(source: Uri): JsonObject = withContext(Dispatchers.IO) {
    val resolver = context.contentResolver
    // Uses the provider's display name as the multipart filename, falling back to a fixed name
    // when the query returns null or an empty cursor.
    val name = resolver.query(source, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null } ?: "identity-proof"
    // Enforce the 1 MB cap at read time, not after buffering the whole file.
    val bytes = resolver.openInputStream(source)?.use {
        // Asks for one byte more than the cap, so a result longer than 1 MB proves the file is too
        // large without reading the rest. For example, a 3 MB file stops after 1,048,577 bytes and
        // is rejected.
        val read = it.readNBytesCompat(1024 * 1024 + 1)
        if (read.size > 1024 * 1024) throw IllegalArgumentException("Choose a file of 1 MB or less.")
        read
    } ?: error("Could not read this file. Choose it again.")
    // Falls back to a generic binary type when the provider reports none, so the part always
    // carries a media type.
    val mime = resolver.getType(source) ?: "application/octet-stream"
    val body = okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
        .addFormDataPart("file", name, bytes.toRequestBody(mime.toMediaType())).build()
    val request = Request.Builder()
        .url("${session.apiBase}api/v1/me/registration/documents")
        .post(body).build()
    client.newCall(request).execute().use { response ->
        val parsed = runCatching { JsonParser.parseString(response.body?.string() ?: "{}").asJsonObject }.getOrElse { JsonObject() }
        // The server's "detail" text is preferred as the message because DocumentField shows
        // exception messages directly.
        if (!response.isSuccessful) throw IllegalStateException(parsed.str("detail").ifBlank { "Upload failed. Please try again." })
        parsed
    }
}

// Reads at most `limit` bytes from the stream.
private fun java.io.InputStream.readNBytesCompat(limit: Int): ByteArray {
    val out = java.io.ByteArrayOutputStream()
    val buffer = ByteArray(16 * 1024)
    var total = 0
    // Each read is capped at both the buffer size and the bytes still allowed, so the total never
    // passes limit. For example, with limit 20,000 the second read asks for at most 3,616 bytes.
    while (total < limit) {
        val read = read(buffer, 0, minOf(buffer.size, limit - total))
        // A negative count means end of stream, so a file shorter than limit returns all its
        // bytes.
        if (read < 0) break
        out.write(buffer, 0, read)
        total += read
    }
    return out.toByteArray()
}

/**
 * Converts a JSON answer into the plain value the form fields expect. JSON null gives null, which
 * callers skip. Arrays become lists of strings for multiselects, and booleans stay Boolean for
 * checkboxes. Anything else, numbers included, becomes a String, so the text fields can show it.
 */
private fun JsonElement.answer(): Any? = when {
    isJsonNull -> null
    isJsonArray -> asJsonArray.map { it.asString }
    isJsonPrimitive && asJsonPrimitive.isBoolean -> asBoolean
    else -> asString
}

/**
 * Any role other than the two known ones gives an empty label.
 */
fun roleLabel(role: String?) = when (role) { "coach" -> "Coach"; "athlete" -> "Athlete"; else -> "" }

@Composable
fun MemberRegistrationSheet(
    repo: SocialRepository,
    requestedRole: String?,
    close: () -> Unit,
    saved: (String) -> Unit,
) {
    // The scope is tied to the sheet, so a save still running is cancelled when the sheet leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Null means the form specs have not loaded yet. SocialLoadThrough shows loading until they
    // arrive.
    var forms by remember { mutableStateOf<JsonObject?>(null) }
    // The role being filled in. It starts from the caller's request and is changed by the role
    // cards or the switch button.
    var role by remember { mutableStateOf(requestedRole) }
    // The role the server already has on record. It decides between "Save" and "Update" and
    // whether the switch offer is shown.
    var locked by remember { mutableStateOf<String?>(null) }
    // One map keyed by field key, shared by both roles. It is not cleared on a role switch, so
    // answers for keys the two forms share carry over.
    val answers = remember { mutableStateMapOf<String, Any?>() }
    val documents = remember { mutableStateListOf<JsonObject>() }
    var error by remember { mutableStateOf<String?>(null) }
    var working by remember { mutableStateOf(false) }
    var done by remember { mutableStateOf(false) }

    // Runs once per sheet. Forms load first, so a failure there leaves forms null and the load
    // error is shown in place of the form.
    LaunchedEffect(Unit) {
        try {
            forms = repo.call("/registration/forms").asJsonObject
            val data = repo.call("/me/registration").asJsonObject
            documents.addAll(data.list("documents"))
            // Prefill is applied before the saved answers, so a saved answer for the same key
            // overwrites it.
            data.obj("prefill").entrySet().forEach {
                val value = it.value.answer()
                if (value != null) answers[it.key] = value
            }
            val registration = data.obj("registration")
            locked = registration.str("role").ifBlank { null }
            registration.obj("answers").entrySet().forEach {
                val value = it.value.answer()
                if (value != null) answers[it.key] = value
            }
        } catch (exception: Exception) {
            // Cancellation is rethrown so that leaving the sheet ends the coroutine instead of
            // showing a message.
            if (exception is CancellationException) throw exception
            error = exception.message
        }
    }

    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = socialInk, onPrimary = Color.White,
            primaryContainer = socialAccent, onPrimaryContainer = socialInk,
            secondaryContainer = socialAccent, onSecondaryContainer = socialInk,
            background = socialPaper, surface = Color.White, onSurface = socialInk,
            onSurfaceVariant = socialMuted, surfaceTint = Color.White,
        ),
    ) {
     val currentRole = role
     // Null when no role is chosen or the loaded forms have no entry for it. Both cases fall
     // through to the role picker below.
     val spec = currentRole?.let { forms?.obj(it) }
     SocialSheet(
        title = if (done) "You're in." else spec?.str("title") ?: "How will you play?",
        onDismiss = { if (!working) close() },
    ) {
        // The load error is passed only while forms are missing. Once the form is showing, errors
        // appear inline above the save button.
        SocialLoadThrough(loading = forms == null, error = if (forms == null) error else null) {
        // The order matters. Success wins over the form, and the form needs both a role and its
        // spec, so anything else shows the role picker.
        when {
            done -> Column(
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Text(
                    "You're registered as ${roleLabel(currentRole).lowercase()}.",
                    fontWeight = FontWeight.Black,
                    style = MaterialTheme.typography.headlineSmall,
                )
                Text("Your details stay private and secure.", color = socialMuted)
                SocialButton("Continue", false) { close() }
            }
            currentRole != null && spec != null -> Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text(spec.str("intro"), color = socialMuted)
                spec.list("fields").forEach { field ->
                    RegistrationField(
                        spec = field,
                        value = answers[field.str("key")],
                        onChange = { answers[field.str("key")] = it },
                    )
                }
                // Documents are matched to a requirement by their "kind" equal to the
                // requirement's "key".
                spec.list("document_requirements").forEach { requirement ->
                    DocumentField(
                        repository = repo, spec = requirement,
                        uploaded = documents.firstOrNull { it.str("kind") == requirement.str("key") },
                        onUploaded = { upload -> documents.removeAll { it.str("kind") == requirement.str("key") }; documents.add(upload) },
                        onRemove = { documents.removeAll { it.str("kind") == requirement.str("key") } },
                    )
                }
                // Shown only when editing the role already on record. It offers to switch to the
                // other role and clears any stale error.
                if (locked == currentRole) Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("You're already registered as a ${roleLabel(currentRole).lowercase()}.", color = socialMuted)
                    SocialButton("Register as ${roleLabel(if (currentRole == "coach") "athlete" else "coach").lowercase()} instead", false) {
                        role = if (currentRole == "coach") "athlete" else "coach"
                        error = null
                    }
                }
                error?.let { SocialError(it) }
                // "Update" is shown when the current role matches the saved one. Otherwise "Save"
                // is shown.
                SocialButton(if (working) "Saving\u2026" else if (locked == currentRole) "Update" else "Save", working) {
                    scope.launch {
                        working = true; error = null
                        val answerObject = JsonObject()
                        // Converts the map back to JSON. Nulls are dropped, Booleans stay
                        // Booleans, lists keep only their String items, and any other value is
                        // sent as its string form.
                        answers.forEach { (key, value) ->
                            when (value) {
                                null -> Unit
                                is Boolean -> answerObject.addProperty(key, value)
                                is List<*> -> answerObject.add(key, JsonArray().apply { value.filterIsInstance<String>().forEach(::add) })
                                else -> answerObject.addProperty(key, value.toString())
                            }
                        }
                        try {
                            // Only role and answers are sent, because each document was already
                            // stored when it was picked.
                            repo.call("/me/registration", "POST", JsonObject().apply { addProperty("role", currentRole); add("answers", answerObject) })
                            // Runs only if send returned without throwing. Updating locked first
                            // keeps the sheet consistent with the server before the success view
                            // and the caller's callback.
                            locked = currentRole
                            done = true
                            saved(currentRole)
                        } catch (exception: Exception) {
                            if (exception is CancellationException) throw exception
                            error = exception.message
                        } finally {
                            // Clears the busy flag on both success and failure, so the button and
                            // dismissal work again after an error.
                            working = false
                        }
                    }
                }
            }
            else -> Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Pick the role that fits how you play. You don't have to pick now.", color = socialMuted)
                RoleCard(Icons.Outlined.Sports, "I play", "Register as an athlete\u2009to book and play.") { role = "athlete" }
                RoleCard(Icons.Outlined.SportsMma, "I coach", "Register as a coach\u2009to run coaching.") { role = "coach" }
                SocialButton("Maybe later", false, close)
            }
        }
        }
    }
    }
}

/**
 * Makes the whole card the click target, so tapping anywhere on it picks that role.
 */
@Composable
private fun RoleCard(icon: ImageVector, title: String, body: String, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        border = BorderStroke(1.dp, Color(0xFFD9DEDB)),
        color = Color.White,
    ) {
        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Icon(icon, null, Modifier.size(30.dp), tint = indiaSaffron)
            Text(title, fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Text(body, color = socialMuted, fontSize = 13.sp, lineHeight = 19.sp)
            Text("Start →", fontWeight = FontWeight.Black, fontSize = 13.sp)
        }
    }
}

/**
 * Draws one form field from its spec and reports every change through onChange. The value is a
 * String, List or Boolean, depending on the type.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
private fun RegistrationField(spec: JsonObject, value: Any?, onChange: (Any?) -> Unit) {
    val required = spec.flag("required")
    // Required fields get " *" after the label, except checkboxes, whose row shows the plain
    // label.
    val label = spec.str("label") + if (required && spec.str("type") != "checkbox") " *" else ""
    val help = spec.str("help").ifBlank { null }
    // A missing or non-array "options" gives an empty list, leaving select and multiselect with
    // nothing to choose.
    val options = spec.get("options")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
    // Values that are not a String, such as a list or Boolean, show as empty text.
    val text = value as? String ?: ""
    // A max_length of zero or less falls back to 200 characters. The limit applies only to the
    // free-text branch.
    val maximum = spec.num("max_length").takeIf { it > 0 } ?: 200
    when (spec.str("type")) {
        "select" -> {
            var open by remember { mutableStateOf(false) }
            // The read-only text field is the menu anchor. Picking an option stores its string and
            // closes the menu.
            ExposedDropdownMenuBox(expanded = open, onExpandedChange = { open = it }) {
                OutlinedTextField(
                    text, {}, Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
                    readOnly = true, label = { Text(label) }, placeholder = { Text("Select") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = open) },
                    supportingText = help?.let { { Text(it) } },
                )
                ExposedDropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                    options.forEach { option ->
                        DropdownMenuItem(text = { Text(option) }, onClick = { onChange(option); open = false })
                    }
                }
            }
        }
        "date" -> {
            var showPicker by remember { mutableStateOf(false) }
            OutlinedTextField(
                text, {}, Modifier.fillMaxWidth().clickable { showPicker = true }, readOnly = true,
                label = { Text(label) }, placeholder = { Text("YYYY-MM-DD") },
                trailingIcon = { IconButton(onClick = { showPicker = true }) { Icon(Icons.Default.DateRange, null) } },
            )
            if (showPicker) {
                // Only dates up to today are selectable; the picker starts from the value already picked.
                val todayEpoch = java.time.LocalDate.now().atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli()
                // A blank or malformed stored date fails to parse and gives null, so the picker
                // opens with nothing preselected.
                val initialEpoch = runCatching {
                    java.time.LocalDate.parse(text).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli()
                }.getOrNull()
                val pickerState = rememberDatePickerState(
                    initialSelectedDateMillis = initialEpoch,
                    initialDisplayMode = DisplayMode.Input,
                    selectableDates = object : SelectableDates {
                        override fun isSelectableDate(utcTimeMillis: Long) = utcTimeMillis <= todayEpoch
                    },
                )
                // Confirming with no date chosen just closes the dialog and keeps the old value. A
                // chosen date is stored as ISO text, for example "2001-05-09".
                DatePickerDialog(
                    onDismissRequest = { showPicker = false },
                    confirmButton = {
                        TextButton(onClick = {
                            pickerState.selectedDateMillis?.let { millis ->
                                onChange(
                                    java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneOffset.UTC)
                                        .toLocalDate().toString(),
                                )
                            }
                            showPicker = false
                        }) { Text("OK") }
                    },
                    dismissButton = { TextButton(onClick = { showPicker = false }) { Text("Cancel") } },
                ) { DatePicker(state = pickerState) }
            }
        }
        "multiselect" -> {
            // Anything that is not a list counts as no selection.
            val selected = value as? List<*> ?: emptyList<Any>()
            Column {
                Text(label, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                // Tapping a chip toggles its option. For example, ["A"] becomes ["A","B"] when B
                // is tapped, and back to ["A"] on a second tap.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { options.forEach { option -> FilterChip(selected.contains(option), { onChange(if (selected.contains(option)) selected - option else selected + option) }, { Text(option) }) } }
                help?.let { Text(it, color = socialMuted, fontSize = 11.sp) }
            }
        }
        "checkbox" -> Row(
            Modifier.fillMaxWidth().clickable { onChange(value != true) }, verticalAlignment = Alignment.Top,
        ) {
            Checkbox(value == true, { onChange(it) })
            Text(spec.str("label"), Modifier.padding(top = 12.dp), fontSize = 14.sp)
        }
        else -> {
            // Maps the spec type to a keyboard. Unknown types, including textarea, use the plain
            // text keyboard.
            val keyboard = when (spec.str("type")) {
                "email" -> KeyboardType.Email; "number" -> KeyboardType.Decimal; "tel" -> KeyboardType.Phone
                "url" -> KeyboardType.Uri; "pincode" -> KeyboardType.Number; else -> KeyboardType.Text
            }
            OutlinedTextField(
                text, { if (it.length <= maximum) onChange(it) }, Modifier.fillMaxWidth(), label = { Text(label) },
                placeholder = spec.str("placeholder").ifBlank { null }?.let { { Text(it) } }, supportingText = help?.let { { Text(it) } },
                keyboardOptions = KeyboardOptions(keyboardType = keyboard), singleLine = spec.str("type") != "textarea",
                minLines = if (spec.str("type") == "textarea") 3 else 1,
            )
        }
    }
}

/**
 * Handles one document requirement. It has its own busy flag and error, so uploads for different
 * requirements run and fail independently.
 */
@Composable
private fun DocumentField(
    repository: SocialRepository, spec: JsonObject, uploaded: JsonObject?,
    onUploaded: (JsonObject) -> Unit, onRemove: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    var working by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // A null uri means the user cancelled the chooser, and nothing happens.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let {
            scope.launch {
                working = true
                error = null
                try {
                    // The parent gets the server's JSON only after a successful upload. A failure
                    // shows its message under this field.
                    onUploaded(repository.uploadDocument(uri))
                } catch (exception: Exception) {
                    if (exception is CancellationException) throw exception
                    error = exception.message
                } finally {
                    working = false
                }
            }
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(spec.str("label") + if (spec.flag("required")) " *" else "", fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
        if (uploaded != null) Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.UploadFile, null, Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            // Size is shown in whole KB, rounded down but never below 1. For example, 500 bytes
            // shows as 1 KB and 2,600 bytes as 2 KB.
            Text("${uploaded.str("name")} · ${maxOf(1, uploaded.num("size") / 1024)} KB", Modifier.weight(1f), fontSize = 13.sp)
            // Remove deletes the stored document, then calls onRemove. A failure shows its message
            // under this field and keeps the document.
            TextButton(onClick = {
                scope.launch {
                    working = true
                    error = null
                    try {
                        repository.call("/me/registration/documents/${uploaded.num("id")}", "DELETE", social = false)
                        onRemove()
                    } catch (exception: Exception) {
                        if (exception is CancellationException) throw exception
                        error = exception.message
                    } finally {
                        working = false
                    }
                }
            }, enabled = !working) { Text("Remove") }
        } else OutlinedButton(
            onClick = { picker.launch(arrayOf("application/pdf", "image/jpeg", "image/png", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")) },
            enabled = !working,
        ) { Icon(Icons.Default.UploadFile, null); Spacer(Modifier.width(8.dp)); Text(if (working) "Uploading…" else "Choose file") }
        spec.str("help").ifBlank { null }?.let { Text(it, color = socialMuted, fontSize = 11.sp) }
        error?.let { SocialError(it) }
    }
}
