package verificationserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the verification server, which no registry serves: a small HTTP server on a free loopback port
 * that answers exactly the calls written at the top of AppService.kt and JwtService.kt, doing the work for real.
 * - POST sdk/v2/token: the "x-sdk-key" header must equal the key the server was started with; a new random
 *   token is issued, and every other call must carry an issued token as "Authorization: Bearer". Else 401.
 * - GET sdk/v2/configuration/{name}: data/flows/<name>.json (404 for an unknown name); "{server}" in it stands
 *   for this server's URL with no trailing slash (logo, liveness servers). Calls outside sdk/v2 go to
 *   otherCalls, where another stand-in (the liveness server) may answer them on the same port.
 * - GET sdk/v2/locales: one per data/translations-<locale>.json; GET sdk/v2/translations/{locale}: that file
 *   (404 for another locale). No dictionaries are defined here: a dictionary is recorded, the locale's texts sent.
 * - Uploads are stored under new ids. There is no OCR or face analysis here; the results follow this rule:
 *   a side or selfie whose picture does not decode, or is dark (mean brightness under 40 of 255), has a photo
 *   issue ("blur" or "dark"); else the document answer echoes the country and documentType the library sent as
 *   issuingCountry and documentType, gives the received sides as file ids and concludes from which arrived:
 *   front and back "ok"; front only "ok" for a passport or no type, else "back-side-missing"; back only
 *   "front-side-missing". A selfie is "ok", or "no-face" with such an issue. A video must not be empty.
 * - POST sdk/v2/events/screen: recorded; 409 once an application was received with the same token.
 * - POST sdk/v2/verify-data: every document and face file id must be an upload of the right kind made with the
 *   same token (liveness faces come from the liveness server and need a signature instead), else 400; the
 *   application is then recorded under a new id, answered as {"applicationId"}; a second one is 409.
 */
class VerificationServer(val apiKey: String = "test-api-key", private val data: File = File("stubs/server/verificationserver/data")) {

    class Upload(val id: String, val kind: String, val token: String, val bytes: ByteArray)
    class Application(val token: String, val body: JsonObject)

    private val server = MockWebServer()
    private val tokens: MutableMap<String, String?> = Collections.synchronizedMap(mutableMapOf())

    // What the server has received, in order, for tests to check
    val requests = CopyOnWriteArrayList<String>()
    val uploads: MutableMap<String, Upload> = Collections.synchronizedMap(linkedMapOf())
    val screenEvents = CopyOnWriteArrayList<String>()
    val applications = CopyOnWriteArrayList<Application>()

    var otherCalls: Dispatcher? = null

    val url: String get() = server.url("/").toString()

