// Stand-in for the app's backend, for local runs and tests: tenant, home, feed, posts and stories.
package app.perch.stub

import app.perch.core.model.Banner
import app.perch.core.model.Comment
import app.perch.core.model.CommentRequest
import app.perch.core.model.ContentEvent
import app.perch.core.model.ContentEventIngestRequest
import app.perch.core.model.CourseStatus
import app.perch.core.model.FeedTab
import app.perch.core.model.HomeSnapshot
import app.perch.core.model.LearningDeadline
import app.perch.core.model.Meeting
import app.perch.core.model.PulseSchedule
import app.perch.core.model.PulseSurvey
import app.perch.core.model.QuickAction
import app.perch.core.model.StatusResponse
import app.perch.core.model.StoriesState
import app.perch.core.model.StoryChannel
import app.perch.core.model.availabilityError
import app.perch.core.model.occurrenceAt
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post

internal fun Route.feedRoutes(store: StubStore) {
    get("/tenant/config") { call.respond(store.tenant) }

    get("/home") { call.respond(store.locked { homeSnapshot() }) }

    // ?tab=news|blogs|recognition (FeedTab.queryValue()); no tab means News.
    get("/feed") {
        val raw = call.request.queryParameters["tab"]?.trim().orEmpty()
        val tab = if (raw.isEmpty()) FeedTab.News
        else FeedTab.entries.firstOrNull { it.name.equals(raw, ignoreCase = true) } ?: fail(HttpStatusCode.BadRequest, "unknown_tab")
        call.respond(store.locked { posts.values.filter { it.tab == tab } })
    }

    // ?sort=newest (seed order, newest first) | popular (most liked first).
    get("/posts") {
        val sort = call.request.queryParameters["sort"] ?: "newest"
        val all = store.locked { posts.values.toList() }
        call.respond(
            when (sort) {
                "newest" -> all
                "popular" -> all.sortedByDescending { it.likeCount }
                else -> fail(HttpStatusCode.BadRequest, "unknown_sort")
            },
        )
    }

    get("/posts/{id}") { call.respond(store.locked { post(call.param("id")) }) }

    get("/posts/{id}/comments") {
        val id = call.param("id")
        call.respond(store.locked { post(id); comments[id].orEmpty().toList() })
    }

    // Stores the comment, raises commentCount and answers the post's whole comment list.
    post("/posts/{id}/comments") {
        val id = call.param("id")
        val text = call.body<CommentRequest>().text.trim()
        if (text.isEmpty()) fail(HttpStatusCode.BadRequest, "text_required")
        if (text.length > 2_000) fail(HttpStatusCode.BadRequest, "text_too_long")
        val list = store.locked {
            val post = post(id)
            val list = comments.getOrPut(id) { mutableListOf() }
            list += Comment(nextId("cm"), StubSeed.me, text, "только что")
            posts[id] = post.copy(commentCount = list.size)
            list.toList()
        }
        call.respond(list)
    }

    post("/posts/{id}/like") {
        val id = call.param("id")
        call.respond(
            store.locked {
                val post = post(id)
                val liked = !post.likedByMe
                post.copy(likedByMe = liked, likeCount = (post.likeCount + if (liked) 1 else -1).coerceAtLeast(0))
                    .also { posts[id] = it }
            },
        )
    }

    // "acknowledged" the first time, "duplicate" after; a post that asks no acknowledgement is refused.
    post("/posts/{id}/ack") {
        val id = call.param("id")
        val status = store.locked {
            val post = post(id)
            when {
                !post.requiresAck -> fail(HttpStatusCode.Conflict, "ack_not_required")
                post.ackedByMe -> "duplicate"
                else -> "acknowledged".also { posts[id] = post.copy(ackedByMe = true) }
            }
        }
        call.respond(StatusResponse(status))
    }

    // Deduplicated on eventId: "accepted" once, "duplicate" for the same id again.
    post("/analytics/content-events") {
        val request = call.body<ContentEventIngestRequest>()
        if (request.contentId.isBlank()) fail(HttpStatusCode.BadRequest, "content_id_required")
        val status = store.locked {
            val eventId = request.eventId.trim().ifEmpty { nextId("ce-server") }
            if (eventId in contentEvents) {
                "duplicate"
            } else {
                contentEvents[eventId] = ContentEvent(eventId, request.contentType, request.contentId, request.eventType, now().toString())
                "accepted"
            }
        }
        call.respond(StatusResponse(status))
    }

    get("/stories") { call.respond(StoriesState(store.stories)) }

    // Opening a story marks it seen, so its channel on Home is no longer fresh.
    get("/stories/{id}") {
        val id = call.param("id")
        val story = store.stories.firstOrNull { it.id == id } ?: notFound("story_not_found")
        store.locked { seenStories += id }
        call.respond(story)
    }
}

private fun StubStore.homeSnapshot(): HomeSnapshot {
    val at = now()
    val pulse = surveys[StubSeed.PulseSurveyId]?.takeIf { it.availabilityError(at) == null }?.let { survey ->
        val first = survey.questions.first()
        PulseSurvey(
            id = survey.id,
            question = first.title,
            subtitle = "${survey.title} · ${survey.estimatedMinutes} мин · +${survey.rewardPoints} баллов",
            options = first.options,
            occurrenceId = survey.occurrenceAt(at)?.id ?: "single",
            schedule = with(survey.settings) { PulseSchedule(startAt, closeAt, recurrence, recurrenceTimeZone, recurrenceEndAt) },
        )
    }
    val deadline = courses.values.firstOrNull { it.mandatory && it.status != CourseStatus.Completed }?.let {
        LearningDeadline(it.id, it.title, "Срок ${it.dueLabel ?: "скоро"} · ${it.durationMinutes} мин", it.urgent)
    }
    return HomeSnapshot(
        userName = profile.fullName.substringBefore(' '),
        userFullName = profile.fullName,
        shiftLabel = "Смена 09:00–18:00 · ${profile.unit}",
        stories = stories.map { StoryChannel(it.id, it.title, fresh = it.id !in seenStories) },
        pulse = pulse,
        banners = listOf(
            Banner("b-safety", "Важно", "Новые правила работы на складе", style = "sun", targetPostId = "p-safety"),
            Banner("b-shop", "Магазин", "Худи Perch снова в наличии", targetRoute = "shop"),
        ),
        // Ids and icons the app's Home knows (quickActionRoute / quickActionIcon); others open
        // the "service unavailable" page.
        quickActions = listOf(
            QuickAction("vacation", "Отпуск", "luggage"),
            QuickAction("certificate", "Справка", "document"),
            QuickAction("help", "Помощь", "headset"),
        ),
        meetings = listOf(
            Meeting("m-standup", "10:00", "Планёрка смены", "Склад «Север», зона A"),
            Meeting("m-1on1", "15:30", "Встреча с наставником", "Переговорная 2"),
        ),
        deadline = deadline,
    )
}
