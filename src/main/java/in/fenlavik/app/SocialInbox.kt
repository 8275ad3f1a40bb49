/*
 * Builds the signed-in social screens: an activity inbox, direct messages, an admin moderation
 * queue, an admin sign-in form and a recruitment application form. Each screen keeps its lists in
 * Compose state and fetches them through SocialRepository.call, which returns JSON that objects,
 * obj, str, num and flag read. The inbox and messages screens poll in a loop while a user is
 * present, and the loop restarts whenever its keys change. Button actions run in the screen's
 * coroutine scope and update local state only after the server call returns, and failures are
 * shown through SocialError.
 */
package `in`.fenlavik.app

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

@Composable
fun SocialNotifications(repo: SocialRepository, me: JsonObject?, auth: () -> Unit, navigate: (String) -> Unit) {
    val scope = rememberCoroutineScope(); var notifications by remember { mutableStateOf(listOf<JsonObject>()) }
    var requests by remember { mutableStateOf(listOf<JsonObject>()) }; var error by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(true) }
    // Polls both lists every 20 seconds for as long as this effect runs with a non-null me; a new
    // me value cancels the loop and starts a fresh one. CancellationException is rethrown so
    // leaving the screen stops the loop instead of storing the cancellation as an error. loading
    // becomes false after the first attempt, whether it worked or not, so the empty-state card
    // cannot appear before the first answer.
    LaunchedEffect(me) { while (me != null) { try { notifications = repo.call("/notifications").objects(); requests = repo.call("/requests").objects(); error = null } catch (e: Exception) { if (e is CancellationException) throw e; error = e.message } finally { loading = false }; delay(20_000) } }
    if (me == null) { Column(Modifier.padding(20.dp)) { SocialEmpty("Your team is one sign-in away", "Sign in to see follow requests, mentions and conversations."); Button(auth) { Text("Sign in") } } } else LazyColumn(
        contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Both read calls run inside one runCatching, so if the first call fails the second is
        // skipped and nothing is reported. The shown lists are not changed here, and the next poll
        // brings back the server's state.
        item { Row(verticalAlignment = Alignment.CenterVertically) { Column(Modifier.weight(1f)) { Text("ACTIVITY", color = socialAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp); Text("Inbox at a glance.", fontSize = 31.sp, fontWeight = FontWeight.ExtraBold) }; TextButton({ scope.launch { runCatching { repo.call("/notifications/read", "POST"); repo.call("/requests/read", "POST") } } }) { Text("Mark all read") } }; error?.let { SocialError(it) } }
        // An accepted or declined request is dropped from the local list by id only after its POST
        // returns, so the card stays visible while the call is in flight.
        items(requests, key = { "request${it.num("id")}" }) { item ->
            Card { Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { SocialHeadline("Follow request", item); Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) { Button({ scope.launch { repo.call("/requests/${item.num("id")}/accept", "POST"); requests = requests.filterNot { it.num("id") == item.num("id") } } }) { Text("Accept") }; OutlinedButton({ scope.launch { repo.call("/requests/${item.num("id")}/decline", "POST"); requests = requests.filterNot { it.num("id") == item.num("id") } } }) { Text("Decline") } } } }
        }
        items(notifications, key = { "notice${it.num("id")}" }) { item ->
            val meta = item.obj("metadata");
            // Navigation is attached with invokeOnCompletion, so it waits for the mark-read call
            // to finish. Because runCatching absorbs a failed call, the user still navigates when
            // marking as read fails. A blank href gives a null route, and then nothing happens
            // after the read call. The label reads "Conversation" unless the promotion has an
            // image, and the body text falls back from the promotion body to the preview and then
            // to the type.
            Card(Modifier.clickable { val promote = item.str("type").startsWith("promotion_"); val href = (meta.obj("promotion").str("destination_href").takeIf { promote } ?: meta.str("href")); val route = href.takeIf { it.isNotBlank() }?.let(::socialRoute); scope.launch { runCatching { repo.call("/notifications/read", "POST", JsonObject().apply { addProperty("ids", "[${item.num("id")}]") }.toString()) } }.invokeOnCompletion { route?.let(navigate) } }) { Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) { val promotion = meta.obj("promotion"); if (promotion.str("image_url").isNotBlank()) SocialImage(promotion.str("image_url"), Modifier.fillMaxWidth().height(120.dp)); Text(if (promotion.str("image_url").isBlank()) "Conversation" else promotion.str("kind").replace('_', ' '), color = socialAccent, fontSize = 10.sp, fontWeight = FontWeight.Bold); Text(promotion.str("title").ifBlank { "New activity" }, fontWeight = FontWeight.Black); Text(promotion.str("body").ifBlank { item.str("preview").ifBlank { item.str("type").replace('_', ' ') } }, color = socialMuted, fontSize = 12.sp); if (promotion.str("cta_label").isNotBlank()) Text(promotion.str("cta_label"), color = socialAccent, fontWeight = FontWeight.Bold, fontSize = 12.sp) } }
        }
        // The empty state needs a finished first load, both lists empty and no error, so a failed
        // fetch shows the error and not "Nothing new yet".
        if (!loading && notifications.isEmpty() && requests.isEmpty() && error == null) item { SocialEmpty("Nothing new yet", "Follow requests and mentions will appear here.") }
    }
}

