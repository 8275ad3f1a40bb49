// Part of the stub backend that stands in for the app's real server: accounts, people, inbox and registration.
package `in`.fenlavik.app.stub

import com.google.gson.JsonObject

data class FormField(
    val key: String, val label: String, val type: String, val required: Boolean = false,
    val options: List<String> = emptyList(), val help: String = "", val placeholder: String = "", val maxLength: Int = 200,
)

private val documentRequirements = listOf(
    mapOf("key" to "identity_proof", "label" to "Identity proof", "required" to true, "help" to "PDF, JPG or PNG up to 1 MB."),
)

fun Store.me(user: User) = person(user) + mapOf(
    "email" to user.email, "bio" to user.bio, "cover" to user.cover, "level" to user.level,
    "website" to user.website, "private" to user.isPrivate,
)

fun Store.formFields(role: String): List<FormField>? {
    val sportNames = sports.map { it.name }
    val terms = FormField("agree_terms", "Terms acceptance", "checkbox", true, help = "I agree to the terms and the privacy policy.")
    return when (role) {
        "athlete" -> listOf(
            FormField("full_name", "Full name", "text", true, placeholder = "As on your ID", maxLength = 120),
            FormField("date_of_birth", "Date of birth", "date", true, placeholder = "YYYY-MM-DD", maxLength = 10),
            FormField("sport", "Sport", "select", true, sportNames),
            FormField("level", "Level", "select", false, listOf("Beginner", "District", "State", "National")),
            terms,
        )
        "coach" -> listOf(
            FormField("full_name", "Full name", "text", true, placeholder = "As on your ID", maxLength = 120),
            FormField("phone", "Phone", "tel", true, placeholder = "+91", maxLength = 20),
            FormField("sport", "Sport", "select", true, sportNames),
            FormField("years_coaching", "Years coaching", "number", maxLength = 3),
            FormField("bio", "About your coaching", "textarea", maxLength = 1000),
            terms,
        )
        else -> null
    }
}

private fun Store.forms() = mapOf(
    "athlete" to mapOf(
        "title" to "Athlete registration", "intro" to "Tell us about your game so organisers can find you.",
        "fields" to formFields("athlete"), "document_requirements" to documentRequirements,
    ),
    "coach" to mapOf(
        "title" to "Coach registration", "intro" to "Share your coaching experience so athletes can reach you.",
        "fields" to formFields("coach"), "document_requirements" to documentRequirements,
    ),
)

private fun Store.registrationJson(userId: Int) =
    memberRegistrations.firstOrNull { it.userId == userId }?.let { mapOf("role" to it.role, "answers" to it.answers) }

private fun answered(field: FormField, answers: JsonObject): Boolean {
    val value = answers.get(field.key)?.takeIf { !it.isJsonNull } ?: return false
    return when {
        field.type == "checkbox" -> answers.bool(field.key) == true
        value.isJsonArray -> value.asJsonArray.size() > 0
        value.isJsonPrimitive -> value.asString.isNotBlank()
        else -> true
    }
}

private fun Call.saveRegistration(): Any {
    val user = requireUser()
    val role = str("role").orEmpty()
    val fields = store.formFields(role) ?: throw ApiError(400, "Choose athlete or coach.")
    val answers = body.get("answers")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    fields.firstOrNull { it.required && !answered(it, answers) }?.let { throw ApiError(422, "${it.label} is required.") }
    if (store.documents.none { it.userId == user.id && it.kind == "identity_proof" }) {
        throw ApiError(422, "Upload your identity proof.")
    }
    store.memberRegistrations.removeIf { it.userId == user.id }
    store.memberRegistrations += MemberRegistration(user.id, role, answers)
    return mapOf("registration" to store.registrationJson(user.id))
}

private fun Call.updateMe(): Any {
    val user = requireUser()
    val body = body
    body.str("name")?.let { if (it.isBlank()) throw ApiError(400, "Enter your name.") else user.name = it.trim() }
    body.str("bio")?.let { user.bio = it }
    if (body.has("city")) user.city = body.str("city")?.trim()?.ifEmpty { null }
    body.str("sport")?.let { user.sport = it }
    body.str("level")?.let { user.level = it }
    body.str("website")?.let { user.website = it.trim() }
    body.bool("private")?.let { user.isPrivate = it }
    body.str("avatar")?.let { user.avatar = it }
    body.str("cover")?.let { user.cover = it }
    return store.me(user)
}

