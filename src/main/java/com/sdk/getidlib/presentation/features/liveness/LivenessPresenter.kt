/*
 * Runs the liveness check against an external liveness server. startRecognize clears the session
 * and shows the info dialog, and confirming the dialog starts a session on the IO dispatcher,
 * trying the configured servers in order. From then on, each frame given to sendFrame is posted to
 * that session, and each answer drives the view's commands, warnings and final status. On success,
 * the face and video ids and signatures are stored in the liveness repository. The main thread and
 * the frame threads share server, session, task and warningShown, which is why those fields are
 * volatile.
 */
package com.sdk.getidlib.presentation.features.liveness

import android.util.Log
import com.google.gson.Gson
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.model.data.repository.liveness.createLivenessRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Talks to the liveness server, the first of the configured servers that answers, with the
 * liveness step's JWT as "Authorization: Bearer <jwt>":
 * POST <server>/liveness/start                   no body                -> {"session": "<id>"}
 * POST <server>/liveness/<session>/frame         image/jpeg camera frame -> {"status", "task", "detected", "message",
 *      "fullFaceId", "fullFaceSignature", "videoId", "videoSignature"}
 * status: "task" (task to do: smile, closeEyes, closeAnyEye, turnLeft, turnRight), "taskComplete",
 * "otherAction" (detected instead of task), "warning" (message), "success" (the ids and signatures),
 * "fail" (message). A frame is sent only when no other frame is on its way.
 */
class LivenessPresenter : BasePresenterImpl<LivenessContract.View>(), LivenessContract.Presenter {

    private val livenessRepository = createLivenessRepository()
    private val documentTypeRepository = createDocumentTypeRepository()
    private val client = OkHttpClient()

    override var flowScreen: String? = Screens.LivenessCheck.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = null

    /**
     * Stored without a trailing slash; after a successful start it holds the server that answered.
     */
    @Volatile private var server: String? = null
    /**
     * Non-null only from a successful start until a success or fail answer, and sendFrame ignores
     * frames while it is null.
     */
    @Volatile private var session: String? = null
    /**
     * The last task shown, so that a repeated task answer does not show its command again.
     */
    @Volatile private var task: String? = null
    @Volatile private var warningShown = false
    /**
     * Lets exactly one frame be posted at a time across the camera threads.
     */
    private val frameOnItsWay = AtomicBoolean(false)

    override fun startRecognize() {
        // Clearing the session first makes sendFrame drop frames until a new session has started.
        session = null
        view.showLivenessInfoDialog()
    }

    override fun onClickStatusInfoDialog() {
        scope.launch {
            // The blocking HTTP calls run on the IO dispatcher, and the result is handled back in
            // the launching coroutine.
            val started = withContext(Dispatchers.IO) { startSession() }
            if (!started) view.showLivenessCheckStatusError(Localization.translation(TranslationKey.GLOBAL_SHARED_TRYAGAIN))
        }
    }

    override fun sendFrame(jpeg: ByteArray) {
        // A local copy, so the whole frame uses one session even if another thread clears the
        // field meanwhile.
        val session = session ?: return
        // A frame that arrives while another is still being sent returns at once and is dropped.
        if (!frameOnItsWay.compareAndSet(false, true)) return
        try {
            // Blocks the calling thread until the server answers; a non-2xx answer gives null and
            // leaves the view unchanged.
            post("$server/liveness/$session/frame", jpeg.toRequestBody(JPEG))?.let { showAnswer(it) }
        } catch (e: IOException) {
            Log.e(TAG, e.toString())
        } finally {
            frameOnItsWay.set(false)
        }
    }

    override fun onClickStatusOkDialog() {
        navigateToNextFlowScreen()
    }

    override fun onClickStatusErrorDialog() {
        startRecognize()
    }

