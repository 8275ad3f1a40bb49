// Part of the stub backend that stands in for the app's real server: in-memory data and seed loading.
package `in`.fenlavik.app.stub

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import java.io.File
import java.time.Instant

internal val gson: Gson = GsonBuilder()
    .serializeNulls()
    .disableHtmlEscaping()
    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    .create()

data class User(
    var id: Int = 0, var email: String = "", var name: String = "", var handle: String = "",
    var city: String? = null, var sport: String = "", var xp: Int = 0,
    @SerializedName("private") var isPrivate: Boolean = false,
    var bio: String = "", var avatar: String = "", var cover: String = "", var level: String = "",
    var website: String = "", var demo: Boolean = false, var isAdmin: Boolean = false,
    var username: String? = null, var password: String? = null,
)

data class Sport(
    val slug: String = "", val name: String = "", val category: String = "", val tagline: String = "",
    val icon: String = "", val imageUrl: String = "", val introduction: String = "", val rules: String = "",
    val scoring: String = "", val equipment: String = "", val techniques: String = "",
    val beginnerGuide: String = "", val videoUrl: String? = null,
)

data class Competition(
    val id: Int = 0, val title: String = "", val sportSlug: String = "", val level: String = "",
    val city: String = "", val venue: String = "", val startsOn: String = "", val capacity: Int = 0,
    var registeredCount: Int = 0, val description: String = "", var result: String? = null,
)

data class Place(
    val id: Int = 0, val name: String = "", val kind: String = "", val sportSlug: String = "",
    val city: String = "", val address: String = "",
)

data class Coach(
    val id: Int = 0, val name: String = "", val sportSlug: String = "", val city: String = "",
    val specialty: String = "", val yearsExperience: Int = 0, val sessionMode: String = "", val bio: String = "",
    val contactUrl: String? = null, val verified: Boolean = false, val isDemo: Boolean = false,
)

data class Sponsorship(
    val id: Int = 0, val title: String = "", val organization: String = "", val sportSlug: String? = null,
    val city: String = "", val level: String = "", val supportType: String = "", val description: String = "",
    val eligibility: String = "", val applicationUrl: String? = null, val deadline: String? = null,
    val isDemo: Boolean = false,
)

data class Challenge(val id: Int = 0, val title: String = "", val description: String = "", val xpReward: Int = 0)
data class Achievement(val userId: Int = 0, val title: String = "", val medal: String? = null, val sportSlug: String? = null)
data class Registration(val userId: Int = 0, val competitionId: Int = 0)
data class Completion(val userId: Int = 0, val challengeId: Int = 0)

data class Media(
    val id: Int = 0, val ownerId: Int = 0, val file: String? = null, val contentType: String = "image/png",
    val kind: String = "image", var status: String = "ready", val alt: String = "", val posterId: Int? = null,
    val name: String = "",
) {
    @Transient var bytes: ByteArray? = null
}

data class Post(
    val id: Int = 0, val kind: String = "post", val authorId: Int = 0, var caption: String = "",
    var location: String = "", val mediaIds: MutableList<Int> = mutableListOf(), var commentsEnabled: Boolean = true,
    var highlight: Boolean = false, val createdAt: String = "", val viewers: MutableSet<Int> = linkedSetOf(),
)

data class Comment(
    val id: Int = 0, val postId: Int = 0, val authorId: Int = 0, val body: String = "",
    val parentId: Int? = null, val createdAt: String = "",
)

/** A like or a save: one per user and post. */
data class Mark(val userId: Int = 0, val postId: Int = 0)
data class Follow(val followerId: Int = 0, val followeeId: Int = 0)
data class FollowRequest(val id: Int = 0, val fromId: Int = 0, val toId: Int = 0, var read: Boolean = false, val createdAt: String = "")

data class Notification(
    val id: Int = 0, val userId: Int = 0, val type: String = "", val preview: String = "", var read: Boolean = false,
    val createdAt: String = "", val href: String = "", val promotion: JsonObject? = null,
)

data class Conversation(
    val id: Int = 0, val starterId: Int = 0, val otherId: Int = 0, var accepted: Boolean = false,
    val createdAt: String = "", var updatedAt: String = "",
)

data class Message(
    val id: Int = 0, val conversationId: Int = 0, val senderId: Int = 0, val content: String = "",
    val mediaUrl: String? = null, val mediaType: String? = null, val createdAt: String = "",
)

data class Report(
    val id: Int = 0, val reporterId: Int = 0, val postId: Int = 0, val reason: String = "", val details: String = "",
    var status: String = "open", var resolution: String? = null, var note: String = "", val preview: String = "",
    val title: String = "", val mediaUrl: String = "", val createdAt: String = "",
)

data class Relation(val userId: Int = 0, val personId: Int = 0, val kind: String = "")

data class Application(
    val id: Int = 0, val userId: Int? = null, val role: String = "", val location: String = "",
    val pitch: String = "", val links: JsonElement? = null, val createdAt: String = "",
)

data class MemberRegistration(val userId: Int = 0, val role: String = "", val answers: JsonObject = JsonObject())

data class Document(
    val id: Int = 0, val userId: Int = 0, val kind: String = "", val name: String = "", val size: Int = 0,
    val contentType: String = "application/octet-stream",
) {
    @Transient var bytes: ByteArray? = null
}