private fun Call.export(): Any {
    val user = requireUser()
    return mapOf(
        "user" to store.me(user),
        "posts" to store.posts.filter { it.authorId == user.id }.map { store.postJson(it, user) },
        "comments" to store.comments.filter { it.authorId == user.id }.map { store.commentJson(it) },
        "messages" to store.messages.filter { it.senderId == user.id }.map { messageJson(it) },
        "following" to store.follows.filter { it.followerId == user.id }.mapNotNull { store.user(it.followeeId)?.handle },
        "registration" to store.registrationJson(user.id),
    )
}

private fun Call.profileUser(): User = store.userByHandle(param("handle")) ?: throw ApiError(404, "Profile not found.")

private fun Store.profileJson(user: User, viewer: User?) = person(user) + mapOf(
    "bio" to user.bio, "cover" to user.cover, "private" to user.isPrivate,
    "followers_count" to follows.count { it.followeeId == user.id },
    "following_count" to follows.count { it.followerId == user.id },
    "posts_count" to posts.count { it.authorId == user.id && it.kind == "post" },
    "is_self" to (viewer?.id == user.id), "is_following" to follows(viewer?.id, user.id),
    "requested" to requests.any { it.fromId == viewer?.id && it.toId == user.id },
    "visible" to (!user.isPrivate || viewer?.id == user.id || follows(viewer?.id, user.id)),
)

private fun Call.follow(): Any {
    val user = requireUser("Sign in to follow people.")
    val target = profileUser()
    if (target.id == user.id) throw ApiError(400, "You can't follow yourself.")
    if (store.follows(user.id, target.id)) return mapOf("status" to "following")
    if (target.isPrivate) {
        if (store.requests.none { it.fromId == user.id && it.toId == target.id }) {
            store.requests += FollowRequest(store.nextId("request"), user.id, target.id, false, store.now())
        }
        return mapOf("status" to "requested")
    }
    store.follows += Follow(user.id, target.id)
    store.notify(target.id, "follow", "${user.name} started following you.", "/social/u/${user.handle}/")
    return mapOf("status" to "following")
}

private fun Call.answerRequest(accept: Boolean): Any {
    val user = requireUser()
    val id = id(notFound = "Request not found.")
    val request = store.requests.firstOrNull { it.id == id && it.toId == user.id } ?: throw ApiError(404, "Request not found.")
    store.requests.remove(request)
    if (accept) store.follows += Follow(request.fromId, user.id)
    return mapOf("status" to if (accept) "accepted" else "declined")
}

fun messageJson(message: Message) = mapOf(
    "id" to message.id, "sender_id" to message.senderId, "content" to message.content,
    "media_url" to message.mediaUrl, "media_type" to message.mediaType, "created_at" to message.createdAt,
)

private fun Store.conversationJson(conversation: Conversation, viewer: User): Map<String, Any?> {
    val otherId = if (conversation.starterId == viewer.id) conversation.otherId else conversation.starterId
    val last = messages.filter { it.conversationId == conversation.id }.maxByOrNull { it.id }
    return mapOf(
        "id" to conversation.id, "person" to personOf(otherId),
        "last_preview" to (last?.content?.ifBlank { "Sent an attachment" } ?: ""),
        "accepted" to conversation.accepted, "incoming" to (conversation.starterId != viewer.id),
    )
}

private fun Call.conversation(user: User): Conversation {
    val id = id(notFound = "Conversation not found.")
    val conversation = store.conversations.firstOrNull { it.id == id } ?: throw ApiError(404, "Conversation not found.")
    if (user.id != conversation.starterId && user.id != conversation.otherId) {
        throw ApiError(403, "You are not part of this conversation.")
    }
    return conversation
}

private fun Call.sendMessage(): Any {
    val user = requireUser()
    val conversation = conversation(user)
    val content = str("content")?.trim().orEmpty()
    val mediaUrl = str("media_url")?.ifBlank { null }
    if (content.isEmpty() && mediaUrl == null) throw ApiError(400, "Write a message first.")
    if (!conversation.accepted) {
        // The starter gets one introduction; a reply from the other side accepts the conversation.
        if (user.id == conversation.starterId) {
            if (store.messages.any { it.conversationId == conversation.id && it.senderId == user.id }) {
                throw ApiError(409, "Wait for them to accept your first message.")
            }
        } else conversation.accepted = true
    }
    val message = Message(
        store.nextId("message"), conversation.id, user.id, content, mediaUrl,
        str("media_type")?.ifBlank { null } ?: mediaUrl?.let { "image" }, store.now(),
    )
    store.messages += message
    conversation.updatedAt = message.createdAt
    val otherId = if (user.id == conversation.starterId) conversation.otherId else conversation.starterId
    store.notify(otherId, "message", content.ifEmpty { "${user.name} sent an attachment." }, "/social/messages/${conversation.id}")
    return mapOf("message" to messageJson(message))
}