    override fun onClickStatusWarningDialog() {
        warningShown = false
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun isRTL(): Boolean = documentTypeRepository.isRTL

    private fun startSession(): Boolean {
        // Tries the servers in order, and the first one that answers 2xx with a session id wins.
        // An IO error or a missing id moves on to the next server; with no servers configured, the
        // method returns false.
        livenessRepository.servers.orEmpty().forEach {
            server = it.trimEnd('/')
            try {
                post("$server/liveness/start", ByteArray(0).toRequestBody())?.session?.let { id ->
                    task = null
                    session = id
                    return true
                }
            } catch (e: IOException) {
                Log.e(TAG, e.toString())
            }
        }
        return false
    }

    private fun post(url: String, body: RequestBody): LivenessAnswer? {
        val request = Request.Builder().url(url).post(body)
            .header("Authorization", "Bearer ${livenessRepository.jwt}").build()
        // use closes the response in every case, and an unsuccessful status gives null without
        // reading the body.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            // Gson fills the private answer class by field name, and a null body string makes
            // fromJson return null.
            return Gson().fromJson(response.body?.string(), LivenessAnswer::class.java)
        }
    }

    private fun showAnswer(answer: LivenessAnswer) {
        when (answer.status) {
            "task" -> {
                hideWarning()
                // The current task may come back on every frame, and comparing it with the stored
                // task shows each command once. For example, the answers smile, smile, turnLeft
                // show smile and then turnLeft.
                if (answer.task != task) {
                    task = answer.task
                    showTask(answer.task)
                }
            }
            "taskComplete" -> {
                hideWarning()
                task = null
                view.showLivenessCommandGood()
            }
            // A warning stays until the person closes it or the next task comes
            "otherAction" -> if (!warningShown) {
                warningShown = true
                view.showLivenessWarningOtherAction(answer.detected.orEmpty(), answer.task.orEmpty())
            }
            "warning" -> if (!warningShown) {
                warningShown = true
                view.showLivenessWarning(answer.message.orEmpty())
            }
            "success" -> {
                // Clearing the session stops further frames from being sent once the check is
                // decided.
                session = null
                livenessRepository.fullFaceId = answer.fullFaceId
                livenessRepository.livenessFullFaceSignature = answer.fullFaceSignature
                livenessRepository.livenessVideoId = answer.videoId
                livenessRepository.livenessVideoSignature = answer.videoSignature
                view.hideLivenessCommandDialog()
                view.showLivenessCheckStatusOk()
            }
            "fail" -> {
                session = null
                view.hideLivenessCommandDialog()
                view.showLivenessCheckStatusError(
                    answer.message ?: Localization.translation(TranslationKey.LIVENESS_ERRORS_FOLLOWINSTRUCTIONS)
                )
            }
        }
    }

    private fun hideWarning() {
        // Calls the view only when a warning is showing, so task answers arriving on every frame
        // do not hide it over and over.
        if (warningShown) {
            warningShown = false
            view.hideLivenessWarning()
        }
    }

    private fun showTask(task: String?) {
        // Task names other than these five show nothing, although the stored task has already been
        // updated to the new name.
        when (task) {
            "smile" -> view.showLivenessCommandSmile()
            "closeEyes" -> view.showLivenessCommandCloseEyes()
            "closeAnyEye" -> view.showLivenessCommandCloseAnyEyes()
            "turnLeft" -> view.showLivenessCommandTurnLeft()
            "turnRight" -> view.showLivenessCommandTurnRight()
        }
    }

    /**
     * One shape for both the start answer and the frame answers; every member is nullable because
     * each answer fills only some of them.
     */
    private class LivenessAnswer(
        val session: String?,
        val status: String?,
        val task: String?,
        val detected: String?,
        val message: String?,
        val fullFaceId: String?,
        val fullFaceSignature: String?,
        val videoId: String?,
        val videoSignature: String?
    )

    companion object {
        private const val TAG = "LivenessPresenter"
        private val JPEG = "image/jpeg".toMediaType()
    }
}
