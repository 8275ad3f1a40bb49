// Part of the stub backend that stands in for the app's real server: posts, feed, stories, media and moderation.
package `in`.fenlavik.app.stub

import java.time.Instant

internal const val SOCIAL = "api/v1/social"
private const val PAGE = 5
private const val COMMENT_PAGE = 10
private val reportActions = setOf("remove", "dismiss", "warn", "suspend_7d")

fun Store.person(user: User) = mapOf(
    "id" to user.id, "handle" to user.handle, "name" to user.name, "avatar" to user.avatar,
    "sport" to user.sport, "city" to user.city.orEmpty(), "demo" to user.demo, "is_admin" to user.isAdmin,
)

fun Store.personOf(id: Int) = person(user(id) ?: User(id = id, name = "Deleted member"))

/** Private accounts are seen only by themselves, accepted followers and administrators. */
fun Store.canSee(viewer: User?, authorId: Int): Boolean {
    val author = user(authorId) ?: return false
    return !author.isPrivate || viewer?.id == authorId || follows(viewer?.id, authorId) || viewer?.isAdmin == true
}

/** True when the viewer muted or blocked the author. */
fun Store.hides(viewer: User?, authorId: Int) = viewer != null && relations.any { it.userId == viewer.id && it.personId == authorId }

fun Store.mediaJson(item: Media) = mapOf(
    "id" to item.id, "url" to mediaUrl(item.id), "kind" to item.kind,
    "poster" to (item.posterId?.let { mediaUrl(it) } ?: ""), "alt" to item.alt,
)

fun Store.postJson(post: Post, viewer: User?) = mapOf(
    "id" to post.id, "kind" to post.kind, "author" to personOf(post.authorId), "caption" to post.caption,
    "location" to post.location, "media" to post.mediaIds.mapNotNull { mediaItem(it) }.map { mediaJson(it) },
    "likes" to likes.count { it.postId == post.id }, "liked" to (viewer != null && Mark(viewer.id, post.id) in likes),
    "saved" to (viewer != null && Mark(viewer.id, post.id) in saves), "comments" to comments.count { it.postId == post.id },
    "comments_enabled" to post.commentsEnabled, "highlight" to post.highlight, "created_at" to post.createdAt,
)

fun Store.commentJson(comment: Comment) = mapOf(
    "id" to comment.id, "body" to comment.body, "author" to personOf(comment.authorId),
    "parent_id" to comment.parentId, "created_at" to comment.createdAt,
)

fun Store.uploadJson(item: Media) = mapOf(
    "id" to item.id, "url" to mediaUrl(item.id), "media_type" to item.kind, "kind" to item.kind, "status" to item.status,
)

private fun Call.visiblePost(): Post {
    val post = store.post(id(notFound = "Post not found.")) ?: throw ApiError(404, "Post not found.")
    if (!store.canSee(viewer, post.authorId)) throw ApiError(404, "Post not found.")
    return post
}

private fun Call.ownPost(message: String = "Only the author can change this post."): Post {
    val user = requireUser()
    return visiblePost().also { if (it.authorId != user.id) throw ApiError(403, message) }
}

private fun Call.feed(): Any {
    val viewer = viewer
    val posts = store.posts.filter { store.canSee(viewer, it.authorId) && !store.hides(viewer, it.authorId) }
    val mode = query("mode") ?: "discover"
    var items = when (mode) {
        "discover" -> posts.filter { it.kind == "post" }
        "following" -> {
            val user = requireUser("Sign in to see posts from people you follow.")
            posts.filter { it.kind == "post" && store.follows(user.id, it.authorId) }
        }
        "reels" -> posts.filter { it.kind == "post" && store.mediaItem(it.mediaIds.firstOrNull())?.kind == "video" }
        "saved" -> {
            val user = requireUser("Sign in to see your saved posts.")
            posts.filter { it.kind == "post" && Mark(user.id, it.id) in store.saves }
        }
        "highlights" -> posts.filter { it.highlight }
        else -> throw ApiError(400, "Unknown feed mode.")
    }
    query("handle")?.let { handle -> items = items.filter { it.authorId == store.userByHandle(handle)?.id } }
    query("q")?.let { q ->
        items = items.filter { post ->
            val author = store.user(post.authorId)!!
            post.caption.contains(q, true) || author.handle.contains(q.removePrefix("@"), true) || author.name.contains(q, true)
        }
    }
    val before = query("before")?.toIntOrNull()
    val remaining = items.filter { before == null || it.id < before }.sortedByDescending { it.id }
    // A search's results and a profile's reels and highlights come whole: the app pages the others only.
    val whole = !query("q").isNullOrBlank() || (query("handle") != null && mode in listOf("reels", "highlights"))
    val page = if (whole) remaining else remaining.take(PAGE)
    return mapOf("items" to page.map { store.postJson(it, viewer) }, "next" to if (remaining.size > page.size) page.last().id else null)
}