class Store(seedJson: String, val mediaDir: File = File("stubs/backend/media")) {
    val lock = Any()
    private val root = JsonParser.parseString(seedJson).asJsonObject
    private fun <T> load(key: String, type: Class<T>): MutableList<T> =
        root.getAsJsonArray(key)?.map { gson.fromJson(it, type) }?.toMutableList() ?: mutableListOf()

    var clock: Instant = Instant.parse(root.get("clock")?.asString ?: "2026-12-17T14:30:00Z")
    val users = load("users", User::class.java)
    val sports = load("sports", Sport::class.java)
    val competitions = load("competitions", Competition::class.java)
    val places = load("places", Place::class.java)
    val coaches = load("coaches", Coach::class.java)
    val sponsorships = load("sponsorships", Sponsorship::class.java)
    val challenges = load("challenges", Challenge::class.java)
    val achievements = load("achievements", Achievement::class.java)
    val registrations = load("registrations", Registration::class.java)
    val completions = load("completions", Completion::class.java)
    val media = load("media", Media::class.java)
    val posts = load("posts", Post::class.java)
    val comments = load("comments", Comment::class.java)
    val likes = load("likes", Mark::class.java).toMutableSet()
    val saves = load("saves", Mark::class.java).toMutableSet()
    val follows = load("follows", Follow::class.java).toMutableSet()
    val requests = load("requests", FollowRequest::class.java)
    val notifications = load("notifications", Notification::class.java)
    val conversations = load("conversations", Conversation::class.java)
    val messages = load("messages", Message::class.java)
    val reports = load("reports", Report::class.java)
    val relations = load("relations", Relation::class.java).toMutableSet()
    val applications = load("applications", Application::class.java)
    val memberRegistrations = load("member_registrations", MemberRegistration::class.java)
    val documents = load("documents", Document::class.java)

    /** Access tokens and cookie session ids share one map: id -> user id. */
    val sessions = mutableMapOf<String, Int>()

    private val lastIds = mutableMapOf(
        "user" to users.maxId { it.id }, "media" to media.maxId { it.id }, "post" to posts.maxId { it.id },
        "comment" to comments.maxId { it.id }, "request" to requests.maxId { it.id },
        "notification" to notifications.maxId { it.id }, "conversation" to conversations.maxId { it.id },
        "message" to messages.maxId { it.id }, "report" to reports.maxId { it.id },
        "application" to applications.maxId { it.id }, "document" to documents.maxId { it.id },
    )

    private fun <T> List<T>.maxId(id: (T) -> Int) = maxOfOrNull(id) ?: 0

    /** Ids are never reused, even after the newest item is deleted. */
    fun nextId(kind: String): Int = (lastIds.getValue(kind) + 1).also { lastIds[kind] = it }

    /** A fixed-ish clock: every timestamp handed out is one second after the previous one. */
    fun now(): String {
        clock = clock.plusSeconds(1)
        return clock.toString()
    }

    fun user(id: Int?) = users.firstOrNull { it.id == id }
    fun userByHandle(handle: String?) = users.firstOrNull { it.handle.equals(handle?.removePrefix("@"), ignoreCase = true) }
    fun userByEmail(email: String) = users.firstOrNull { it.email.equals(email, ignoreCase = true) }
    fun post(id: Int?) = posts.firstOrNull { it.id == id }
    fun mediaItem(id: Int?) = media.firstOrNull { it.id == id }
    fun follows(followerId: Int?, followeeId: Int) = Follow(followerId ?: -1, followeeId) in follows
    fun mediaUrl(id: Int) = "/backend-api/api/v1/social/media/$id/file"

    fun mediaBytes(item: Media): ByteArray? =
        item.bytes ?: item.file?.let { File(mediaDir, it) }?.takeIf { it.isFile }?.readBytes()

    fun notify(userId: Int, type: String, preview: String, href: String) {
        notifications += Notification(nextId("notification"), userId, type, preview, false, now(), href)
    }

    fun deletePost(id: Int) {
        posts.removeIf { it.id == id }
        comments.removeIf { it.postId == id }
        likes.removeIf { it.postId == id }
        saves.removeIf { it.postId == id }
    }

    /** Removes a user and everything that points at them, so no JSON refers to a missing person. */
    fun deleteUser(id: Int) {
        posts.filter { it.authorId == id }.forEach { deletePost(it.id) }
        users.removeIf { it.id == id }
        sessions.values.removeIf { it == id }
        comments.removeIf { it.authorId == id }
        likes.removeIf { it.userId == id }
        saves.removeIf { it.userId == id }
        follows.removeIf { it.followerId == id || it.followeeId == id }
        requests.removeIf { it.fromId == id || it.toId == id }
        notifications.removeIf { it.userId == id }
        val gone = conversations.filter { it.starterId == id || it.otherId == id }.map { it.id }.toSet()
        conversations.removeIf { it.id in gone }
        messages.removeIf { it.conversationId in gone }
        relations.removeIf { it.userId == id || it.personId == id }
        registrations.removeIf { it.userId == id }
        completions.removeIf { it.userId == id }
        achievements.removeIf { it.userId == id }
        memberRegistrations.removeIf { it.userId == id }
        documents.removeIf { it.userId == id }
        posts.forEach { it.viewers.remove(id) }
    }
}
