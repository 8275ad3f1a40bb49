// Part of the stub backend that stands in for the app's real server: the sports API under api/v1/.
package `in`.fenlavik.app.stub

import java.security.MessageDigest
import java.util.Base64

private const val V1 = "api/v1"

fun sha256Hex(text: String): String =
    MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

/** The token the app's Google sign-in stand-in makes for [email]. */
fun stubGoogleToken(email: String): String =
    "stub-google." + Base64.getUrlEncoder().withoutPadding().encodeToString(email.toByteArray()) + "." +
        sha256Hex("stub-google:$email")

fun Store.leaderboard(): List<User> =
    users.filter { !it.isAdmin }.sortedWith(compareByDescending<User> { it.xp }.thenBy { it.name })

fun Store.profile(user: User) =
    mapOf(
        "id" to user.id, "name" to user.name, "email" to user.email, "city" to user.city, "handle" to user.handle,
        "role" to memberRegistrations.firstOrNull { it.userId == user.id }?.role,
    )

/**
 * Google issues ID tokens as signed JWTs, with base64url JSON claims in the middle part and a
 * signature checked against Google's published keys. This stub accepts only the token that
 * stubGoogleToken makes: the email itself sits in the middle part, and the last part is the
 * SHA-256 hex of "stub-google:" plus that email. It checks no signature, issuer, audience or
 * expiry.
 */
private fun Store.verifiedEmail(token: String?): String {
    val fail = ApiError(401, "Google sign-in could not be verified.")
    val parts = token.orEmpty().split('.')
    if (parts.size != 3 || parts[0] != "stub-google") throw fail
    val email = runCatching { String(Base64.getUrlDecoder().decode(parts[1]), Charsets.UTF_8) }.getOrNull() ?: throw fail
    if (!email.contains('@') || parts[2] != sha256Hex("stub-google:$email")) throw fail
    return email
}

private fun Store.signUp(email: String): User {
    val local = email.substringBefore('@')
    val base = local.lowercase().filter { it.isLetterOrDigit() || it == '_' || it == '.' }.ifEmpty { "member" }
    var handle = base
    var n = 2
    while (userByHandle(handle) != null) handle = base + n++
    val user = User(id = nextId("user"), email = email, name = local.replaceFirstChar { it.uppercase() }, handle = handle)
    users += user
    return user
}

private fun Store.documentJson(doc: Document) = mapOf("id" to doc.id, "kind" to doc.kind, "name" to doc.name, "size" to doc.size)

fun sportsRoutes(): List<Route> = listOf(
    route("GET", "$V1/sports") { it.store.sports },
    route("GET", "$V1/competitions") { it.store.competitions },
    route("GET", "$V1/places") { it.store.places },
    route("GET", "$V1/coaches") { it.store.coaches },
    route("GET", "$V1/sponsorships") { it.store.sponsorships },
    route("GET", "$V1/challenges") { it.store.challenges },

    route("POST", "$V1/competitions/{id}/register") { call ->
        val user = call.requireUser("Sign in to register.")
        val store = call.store
        val id = call.id(notFound = "Competition not found.")
        val competition = store.competitions.firstOrNull { it.id == id }
            ?: throw ApiError(404, "Competition not found.")
        if (Registration(user.id, competition.id) in store.registrations) {
            throw ApiError(409, "You are already registered for this competition.")
        }
        if (competition.registeredCount >= competition.capacity) throw ApiError(409, "This competition is full.")
        store.registrations += Registration(user.id, competition.id)
        competition.registeredCount++
        mapOf("status" to "registered", "registered_count" to competition.registeredCount)
    },

    route("POST", "$V1/challenges/{id}/complete") { call ->
        val user = call.requireUser("Sign in to complete challenges.")
        val store = call.store
        val id = call.id(notFound = "Challenge not found.")
        val challenge = store.challenges.firstOrNull { it.id == id }
            ?: throw ApiError(404, "Challenge not found.")
        if (Completion(user.id, challenge.id) in store.completions) {
            mapOf("status" to "already_completed", "xp_earned" to 0)
        } else {
            store.completions += Completion(user.id, challenge.id)
            user.xp += challenge.xpReward
            mapOf("status" to "completed", "xp_earned" to challenge.xpReward)
        }
    },

    route("GET", "$V1/leaderboard") { call ->
        call.store.leaderboard().take(20).map { mapOf("id" to it.id, "name" to it.name, "city" to it.city, "xp" to it.xp) }
    },

    route("POST", "$V1/auth/google") { call ->
        val store = call.store
        val email = store.verifiedEmail(call.str("id_token"))
        val user = store.userByEmail(email) ?: store.signUp(email)
        val token = randomToken()
        store.sessions[token] = user.id
        mapOf("access_token" to token, "profile" to store.profile(user))
    },

    route("GET", "$V1/me") { call -> call.store.profile(call.requireUser()) },

    route("GET", "$V1/me/stats") { call ->
        val user = call.requireUser()
        val store = call.store
        val board = store.leaderboard()
        val rank = board.indexOfFirst { it.id == user.id }.let { if (it < 0) board.size + 1 else it + 1 }
        mapOf(
            "xp" to user.xp,
            "level" to user.xp / 100 + 1,
            "rank" to rank,
            "challenges_completed" to store.completions.count { it.userId == user.id },
            "competitions_registered" to store.registrations.count { it.userId == user.id },
            "achievements" to store.achievements.filter { it.userId == user.id }
                .map { mapOf("title" to it.title, "medal" to it.medal, "sport_slug" to it.sportSlug) },
        )
    },

    route("POST", "$V1/me/registration/documents") { call ->
        val user = call.requireUser()
        val store = call.store
        val part = call.filePart()
        if (part.bytes.size > 1024 * 1024) throw ApiError(413, "Documents must be 1 MB or smaller.")
        store.documents.removeIf { it.userId == user.id && it.kind == "identity_proof" }
        val doc = Document(
            store.nextId("document"), user.id, "identity_proof", part.filename?.ifBlank { null } ?: "document",
            part.bytes.size, part.contentType ?: "application/octet-stream",
        ).also { it.bytes = part.bytes }
        store.documents += doc
        store.documentJson(doc)
    },

    route("DELETE", "$V1/me/registration/documents/{id}") { call ->
        val user = call.requireUser()
        val id = call.id(notFound = "Document not found.")
        if (!call.store.documents.removeIf { it.userId == user.id && it.id == id }) throw ApiError(404, "Document not found.")
        mapOf("status" to "deleted")
    },
)

internal fun Store.documentsOf(userId: Int) = documents.filter { it.userId == userId }.map { documentJson(it) }