private fun Call.createPost(): Any {
    val user = requireUser()
    val kind = str("kind") ?: "post"
    if (kind != "post" && kind != "story") throw ApiError(400, "Kind must be post or story.")
    val ids = body.ints("media_ids").orEmpty()
    for (id in ids) {
        val item = store.mediaItem(id)
        if (item == null || item.ownerId != user.id) throw ApiError(400, "Media $id is not one of your uploads.")
        if (item.status != "ready") throw ApiError(400, "Media $id is still processing.")
    }
    val caption = str("caption")?.trim().orEmpty()
    if (kind == "story" && ids.isEmpty()) throw ApiError(400, "Add a photo or video to your story.")
    if (ids.isEmpty() && caption.isEmpty()) throw ApiError(400, "Add a photo or write a caption.")
    val post = Post(
        store.nextId("post"), kind, user.id, caption, str("location") ?: user.city.orEmpty(), ids.toMutableList(),
        body.bool("comments_enabled") ?: true, false, store.now(),
    )
    store.posts += post
    return store.postJson(post, user)
}

private fun Call.mark(set: MutableSet<Mark>, add: Boolean, notifyLike: Boolean): Any {
    val user = requireUser()
    val post = visiblePost()
    val mark = Mark(user.id, post.id)
    if (!add) set.remove(mark)
    else if (set.add(mark) && notifyLike && post.authorId != user.id) {
        store.notify(post.authorId, "like", "${user.name} liked your post.", "/social/post/${post.id}")
    }
    return store.postJson(post, user)
}

private fun Call.addComment(): Any {
    val user = requireUser("Sign in to comment.")
    val post = visiblePost()
    if (!post.commentsEnabled) throw ApiError(403, "Comments are turned off.")
    val text = str("body")?.trim().orEmpty()
    if (text.isEmpty()) throw ApiError(400, "Write a comment first.")
    val parentId = body.int("parent_id")
    if (parentId != null && store.comments.none { it.id == parentId && it.postId == post.id }) {
        throw ApiError(400, "The comment you are replying to is gone.")
    }
    val comment = Comment(store.nextId("comment"), post.id, user.id, text, parentId, store.now())
    store.comments += comment
    if (post.authorId != user.id) {
        store.notify(post.authorId, "comment", "${user.name} commented: $text", "/social/post/${post.id}")
    }
    return store.commentJson(comment)
}

private fun Call.report(): Any {
    val user = requireUser()
    val targetId = body.int("target_id") ?: body.int("post_id") ?: throw ApiError(400, "Choose a post to report.")
    val post = store.post(targetId) ?: throw ApiError(404, "Post not found.")
    val reason = str("reason")?.trim().orEmpty()
    if (reason.isEmpty()) throw ApiError(400, "Choose a reason.")
    val author = store.user(post.authorId)
    val report = Report(
        store.nextId("report"), user.id, post.id, reason, str("details")?.trim().orEmpty(),
        preview = post.caption, title = "Post by ${author?.name ?: "a member"}",
        mediaUrl = post.mediaIds.firstOrNull()?.let { store.mediaUrl(it) }.orEmpty(), createdAt = store.now(),
    )
    store.reports += report
    return mapOf("id" to report.id, "status" to report.status)
}

private fun Store.reportJson(report: Report) = mapOf(
    "id" to report.id,
    "target" to mapOf(
        "type" to "post", "id" to report.postId, "preview" to report.preview, "title" to report.title,
        "url" to "/social/post/${report.postId}", "media_url" to report.mediaUrl,
    ),
    "reason" to report.reason, "details" to report.details, "reporter_name" to (user(report.reporterId)?.name ?: ""),
    "status" to report.status, "resolution" to report.resolution,
)

private fun Call.upload(): Any {
    val user = requireUser()
    val part = filePart()
    if (part.bytes.size > 50 * 1024 * 1024) throw ApiError(413, "Files must be 50 MB or smaller.")
    val type = part.contentType ?: guessType(part.filename.orEmpty())
    val kind = if (type.startsWith("video/")) "video" else "image"
    val item = Media(
        store.nextId("media"), user.id, null, type, kind, if (kind == "video") "processing" else "ready",
        name = part.filename.orEmpty(),
    ).also { it.bytes = part.bytes }
    store.media += item
    return store.uploadJson(item)
}

private fun guessType(name: String) = when (name.substringAfterLast('.', "").lowercase()) {
    "png" -> "image/png"
    "jpg", "jpeg" -> "image/jpeg"
    "gif" -> "image/gif"
    "webp" -> "image/webp"
    "mp4" -> "video/mp4"
    "mov" -> "video/quicktime"
    "webm" -> "video/webm"
    else -> "application/octet-stream"
}

