/*
 * Runs the verification flow inside one activity. It reads the start parameters from its intent
 * extras and hands them to a presenter built from the flow's repositories. That presenter then
 * drives the toolbar, the loading view and the error dialog through the GetIdContract.View methods
 * below. Screens are fragments in one container, switched by a navigator that sits in the shared
 * navigator holder only between onResumeFragments and onPause. Fragments reach this activity
 * through BaseFragment, which forwards toolbar, title, logo, error and back requests here. In
 * onCreate the order matters: the binding and listeners come first, then the presenter gets the
 * view and the data, and only then does the flow start.
 */
package com.sdk.getidlib.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.navigation.SupportFragmentNavigator
import com.sdk.getidlib.app.navigation.createFlowRepository
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.loadLogo
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.databinding.ActivityGetIdBinding
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.model.data.repository.consent.createConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.createFormRepository
import com.sdk.getidlib.model.data.repository.liveness.createLivenessRepository
import com.sdk.getidlib.model.data.repository.setup.createSetupRepository
import com.sdk.getidlib.model.data.repository.video_recording.createVideoRecordingRepository
import com.sdk.getidlib.model.entity.configuration.Logo
import com.sdk.getidlib.presentation.activity.GetIdContract
import com.sdk.getidlib.presentation.activity.GetIdPresenter
import com.sdk.getidlib.ui.common.ActionBarMode
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import java.util.Locale

/**
 * Hosts the flow: the toolbar, the screens' container and the loading view. GetIDSDK starts it
 * with the extras named below.
 */
class GetIdActivity : AppCompatActivity(), GetIdContract.View {

    /**
     * Built on first use from the repository factories and the stored preferences. GetIDSDK.di
     * must already be set when this runs, because the !! throws a NullPointerException otherwise.
     * BaseFragment also reads this presenter to pass back presses to it.
     */
    internal val presenter: GetIdContract.Presenter by lazy {
        GetIdPresenter(
            createConsentRepository(),
            createSetupRepository(),
            createFlowRepository(),
            createLivenessRepository(),
            createVideoRecordingRepository(),
            createFormRepository(),
            createDocumentTypeRepository(),
            GetIDSDK.di!!.storage.preferences
        )
    }

    /**
     * Assigned in onCreate before anything touches a view, so every view method the presenter
     * calls relies on onCreate having run.
     */
    private lateinit var binding: ActivityGetIdBinding

