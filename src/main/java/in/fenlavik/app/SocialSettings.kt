package `in`.fenlavik.app

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Account settings: profile, member registration, connection, muted and blocked people, the data
 * export, account deletion (typed confirmation) and sign-out. Signed out, only sign-in and the
 * connection settings are offered.
 */
@Composable
fun SocialSettings(
    repo: SocialRepository,
    me: JsonObject?,
    onAuth: () -> Unit,
    onEditProfile: () -> Unit,
    onSignedOut: () -> Unit,
    onConnection: () -> Unit,
    registeredRole: String,
    onRegister: (String) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val notice = remember { mutableStateOf<String?>(null) }
    val relations = remember { mutableStateOf(listOf<JsonObject>()) }
    val deleting = remember { mutableStateOf(false) }
    val confirmation = remember { mutableStateOf("") }
    val exporter = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        uri?.let {
            scope.launch {
                error.value = null
                exportData(repo, context, it, error)
                if (error.value == null) notice.value = "Your data was saved."
            }
        }
    }
    LaunchedEffect(me) {
        if (me != null) try {
            relations.value = repo.call("/relations").objects()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            error.value = e.message
        }
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Settings", color = socialInk, fontSize = 30.sp, fontWeight = FontWeight.Black)
        if (me == null) {
            SocialEmpty("Your account lives here", "Sign in to edit your profile, register as a member or manage your data.")
            Button(onAuth) { Text("Sign in") }
            OutlinedButton(onConnection) { Text("Connection settings") }
            return@Column
        }
        Heading("PROFILE")
        OutlinedButton(onEditProfile) { Text("Edit profile") }
        Heading("MEMBER REGISTRATION")
        Text(if (registeredRole.isBlank()) "Not registered yet." else "Registered as ${roleLabel(registeredRole).lowercase()}.", color = socialMuted)
        OutlinedButton({ onRegister(registeredRole.ifBlank { "choose" }) }) { Text(if (registeredRole.isBlank()) "Register" else "Update registration") }
        Heading("CONNECTION")
        OutlinedButton(onConnection) { Text("Connection settings") }
        Heading("MUTED AND BLOCKED")
        if (relations.value.isEmpty()) Text("No one is muted or blocked.", color = socialMuted)
        relations.value.forEach { r ->
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("@${r.obj("person").str("handle")} · ${if (r.str("kind") == "block") "blocked" else "muted"}", Modifier.weight(1f))
                TextButton({ scope.launch { socialRelationDelete(repo, r, relations, error) } }) { Text("Remove") }
            }
        }
        Heading("YOUR DATA")
        OutlinedButton({ exporter.launch("bharat-khelo-setu-data.json") }) { Text("Export my data") }
        notice.value?.let { Text(it, color = socialInk) }
        error.value?.let { SocialError(it) }
        OutlinedButton({ error.value = null; confirmation.value = ""; deleting.value = true }) { Text("Delete account") }
        Button({ scope.launch { socialLogout(repo, busy, onSignedOut) } }, enabled = !busy.value) { Text("Sign out") }
    }
    if (deleting.value) {
        AlertDialog(
            { deleting.value = false },
            title = { Text("Delete your account?") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("Your profile, posts and messages are removed for good. Type DELETE to confirm.")
                    OutlinedTextField(confirmation.value, { confirmation.value = it }, singleLine = true, label = { Text("Confirmation") })
                    error.value?.let { SocialError(it) }
                }
            },
            confirmButton = {
                TextButton({ scope.launch { deleteAccount(repo, onSignedOut, busy, confirmation, deleting, error) } }, enabled = !busy.value) { Text("Delete") }
            },
            dismissButton = { TextButton({ deleting.value = false }) { Text("Cancel") } },
        )
    }
}

@Composable
private fun Heading(text: String) {
    Text(text, color = indiaSaffronDeep, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
}