fun socialRoutes(): List<Route> = listOf(
    route("GET", "$SOCIAL/feed") { it.feed() },
    route("GET", "$SOCIAL/posts/{id}") { it.store.postJson(it.visiblePost(), it.viewer) },
    route("POST", "$SOCIAL/posts") { it.createPost() },
    route("PATCH", "$SOCIAL/posts/{id}") { call ->
        val post = call.ownPost()
        call.str("caption")?.let { post.caption = it.trim() }
        call.body.bool("comments_enabled")?.let { post.commentsEnabled = it }
        call.body.bool("highlight")?.let { post.highlight = it }
        call.store.postJson(post, call.viewer)
    },
    route("DELETE", "$SOCIAL/posts/{id}") { call ->
        call.store.deletePost(call.ownPost().id)
        mapOf("status" to "deleted")
    },
    route("POST", "$SOCIAL/posts/{id}/like") { it.mark(it.store.likes, add = true, notifyLike = true) },
    route("DELETE", "$SOCIAL/posts/{id}/like") { it.mark(it.store.likes, add = false, notifyLike = false) },
    route("POST", "$SOCIAL/posts/{id}/save") { it.mark(it.store.saves, add = true, notifyLike = false) },
    route("DELETE", "$SOCIAL/posts/{id}/save") { it.mark(it.store.saves, add = false, notifyLike = false) },
    route("GET", "$SOCIAL/posts/{id}/comments") { call ->
        val post = call.visiblePost()
        val offset = (call.query("offset")?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val all = call.store.comments.filter { it.postId == post.id }
        fun thread(c: Comment): Int = all.firstOrNull { it.id == c.parentId }?.let(::thread) ?: c.id
        // Threads newest first, each top-level comment followed by its replies, oldest first.
        all.sortedWith(compareByDescending<Comment> { thread(it) }.thenBy { it.id })
            .drop(offset).take(COMMENT_PAGE).map { call.store.commentJson(it) }
    },
    route("POST", "$SOCIAL/posts/{id}/comments") { it.addComment() },
    route("DELETE", "$SOCIAL/comments/{id}") { call ->
        val user = call.requireUser()
        val id = call.id(notFound = "Comment not found.")
        val comment = call.store.comments.firstOrNull { it.id == id } ?: throw ApiError(404, "Comment not found.")
        if (comment.authorId != user.id) throw ApiError(403, "You can only delete your own comments.")
        call.store.comments.removeIf { it.id == id || it.parentId == id }
        mapOf("status" to "deleted")
    },
    route("POST", "$SOCIAL/posts/{id}/view") { call ->
        val user = call.requireUser()
        val post = call.visiblePost()
        if (post.authorId != user.id) post.viewers += user.id
        mapOf("status" to "ok")
    },
    route("GET", "$SOCIAL/posts/{id}/viewers") { call ->
        val post = call.ownPost("Only the author can see who viewed this.")
        post.viewers.mapNotNull { call.store.user(it) }.map { call.store.person(it) }
    },
    route("GET", "$SOCIAL/stories") { call ->
        val store = call.store
        val cutoff = store.clock.minusSeconds(24 * 60 * 60)
        store.posts.filter {
            it.kind == "story" && Instant.parse(it.createdAt) > cutoff &&
                store.canSee(call.viewer, it.authorId) && !store.hides(call.viewer, it.authorId)
        }.sortedWith(compareBy({ it.createdAt }, { it.id })).map { store.postJson(it, call.viewer) }
    },
    route("POST", "$SOCIAL/reports") { it.report() },
    route("GET", "$SOCIAL/admin/reports") { call ->
        call.requireAdmin()
        call.store.reports.sortedByDescending { it.id }.map { call.store.reportJson(it) }
    },
    route("POST", "$SOCIAL/admin/reports/{id}/action") { call ->
        call.requireAdmin()
        val id = call.id(notFound = "Report not found.")
        val report = call.store.reports.firstOrNull { it.id == id } ?: throw ApiError(404, "Report not found.")
        val action = call.str("action")
        if (action !in reportActions) throw ApiError(400, "Choose remove, dismiss, warn or suspend_7d.")
        report.status = "actioned"
        report.resolution = action
        report.note = call.str("note").orEmpty()
        if (action == "remove") call.store.deletePost(report.postId)
        mapOf("id" to report.id, "status" to report.status)
    },
    route("POST", "$SOCIAL/media") { it.upload() },
    route("GET", "$SOCIAL/media-status/{id}") { call ->
        val id = call.id(notFound = "Media not found.")
        val item = call.store.mediaItem(id) ?: throw ApiError(404, "Media not found.")
        // Video "processing" finishes on the first poll.
        if (item.status == "processing") item.status = "ready"
        call.store.uploadJson(item)
    },
    route("GET", "$SOCIAL/media/{id}/file") { call ->
        val id = call.id(notFound = "Media not found.")
        val item = call.store.mediaItem(id) ?: throw ApiError(404, "Media not found.")
        Raw(item.contentType, call.store.mediaBytes(item) ?: throw ApiError(404, "Media file is missing."))
    },
)