private fun Call.markNotificationsRead(): Any {
    val user = requireUser()
    val ids = body.ints("ids")
    store.notifications.filter { it.userId == user.id && (ids == null || it.id in ids) }.forEach { it.read = true }
    return mapOf("status" to "ok")
}

private fun Call.people(): Any {
    val q = query("q")?.removePrefix("@")
    val sport = query("sport")
    val city = query("city")
    return store.users.filter { user ->
        !user.isAdmin &&
            (q == null || user.name.contains(q, true) || user.handle.contains(q, true)) &&
            (sport == null || user.sport.equals(sport, true)) &&
            (city == null || user.city.orEmpty().equals(city, true))
    }.map { store.person(it) }
}

fun peopleRoutes(): List<Route> = listOf(
    route("GET", "$SOCIAL/me") { it.store.me(it.requireUser()) },
    route("GET", "$SOCIAL/auth/session") { it.store.me(it.requireUser()) },
    route("PATCH", "$SOCIAL/me") { it.updateMe() },
    route("DELETE", "$SOCIAL/me") { call ->
        val user = call.requireUser()
        if (call.str("confirmation") != "DELETE") throw ApiError(400, "Type DELETE to confirm.")
        call.store.deleteUser(user.id)
        mapOf("status" to "deleted")
    },
    route("GET", "$SOCIAL/export") { it.export() },
    route("POST", "$SOCIAL/logout") { call ->
        listOfNotNull(call.bearer, call.cookie).forEach { call.store.sessions.remove(it) }
        call.responseHeaders += "Set-Cookie" to "bk_social=; Max-Age=0; Path=/"
        mapOf("status" to "signed_out")
    },
    route("POST", "$SOCIAL/admin/auth/login") { call ->
        val admin = call.store.users.firstOrNull {
            it.isAdmin && it.username != null && it.username == call.str("username") && it.password == call.str("password")
        } ?: throw ApiError(401, "Invalid administrator credentials.")
        val session = randomToken()
        call.store.sessions[session] = admin.id
        call.responseHeaders += "Set-Cookie" to "bk_social=$session; Path=/; Max-Age=86400"
        call.store.me(admin)
    },
    route("GET", "$SOCIAL/profiles/{handle}") { it.store.profileJson(it.profileUser(), it.viewer) },
    route("POST", "$SOCIAL/profiles/{handle}/follow") { it.follow() },
    route("DELETE", "$SOCIAL/profiles/{handle}/follow") { call ->
        val user = call.requireUser()
        val target = call.profileUser()
        call.store.follows.remove(Follow(user.id, target.id))
        call.store.requests.removeIf { it.fromId == user.id && it.toId == target.id }
        mapOf("status" to "not_following")
    },
    route("GET", "$SOCIAL/profiles/{handle}/followers") { call ->
        val user = call.profileUser()
        call.store.follows.filter { it.followeeId == user.id }.map { call.store.personOf(it.followerId) }
    },
    route("GET", "$SOCIAL/profiles/{handle}/following") { call ->
        val user = call.profileUser()
        call.store.follows.filter { it.followerId == user.id }.map { call.store.personOf(it.followeeId) }
    },
    route("GET", "$SOCIAL/people") { it.people() },
    route("GET", "$SOCIAL/notifications") { call ->
        val user = call.requireUser()
        call.store.notifications.filter { it.userId == user.id }.sortedByDescending { it.id }.map { n ->
            val metadata = mapOf("href" to n.href) + (n.promotion?.let { mapOf("promotion" to it) } ?: emptyMap())
            mapOf("id" to n.id, "type" to n.type, "preview" to n.preview, "read" to n.read, "created_at" to n.createdAt, "metadata" to metadata)
        }
    },
    route("POST", "$SOCIAL/notifications/read") { it.markNotificationsRead() },
    route("PUT", "$SOCIAL/notifications/read") { it.markNotificationsRead() },
    route("GET", "$SOCIAL/requests") { call ->
        val user = call.requireUser()
        call.store.requests.filter { it.toId == user.id }.sortedByDescending { it.id }.map {
            mapOf("id" to it.id, "person" to call.store.personOf(it.fromId), "read" to it.read, "created_at" to it.createdAt)
        }
    },
    route("POST", "$SOCIAL/requests/read") { call ->
        val user = call.requireUser()
        call.store.requests.filter { it.toId == user.id }.forEach { it.read = true }
        mapOf("status" to "ok")
    },
    route("POST", "$SOCIAL/requests/{id}/accept") { it.answerRequest(accept = true) },
    route("PUT", "$SOCIAL/requests/{id}") { it.answerRequest(accept = true) },
    route("POST", "$SOCIAL/requests/{id}/decline") { it.answerRequest(accept = false) },
    route("GET", "$SOCIAL/conversations") { call ->
        val user = call.requireUser()
        call.store.conversations.filter { it.starterId == user.id || it.otherId == user.id }
            .sortedWith(compareByDescending<Conversation> { it.updatedAt }.thenByDescending { it.id })
            .map { call.store.conversationJson(it, user) }
    },
    route("POST", "$SOCIAL/conversations") { call ->
        val user = call.requireUser()
        val other = call.store.userByHandle(call.str("handle")) ?: throw ApiError(404, "Profile not found.")
        if (other.id == user.id) throw ApiError(400, "You can't message yourself.")
        val conversation = call.store.conversations.firstOrNull {
            (it.starterId == user.id && it.otherId == other.id) || (it.starterId == other.id && it.otherId == user.id)
        } ?: call.store.now().let { now ->
            Conversation(call.store.nextId("conversation"), user.id, other.id, false, now, now).also { call.store.conversations += it }
        }
        call.store.conversationJson(conversation, user)
    },
    route("GET", "$SOCIAL/conversations/{id}/messages") { call ->
        val conversation = call.conversation(call.requireUser())
        val before = call.query("before")?.toIntOrNull()
        call.store.messages.filter { it.conversationId == conversation.id && (before == null || it.id < before) }
            .sortedBy { it.id }.takeLast(50).map { messageJson(it) }
    },
    route("POST", "$SOCIAL/conversations/{id}/messages") { it.sendMessage() },
    route("POST", "$SOCIAL/conversations/{id}/accept") { call ->
        val user = call.requireUser()
        val conversation = call.conversation(user)
        if (conversation.otherId != user.id) throw ApiError(403, "Only the person you wrote to can accept.")
        conversation.accepted = true
        mapOf("status" to "accepted")
    },
    route("POST", "$SOCIAL/relations") { call ->
        val user = call.requireUser()
        val kind = call.str("kind")
        if (kind != "mute" && kind != "block") throw ApiError(400, "Choose mute or block.")
        val person = call.store.user(call.body.int("person_id")) ?: throw ApiError(404, "Profile not found.")
        if (person.id == user.id) throw ApiError(400, "You can't $kind yourself.")
        call.store.relations += Relation(user.id, person.id, kind)
        mapOf("person" to call.store.person(person), "kind" to kind)
    },
    route("GET", "$SOCIAL/relations") { call ->
        val user = call.requireUser()
        call.store.relations.filter { it.userId == user.id }.map { mapOf("person" to call.store.personOf(it.personId), "kind" to it.kind) }
    },
    route("DELETE", "$SOCIAL/relations/{personId}/{kind}") { call ->
        val user = call.requireUser()
        call.store.relations.remove(Relation(user.id, call.id("personId", "Profile not found."), call.param("kind")))
        mapOf("status" to "deleted")
    },
    route("GET", "$SOCIAL/registration/forms") { it.store.forms() },
    route("GET", "$SOCIAL/me/registration") { call ->
        val user = call.requireUser()
        mapOf(
            "registration" to call.store.registrationJson(user.id),
            "documents" to call.store.documentsOf(user.id),
            "prefill" to mapOf("full_name" to user.name, "email" to user.email),
        )
    },
    route("POST", "$SOCIAL/me/registration") { it.saveRegistration() },
    route("POST", "$SOCIAL/recruitment/applications") { call ->
        val pitch = call.str("pitch")?.trim().orEmpty()
        if (pitch.isEmpty()) throw ApiError(400, "Tell us why we should hire you.")
        val application = Application(
            call.store.nextId("application"), call.viewer?.id, call.str("role").orEmpty(), call.str("location").orEmpty(),
            pitch, call.body.get("links"), call.store.now(),
        )
        call.store.applications += application
        mapOf("id" to application.id, "status" to "received")
    },
)