    fun start(): VerificationServer = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = try {
                requests += "${request.method} ${request.path}"
                answer(request)
            } catch (e: Exception) {
                e.printStackTrace()
                MockResponse().setResponseCode(500)
            }
        }
        server.start()
    }

    fun shutdown() = server.shutdown()

    // A token as the host's own back end would get it with the API key
    fun issueToken(customerId: String? = null): String = UUID.randomUUID().toString().also { tokens[it] = customerId }

    private fun answer(request: RecordedRequest): MockResponse {
        if (!request.requestUrl!!.encodedPath.startsWith("/sdk/v2/")) return otherCalls?.dispatch(request) ?: status(404)
        val path = request.requestUrl!!.encodedPath.removePrefix("/sdk/v2/")
        if (path == "token") {
            if (request.getHeader("x-sdk-key") != apiKey) return status(401)
            return json(mapOf("token" to issueToken(request.requestUrl!!.queryParameter("customerId"))))
        }
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")
        if (token == null || token !in tokens) return status(401)
        val query = { name: String -> request.requestUrl!!.queryParameter(name) }
        val segments = path.split("/")
        return when {
            request.method == "GET" && path == "logo.png" -> MockResponse().setBody(okio.Buffer().write(File(data, "logo.png").readBytes()))
            request.method == "GET" && segments[0] == "configuration" ->
                File(data, "flows/${segments[1]}.json").takeIf { it.isFile }
                    ?.let { MockResponse().setBody(it.readText().replace("{server}", url.removeSuffix("/"))) } ?: status(404)
            request.method == "GET" && path == "locales" ->
                json(mapOf("locales" to locales().map { mapOf("locale" to it) }))
            request.method == "GET" && segments[0] == "translations" ->
                File(data, "translations-${segments[1]}.json").takeIf { segments[1] in locales() }
                    ?.let { MockResponse().setBody("{\"translations\": ${it.readText()}}") } ?: status(404)
            request.method != "POST" -> status(404)
            path == "upload/document" -> uploadDocument(parts(request), token, query("country"), query("documentType"))
            path == "upload/selfie" -> {
                val selfie = parts(request)["selfie"] ?: return status(400)
                val id = store("selfie", token, selfie)
                json(mapOf("conclusion" to if (photoIssue(selfie) == null) "ok" else "no-face", "fileId" to id))
            }
            path == "upload/video" -> {
                val video = parts(request)["video"]?.takeIf { it.isNotEmpty() } ?: return status(400)
                json(mapOf("fileId" to store("video", token, video)))
            }
            path == "events/screen" -> {
                screenEvents += "${query("screen")}:${query("status")}"
                status(if (applications.any { it.token == token }) 409 else 200)
            }
            path == "verify-data" -> verify(Gson().fromJson(request.body.readUtf8(), JsonObject::class.java), token)
            else -> status(404)
        }
    }

    private fun uploadDocument(parts: Map<String, ByteArray>, token: String, country: String?, type: String?): MockResponse {
        val issues = parts.mapValues { (_, bytes) -> photoIssue(bytes) }.filterValues { it != null }
        val ids = parts.mapValues { (side, bytes) -> store(side, token, bytes) }
        val conclusion = when {
            issues.isNotEmpty() -> "photo-issues"
            "front" in ids && "back" in ids -> "ok"
            "front" in ids -> if (type == null || type == "passport") "ok" else "back-side-missing"
            "back" in ids -> "front-side-missing"
            else -> "unknown-sides"
        }
        return json(mapOf(
            "conclusion" to conclusion, "issuingCountry" to country, "documentType" to type, "fileIds" to ids,
            "photoIssues" to issues.mapValues { listOf(it.value) }.takeIf { issues.isNotEmpty() }
        ))
    }

    private fun verify(body: JsonObject, token: String): MockResponse {
        if (applications.any { it.token == token }) return status(409)
        val application = body.getAsJsonObject("application") ?: return status(400)
        val ids = mutableListOf<Pair<String, Set<String>>>()
        application.getAsJsonArray("documents")?.map { it.asJsonObject.getAsJsonObject("images") }?.forEach { images ->
            images?.get("fileId")?.asString?.let { ids += it to setOf("front") }
            images?.get("reverseSideFileId")?.asString?.let { ids += it to setOf("back") }
        }
        for (face in application.getAsJsonArray("faces") ?: emptyList()) {
            val type = face.asJsonObject.get("type").asString
            val id = face.asJsonObject.get("fileId")?.asString ?: return status(400)
            if (type.startsWith("liveness")) {
                if (face.asJsonObject.get("signature")?.asString.isNullOrEmpty()) return status(400)
            } else ids += id to setOf(type)
        }
        val unknown = ids.firstOrNull { (id, kinds) -> uploads[id]?.let { it.token == token && it.kind in kinds } != true }
        if (unknown != null) return json(mapOf("error" to "unknown file id ${unknown.first}"), 400)
        val id = "application-${applications.size + 1}"
        applications += Application(token, application)
        return json(mapOf("applicationId" to id))
    }

    private fun locales() = data.list().orEmpty().mapNotNull { Regex("translations-(.+)\\.json").matchEntire(it)?.groupValues?.get(1) }

    private fun parts(request: RecordedRequest): Map<String, ByteArray> {
        val boundary = request.getHeader("Content-Type")?.toMediaType()?.parameter("boundary") ?: return emptyMap()
        val reader = MultipartReader(request.body, boundary)
        val parts = linkedMapOf<String, ByteArray>()
        while (true) {
            val part = reader.nextPart() ?: break
            val name = Regex("name=\"([^\"]*)\"").find(part.headers["Content-Disposition"].orEmpty())?.groupValues?.get(1)
            parts[name.orEmpty()] = part.body.readByteArray()
        }
        return parts
    }

    @Synchronized
    private fun store(kind: String, token: String, bytes: ByteArray): String =
        "$kind-${uploads.size + 1}".also { uploads[it] = Upload(it, kind, token, bytes) }

    private fun photoIssue(bytes: ByteArray): String? {
        val image = ImageIO.read(ByteArrayInputStream(bytes)) ?: return "blur"
        val step = maxOf(1, minOf(image.width, image.height) / 16)
        var sum = 0L
        var count = 0
        for (x in 0 until image.width step step) for (y in 0 until image.height step step) {
            val rgb = image.getRGB(x, y)
            sum += ((rgb shr 16 and 255) * 299 + (rgb shr 8 and 255) * 587 + (rgb and 255) * 114) / 1000
            count++
        }
        return if (sum / count < 40) "dark" else null
    }

    private fun json(body: Any, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(Gson().toJson(body))

    private fun status(code: Int) = MockResponse().setResponseCode(code)
}
