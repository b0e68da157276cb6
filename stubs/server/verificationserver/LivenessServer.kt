package verificationserver

import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the liveness server, which judges a person's face and is not rebuilt here: it answers the
 * calls written at the top of LivenessPresenter.kt (set it as VerificationServer.otherCalls to share its port).
 * - POST /liveness/start needs "Authorization: Bearer <jwt>" with the jwt it was made with (else 401) and
 *   opens a session that asks for `tasks` in order.
 * - POST /liveness/<session>/frame (404 for an unknown or finished session). There is no face analysis: the
 *   action a frame shows is read from its mean colour, a channel 60 or more above both others: red "smile",
 *   green "turnLeft", blue "turnRight". A dark frame (mean brightness under 40): "warning"; no action: "task"
 *   (the current one); the current task's action: "taskComplete", and the next task follows; another action:
 *   "otherAction", and the third such frame ends the session with "fail". Once all tasks are done the next
 *   frame gets "success" with ids "full-face-<session>" and "video-<session>", each signed as SHA-256 hex of
 *   "<id>:<jwt>". A body that is no picture: 400.
 */
class LivenessServer(val jwt: String = "liveness-jwt", val tasks: List<String> = listOf("smile", "turnLeft")) : Dispatcher() {

    private class Session(var task: Int = 0, var otherActions: Int = 0)

    private val sessions = ConcurrentHashMap<String, Session>()
    private val opened = AtomicInteger()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.split("/").drop(1)
        if (request.method != "POST" || path.getOrNull(0) != "liveness") return MockResponse().setResponseCode(404)
        if (path.size == 2 && path[1] == "start") {
            if (request.getHeader("Authorization") != "Bearer $jwt") return MockResponse().setResponseCode(401)
            val session = "session-${opened.incrementAndGet()}"
            sessions[session] = Session()
            return json("session" to session)
        }
        val session = path[1]
        val state = sessions[session]?.takeIf { path.size == 3 && path[2] == "frame" } ?: return MockResponse().setResponseCode(404)
        val image = ImageIO.read(ByteArrayInputStream(request.body.readByteArray())) ?: return MockResponse().setResponseCode(400)
        var (r, g, b) = Triple(0L, 0L, 0L)
        for (x in 0 until image.width) for (y in 0 until image.height) image.getRGB(x, y).let {
            r += it shr 16 and 255; g += it shr 8 and 255; b += it and 255
        }
        val mean = listOf(r, g, b).map { it / (image.width * image.height) }
        val action = listOf("smile", "turnLeft", "turnRight").filterIndexed { i, _ -> mean.indices.all { it == i || mean[i] - mean[it] >= 60 } }.firstOrNull()
        return when {
            (mean[0] * 299 + mean[1] * 587 + mean[2] * 114) / 1000 < 40 -> json("status" to "warning", "message" to "Your face is not well lit")
            state.task == tasks.size -> {
                sessions.remove(session)
                val sign = { id: String -> MessageDigest.getInstance("SHA-256").digest("$id:$jwt".toByteArray()).joinToString("") { "%02x".format(it) } }
                json("status" to "success", "fullFaceId" to "full-face-$session", "fullFaceSignature" to sign("full-face-$session"),
                    "videoId" to "video-$session", "videoSignature" to sign("video-$session"))
            }
            action == null -> json("status" to "task", "task" to tasks[state.task])
            action == tasks[state.task] -> json("status" to "taskComplete").also { state.task++ }
            ++state.otherActions < 3 -> json("status" to "otherAction", "detected" to action, "task" to tasks[state.task])
            else -> json("status" to "fail", "message" to "The liveness check failed").also { sessions.remove(session) }
        }
    }

    private fun json(vararg body: Pair<String, String>) =
        MockResponse().setHeader("Content-Type", "application/json").setBody(Gson().toJson(body.toMap()))
}
