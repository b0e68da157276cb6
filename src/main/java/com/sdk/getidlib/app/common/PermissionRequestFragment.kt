/*
 * Asks for one runtime permission when created and reports the outcome to a listener. onCreate
 * reports a grant at once if the permission is already held; otherwise it launches the request.
 * The result callback counts answers, asks again after a denial while below the limit and while
 * the system still offers the request, and otherwise reports denial. The listener must be set
 * before onCreate runs, because reports go only to the listener present at that moment.
 */
package com.sdk.getidlib.app.common

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * A fragment without a view that asks for one runtime permission and reports the answer. A denial
 * is asked again, up to ATTEMPT_COUNT_MAX requests in all, while the system still shows the
 * request.
 */
class PermissionRequestFragment : Fragment() {

    interface Listener {
        fun permissionGranted(permissionName: String)
        fun permissionDenied(messageDenied: String?)
    }

    private var listener: Listener? = null
    private var attemptCount = 0

    /**
     * Read from the arguments on every use; requireArguments throws IllegalStateException when the
     * fragment has no arguments.
     */
    private val permissionName: String get() = requireArguments().getString(ARG_PERMISSION_NAME).orEmpty()
    private val attemptCountMax: Int get() = requireArguments().getInt(ARG_ATTEMPT_COUNT_MAX, 1)

    /**
     * Registered in a field initializer, so it exists before the fragment is created, as the
     * activity-result API requires. With a maximum of 3 and repeated denials, answers one and two
     * ask again and the third reports denial. With the default of 1 the first denial is final, and
     * so is any denial after which the system no longer offers a rationale.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        attemptCount++
        when {
            granted -> listener?.permissionGranted(permissionName)
            attemptCount < attemptCountMax && shouldShowRequestPermissionRationale(permissionName) -> requestPermission()
            else -> listener?.permissionDenied("Permission $permissionName denied")
        }
    }

    fun setPermissionListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ContextCompat.checkSelfPermission(requireContext(), permissionName) == PackageManager.PERMISSION_GRANTED) {
            listener?.permissionGranted(permissionName)
        } else {
            requestPermission()
        }
    }

    private fun requestPermission() {
        permissionRequest.launch(permissionName)
    }

    companion object {
        val TAG: String = PermissionRequestFragment::class.java.simpleName
        private const val ARG_PERMISSION_NAME = "PERMISSION NAME"
        private const val ARG_ATTEMPT_COUNT_MAX = "ATTEMPT_COUNT_MAX"
    }
}