/**
 * Maps a web href to an in-app route. For example, "/social/u/asha/" loses the prefix to give
 * "/u/asha/", is trimmed to "u/asha" and becomes "profile/asha". A bare "/social" trims to "" and
 * becomes "feed". Any other path, such as "/social/posts/12", is returned as "posts/12".
 */
fun socialRoute(href: String) = href.removePrefix("/social").trim('/').let { if (it.startsWith("u/")) "profile/${it.substringAfter('/')}" else it.ifBlank { "feed" } }

@Composable
fun SocialMessages(repo: SocialRepository, me: JsonObject?, id: String, open: (Int) -> Unit, auth: () -> Unit, onProfile: (String) -> Unit) {
    val scope = rememberCoroutineScope(); var conversations by remember { mutableStateOf(listOf<JsonObject>()) }
    // Keyed on id, so the thread, the draft text and any attached media reset when another
    // conversation opens. mediaStatus and error are not keyed and carry over.
    var messages by remember(id) { mutableStateOf(listOf<JsonObject>()) }
    var text by remember(id) { mutableStateOf("") }; var media by remember(id) { mutableStateOf<JsonObject?>(null) }; var mediaStatus by remember { mutableStateOf("") }; var error by remember { mutableStateOf<String?>(null) }
    var mediaSending by remember { mutableStateOf(false) }
    // Merges each poll with the history already held. Only messages with an id below the first
    // fetched id are kept, then the fresh page is appended and duplicates are removed by id. For
    // example, if ids 1–60 are held after loading older messages and the poll returns 11–60, the
    // result is 1–10 followed by the fresh 11–60. An empty poll result clears the thread.
    LaunchedEffect(id, me) { while (me != null) { try { conversations = repo.call("/conversations").objects(); if (id.isNotBlank()) messages = repo.call("/conversations/$id/messages").objects().let { fresh -> if (fresh.isEmpty()) emptyList() else messages.filter { it.num("id") < fresh.first().num("id") }.plus(fresh).distinctBy { it.num("id") } } } catch (e: Exception) { if (e is CancellationException) throw e; error = e.message }; delay(5_000) } }
    // The picked file is uploaded first and only attached; it is sent with the next message.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { selected -> if (selected != null) scope.launch { mediaSending = true; mediaStatus = "Uploading media…"; runCatching { repo.upload(selected) { mediaStatus = it } }.onSuccess { media = it; mediaStatus = ""; error = null }.onFailure { mediaStatus = ""; error = it.message }; mediaSending = false } }
    // The polling effect and the picker launcher are set up above this early return, so they are
    // created on every path, including the signed-out one.
    if (me == null) { Column(Modifier.padding(20.dp)) { SocialEmpty("Find your next teammate.", "Sign in to send messages."); Button(auth) { Text("Sign in") } }; return }
    // A blank id means no conversation is selected, so the conversation list is shown and the
    // function returns before the thread layout.
    if (id.isBlank()) {
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item { Text("MESSAGES", color = socialAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp); Text("Your conversations", fontSize = 30.sp, fontWeight = FontWeight.ExtraBold); error?.let { SocialError(it) } }
            items(conversations, { it.num("id") }) { conversation -> val person = conversation.obj("person"); Card(Modifier.clickable { open(conversation.num("id")) }) { Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) { SocialAvatar(person, repo); Column(Modifier.weight(1f)) { Text(person.str("name"), fontWeight = FontWeight.Bold); Text(conversation.str("last_preview").ifBlank { "Shared media" }, color = socialMuted, fontSize = 12.sp, maxLines = 1) } } } }
            if (conversations.isEmpty()) item { SocialEmpty("No conversations yet", "Start one from a teammate's profile.") }
        }; return
    }
    // Ids are compared as strings because the route id is a String. Until the first poll fills
    // conversations, this is null and the header and accept controls are hidden.
    val conversation = conversations.firstOrNull { it.num("id").toString() == id }
    Column(Modifier.fillMaxSize().imePadding().padding(horizontal = 16.dp)) {
        if (conversation != null) {
            Row(Modifier.fillMaxWidth().clickable { onProfile(conversation.obj("person").str("handle")) }.padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) { val p = conversation.obj("person"); SocialAvatar(p, repo); Spacer(Modifier.width(10.dp)); Text(p.str("name"), fontWeight = FontWeight.Bold) }
            // Only the receiving side of an unaccepted conversation gets an Accept button, and the
            // sender sees a waiting hint. After a successful accept, the thread is reloaded at
            // once instead of waiting up to 5 seconds for the next poll.
            if (!conversation.flag("accepted")) { if (conversation.flag("incoming")) Button({ scope.launch { runCatching { repo.call("/conversations/$id/accept", "POST") }.onSuccess { messages = repo.call("/conversations/$id/messages").objects() }.onFailure { error = it.message } } }) { Text("Accept") } else Text("Send one introduction, then wait for acceptance.", color = socialMuted, fontSize = 11.sp) }
        }
        error?.let { SocialError(it) }
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Shown once at least 50 messages are held. It asks for the page before the id of the
            // first message held, and prepends only the messages whose ids are not already in the
            // list. For example, with ids 51–100 held, the request uses before=51.
            if (messages.size >= 50) item { androidx.compose.material3.TextButton({ scope.launch { runCatching { repo.call("/conversations/$id/messages?before=${messages.first().num("id")}").objects() }.onSuccess { messages = it.filter { item -> messages.none { current -> current.num("id") == item.num("id") } } + messages }.onFailure { error = it.message } } }) { Text("Load older messages") } }
            // A message counts as the user's own when sender_id equals me's id, and this controls
            // both its alignment and its colour. Media is shown only when media_url exists and is
            // not JSON null. A "video" media_type gets a VideoView that starts playing as soon as
            // it is created, and any other type is drawn as an image. A message with media but no
            // text reads "Shared media".
            items(messages, { it.num("id") }) { message -> val own = message.num("sender_id") == me.num("id"); Row(horizontalArrangement = if (own) Arrangement.End else Arrangement.Start, modifier = Modifier.fillMaxWidth()) { Surface(color = if (own) socialAccent else MaterialTheme.colorScheme.surfaceVariant, shape = MaterialTheme.shapes.large) { Column(Modifier.fillMaxWidth(.78f).padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { if (message.hasValueSafe("media_url") && !message.get("media_url").isJsonNull) { if (message.str("media_type") == "video") AndroidView({ android.widget.VideoView(it).apply { setVideoURI(android.net.Uri.parse(repo.mediaUrl(message.str("media_url")))); setMediaController(android.widget.MediaController(it).also { controller -> controller.setAnchorView(this) }); start() } }, Modifier.fillMaxWidth().height(220.dp)) else SocialImage(repo.mediaUrl(message.str("media_url")), Modifier.fillMaxWidth().height(220.dp)) }; Text(message.str("content").ifBlank { if (message.hasValueSafe("media_url") && !message.get("media_url").isJsonNull) "Shared media" else "" }, color = if (own) socialInk else Color.Unspecified) } } } }
        }
        // Shows the upload progress text that the picker callback sets, and hides it when the
        // upload finishes.
        if (mediaStatus.isNotBlank()) Text(mediaStatus, fontSize = 11.sp)
        // Removing the attachment only clears local state; the uploaded file is not deleted.
        media?.let { Row { Text("Media attached", fontSize = 11.sp); androidx.compose.material3.TextButton({ media = null; mediaStatus = "" }) { Text("Remove") } } }
        // Edits longer than 4000 characters are rejected, so the previous text stays. Send takes a
        // snapshot of the media and the trimmed text before the call, and returns early when both
        // are empty. Attached media sends its url with media_type, which defaults to "image" when
        // blank. The returned message is appended at once, and the next poll's merge replaces it
        // by id. Both buttons are disabled while an upload is running.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) { IconButton({ picker.launch(arrayOf("image/*", "video/*")) }, enabled = !mediaSending) { Text("↥", fontSize = 20.sp) }; OutlinedTextField(text, { if (it.length <= 4000) text = it }, Modifier.weight(1f), label = { Text("Message") }, maxLines = 4); IconButton({ scope.launch { val currentMedia = media; val content = text.trim(); if (content.isBlank() && currentMedia == null) return@launch; runCatching { val sent = repo.call("/conversations/$id/messages", "POST", JSONObject().put("content", content).apply { currentMedia?.let { put("media_url", it.str("url")); put("media_type", it.str("media_type").ifBlank { "image" }) } }.toString()); messages = messages + sent.asJsonObject.obj("message"); text = ""; media = null; error = null }.onFailure { error = it.message } } }, enabled = !mediaSending && (text.isNotBlank() || media != null)) { Text("➤") } }
    }
}