    /**
     * Places screens into fragment_container through this activity's own fragment manager. Because
     * it is lazy, it is only created the first time onResumeFragments hands it to the holder.
     */
    private val navigator by lazy {
        SupportFragmentNavigator(null, supportFragmentManager, this, R.id.fragment_container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGetIdBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setListeners()

        // The view is given to the presenter before init and setData, so any call the presenter
        // makes back during those steps already finds a view.
        presenter.setView(this)
        presenter.init(this)
        // The intent's parameters reach the presenter before the first toolbar mode is set and
        // before onStart starts the flow with them.
        setPresenterData()
        presenter.setFirstActionBarMode()
        // The flow starts once: its start-up requests cannot be run again.
        presenter.onStart()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The holder sends navigation commands to the navigator set here. It is set on every
        // resume because onPause removes it. The ?. chain skips all of this when GetIDSDK.di is
        // null.
        GetIDSDK.di?.navigation?.navigatorHolder()?.setNavigator(navigator)
    }

    override fun onPause() {
        // While the activity is paused, the holder has no navigator until the next
        // onResumeFragments.
        GetIDSDK.di?.navigation?.navigatorHolder()?.removeNavigator()
        super.onPause()
    }

    /**
     * Leaving the activity while the flow is still open cancels the flow.
     */
    override fun onStop() {
        // isFinishing separates a real exit from a stop caused by rotation or by another app
        // coming to the front. The presenter is told only in the first case, and only while
        // GetIDSDK.di still exists.
        if (isFinishing && GetIDSDK.di != null) presenter.onStop()
        super.onStop()
    }

    /**
     * Applies the locale to this activity's resources, so resource lookups made after this use it.
     * The layout direction is set on its own from isRtl, so it follows the flag even if the locale
     * implies the other direction.
     */
    fun setRTLDirection(locale: Locale, isRtl: Boolean) {
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        window.decorView.layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    /**
     * The loading view is gone rather than hidden when idle, so it gives its space back to the
     * screen.
     */
    override fun showLoading() = binding.pbLoading.show()

    override fun hideLoading() = binding.pbLoading.gone()

    override fun getViewContext(): Context = this

    /**
     * Colours arrive as strings for ColorUtils.parse. The secondary background colour is used as
     * one accent for the three toolbar icons and for the spinner's tint.
     */
    override fun setBaseColors(primaryBackgroundColor: String, primaryTextColor: String, secondaryBackgroundColor: String) {
        binding.root.setBackgroundColor(ColorUtils.parse(primaryBackgroundColor))
        binding.tvToolbarTitle.setTextColor(ColorUtils.parse(primaryTextColor))
        val accent = ColorUtils.parse(secondaryBackgroundColor)
        listOf(binding.ivBack, binding.ivPlus, binding.ivDone).forEach { it.setColorFilter(accent) }
        binding.pbLoading.indeterminateTintList = ColorStateList.valueOf(accent)
    }

    /**
     * The plus (shown as a cross) and done actions both close the flow.
     */
    override fun onClickActionMenu() = finish()

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry. Any fragment still
     * attached, such as one added without a back-stack entry, is then removed in its own committed
     * transaction.
     */
    override fun clearFragmentManager() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.fragments.forEach { supportFragmentManager.beginTransaction().remove(it).commit() }
    }

    /**
     * Each of these modes shows the toolbar with exactly one of back, plus or done visible; the
     * other two are gone.
     */
    override fun plusToolbarMode() = showToolbarActions(plus = true)

    override fun backToolbarMode() = showToolbarActions(back = true)

    override fun doneToolbarMode() = showToolbarActions(done = true)

    /**
     * Hidden keeps the toolbar's space; gone gives it to the screen.
     */
    override fun hideToolbarMode() = binding.toolbar.hide()

    override fun goneToolbarMode() = binding.toolbar.gone()

    /**
     * Fragments call this through BaseFragment. Which of the mode methods above runs for a given
     * mode is left to the presenter.
     */
    override fun changeToolbarMode(mode: ActionBarMode) = presenter.changeToolbarMode(mode)

    override fun changeTitleToolbar(title: String) {
        binding.tvToolbarTitle.text = title
    }

    /**
     * A null logo takes the logo view out of the layout; otherwise the view is shown and the logo
     * is loaded into it.
     */
    override fun setLogo(logo: Logo?) {
        if (logo == null) {
            binding.ivLogo.gone()
        } else {
            binding.ivLogo.show()
            binding.ivLogo.loadLogo(logo)
        }
    }

    /**
     * The dialog has a single button with a null listener, so pressing it only dismisses the
     * dialog.
     */
    override fun showErrorDialog(header: String, description: String) {
        AlertDialog.Builder(this)
            .setTitle(header)
            .setMessage(description)
            .setPositiveButton(Localization.translation(TranslationKey.GLOBAL_SHARED_OKGOTIT), null)
            .show()
    }

    // The activity itself has no translated texts and no agree button.
    override fun setTranslation() {}

    override fun setAgreeButtonTitle(title: String) {}

    /**
     * Every flag defaults to false, so each caller names only the one action it wants.
     */
    private fun showToolbarActions(back: Boolean = false, plus: Boolean = false, done: Boolean = false) {
        binding.toolbar.show()
        binding.ivBack.visibility = if (back) View.VISIBLE else View.GONE
        binding.ivPlus.visibility = if (plus) View.VISIBLE else View.GONE
        binding.ivDone.visibility = if (done) View.VISIBLE else View.GONE
    }

    private fun setListeners() {
        // The toolbar's back icon goes through the dispatcher, so it takes the same path as the
        // system back gesture.
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.ivPlus.setOnClickListener { presenter.onClickActionMenu() }
        binding.ivDone.setOnClickListener { presenter.onClickActionMenu() }
        // Back goes to the shown screen, which may ignore it or hand it to the presenter.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // screen is null when the container holds no fragment, or holds one that is not a
                // BaseFragment.
                val screen = supportFragmentManager.findFragmentById(R.id.fragment_container) as? BaseFragment<*, *>
                // onBackPressed returns Unit, not null, so the presenter is reached here only when
                // screen is null. A screen that keeps the default onBackPressed sends the
                // back-stack count to the presenter itself.
                screen?.onBackPressed() ?: presenter.backPressed(supportFragmentManager.backStackEntryCount)
            }
        })
    }

    /**
     * getSerializableExtra(String) is deprecated on newer API levels, which is why the warning is
     * suppressed.
     */
    @Suppress("DEPRECATION")
    private fun setPresenterData() = with(intent) {
        // A missing or non-string extra reaches the presenter as null, except the url, which
        // becomes an empty string.
        presenter.setData(
            token = getStringExtra(EXTRA_TOKEN),
            apiKey = getStringExtra(EXTRA_API_KEY),
            customerId = getStringExtra(EXTRA_CUSTOMER_ID),
            url = getStringExtra(EXTRA_URL).orEmpty(),
            flowName = getStringExtra(EXTRA_FLOW_NAME),
            locales = getStringExtra(EXTRA_LOCALE),
            dictionary = getStringExtra(EXTRA_DICTIONARY),
        )
        // This base metadata, holding the device's default locale and its ANDROID_ID, is added
        // before the metadata extra is read. The labels and external id below therefore reach the
        // presenter after it.
        presenter.addMetadata(null, Locale.getDefault(), Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        (getSerializableExtra(EXTRA_METADATA) as? Metadata)?.let {
            // The labels are wrapped in a Label. This extra, like the two below, is skipped when
            // it is absent or of another type, because the as? cast then yields null.
            presenter.setMetadataLabel(Label(it.labels))
            presenter.setExternalId(it.externalId)
        }
        (getSerializableExtra(EXTRA_PROFILE_DATA) as? ProfileData)?.let { presenter.setProfileData(it) }
        (getSerializableExtra(EXTRA_ACCEPTABLE_DOCUMENTS) as? AcceptableDocuments)?.let {
            presenter.setAcceptableDocumentsByClient(it)
        }
    }

    /**
     * GetIDSDK starts this activity with these exact key names. A value stored under a key with
     * the wrong type is read back as null.
     */
    companion object {
        // Strings
        const val EXTRA_URL = "getid_url"
        const val EXTRA_FLOW_NAME = "getid_flow_name"
        const val EXTRA_API_KEY = "getid_api_key"
        const val EXTRA_TOKEN = "getid_token"
        const val EXTRA_CUSTOMER_ID = "getid_customer_id"
        const val EXTRA_LOCALE = "getid_locale"
        const val EXTRA_DICTIONARY = "getid_dictionary"

        // Serializable: Metadata (labels and external id), ProfileData, AcceptableDocuments
        const val EXTRA_METADATA = "getid_metadata"
        const val EXTRA_PROFILE_DATA = "getid_profile_data"
        const val EXTRA_ACCEPTABLE_DOCUMENTS = "getid_acceptable_documents"
    }
}