@Composable fun SocialModeration(repo: SocialRepository, me: JsonObject?) {
    // pending holds the report id and action waiting for confirmation; a non-null value opens the
    // dialog below.
    val scope = rememberCoroutineScope(); var reports by remember { mutableStateOf(listOf<JsonObject>()) }; var error by remember { mutableStateOf<String?>(null) }; var pending by remember { mutableStateOf<Pair<Int,String>?>(null) }
    // Reports load once for each me value; unlike the inbox there is no polling, so new reports
    // appear only when this screen is entered again.
    LaunchedEffect(me) { if (me?.flag("is_admin") == true) try { reports = repo.call("/admin/reports").objects() } catch (e: Exception) { if (e is CancellationException) throw e; error = e.message } }
    // Non-admins return here before any list is drawn; the load above skips itself for them too.
    if (me?.flag("is_admin") != true) { SocialEmpty("Admin access required", "Use Admin sign in from the More menu."); return }
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { Text("ADMIN", color = socialAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp); Text("Moderation", fontSize = 30.sp, fontWeight = FontWeight.ExtraBold); error?.let { SocialError(it) } }
        // The preview falls back from preview to title, then url, then the target id as text, and
        // is cut to 180 characters. Action buttons appear only while status is "open", and each
        // button only sets pending, so no action runs without the dialog's confirmation.
        items(reports, { it.num("id") }) { report -> val target = report.obj("target"); val preview = target.str("preview").ifBlank { target.str("title") }.ifBlank { target.str("url").ifBlank { target.num("id").toString() } }; Card { Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { Text(target.str("type").replace('_', ' '), color = socialAccent, fontSize = 10.sp, fontWeight = FontWeight.Bold); Text(preview.take(180), fontWeight = FontWeight.Bold); val media = target.str("media_url"); if (media.isNotBlank()) SocialImage(media, Modifier.fillMaxWidth().height(120.dp)); Text("Reason: ${report.str("reason")} · ${report.str("reporter_name")}", color = socialMuted, fontSize = 11.sp); if (report.str("details").isNotBlank()) Text(report.str("details"), color = socialMuted, fontSize = 11.sp); if (report.str("status") == "open") Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) { Button({ pending = report.num("id") to "remove" }) { Text("Remove") }; OutlinedButton({ pending = report.num("id") to "dismiss" }) { Text("Dismiss") }; OutlinedButton({ pending = report.num("id") to "warn" }) { Text("Warn") }; OutlinedButton({ pending = report.num("id") to "suspend_7d" }) { Text("Suspend") } } else Text(report.str("status") + " · " + report.str("resolution"), color = socialMuted, fontSize = 11.sp) } } }
        if (reports.isEmpty()) item { SocialEmpty("No reports", "Reported posts and messages will appear here.") }
    }
    // On success the matching report keeps its fields and gets status "actioned" locally, so its
    // buttons disappear without a reload. pending is cleared after the call whether or not it
    // succeeds, and any failure is shown through error.
    pending?.let { (reportId, action) -> AlertDialog({ pending = null }, confirmButton = { TextButton({ scope.launch { runCatching { repo.call("/admin/reports/$reportId/action", "POST", JSONObject().put("action", action).put("note", "").toString()) }.onSuccess { reports = reports.map { report -> if (report.num("id") == reportId) report.deepCopy().apply { addProperty("status", "actioned") } else report } }.onFailure { error = it.message }; pending = null } }) { Text("Confirm") } }, dismissButton = { TextButton({ pending = null }) { Text("Cancel") } }, title = { Text("Confirm moderation action") }, text = { Text("Apply ${action.replace('_', ' ')} to report #$reportId? This action is recorded in the audit log.") }) }
}

@Composable fun SocialAdminLogin(repo: SocialRepository, success: () -> Unit) {
    val scope = rememberCoroutineScope(); var username by remember { mutableStateOf("") }; var password by remember { mutableStateOf("") }; var error by remember { mutableStateOf<String?>(null) }; var busy by remember { mutableStateOf(false) }
    // The username is trimmed but the password is sent exactly as typed. success runs only after
    // both the login POST and the following session fetch succeed. The also block resets busy
    // after success and after failure, so the button becomes usable again.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) { Text("Team access.", fontSize = 30.sp); Text("Sign in with your administrator account.", color = socialMuted); OutlinedTextField(username, { username = it }, Modifier.fillMaxWidth(), label = { Text("Username") }); OutlinedTextField(password, { password = it }, Modifier.fillMaxWidth(), label = { Text("Password") }, visualTransformation = PasswordVisualTransformation()); error?.let { SocialError(it) }; Button({ scope.launch { busy = true; error = null; runCatching { repo.call("/admin/auth/login", "POST", JSONObject().put("username", username.trim()).put("password", password).toString()); repo.call("/auth/session"); success() }.onFailure { error = it.message }.also { busy = false } } }, enabled = !busy) { Text(if (busy) "Signing in…" else "Sign in to admin") } }
}

@Composable fun AndroidCareers(repo: SocialRepository) {
    // Each field has its own character limit in the form below, and submitted replaces the form
    // with a confirmation.
    val scope = rememberCoroutineScope(); var role by remember { mutableStateOf("") }; var location by remember { mutableStateOf("") }; var pitch by remember { mutableStateOf("") }; var links by remember { mutableStateOf("") }; var error by remember { mutableStateOf<String?>(null) }; var submitted by remember { mutableStateOf(false) }; var busy by remember { mutableStateOf(false) }
    // Input past each limit (150, 255, 500 and 4000 characters) is cut off with take instead of
    // being rejected. Fields are trimmed only when sent, and nothing checks for empty answers
    // before the POST. submitted is set only after the server accepts the application.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) { Text("BUILD THE NEXT CHAPTER.", fontSize = 30.sp, fontWeight = FontWeight.Black); Text("Marketing Executive", fontSize = 23.sp); Text("Help more people discover sport. Plan social campaigns, create sports stories, connect with clubs and colleges, and track campaign performance."); Text("Bring clear writing, creative ideas, social media knowledge and an interest in Indian sport."); Text("Location, employment type and compensation: to be discussed.", color = socialMuted, fontSize = 12.sp); if (submitted) Text("Application received. Thank you for your interest!") else { OutlinedTextField(role, { role = it.take(150) }, label = { Text("Role applying for") }, modifier = Modifier.fillMaxWidth()); OutlinedTextField(location, { location = it.take(255) }, label = { Text("Preferred location") }, modifier = Modifier.fillMaxWidth()); OutlinedTextField(pitch, { pitch = it.take(500) }, label = { Text("Why should we hire you?") }, modifier = Modifier.fillMaxWidth()); OutlinedTextField(links, { links = it.take(4_000) }, label = { Text("Instagram / portfolio / LinkedIn links") }, modifier = Modifier.fillMaxWidth(), minLines = 3); Text("Your details are shared with the Playfield Link admin team for recruitment review.", color = socialMuted, fontSize = 11.sp); error?.let { SocialError(it) }; Button({ scope.launch { busy = true; error = null; runCatching { repo.call("/recruitment/applications", "POST", JSONObject().put("role", role.trim()).put("location", location.trim()).put("pitch", pitch.trim()).put("links", links.trim()).toString()); submitted = true }.onFailure { error = it.message }.also { busy = false } } }, enabled = !busy) { Text(if (busy) "Submitting…" else "Send application") } } }
}
