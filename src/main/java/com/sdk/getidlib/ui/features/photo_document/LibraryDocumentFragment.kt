/*
 * Lets the user pick one or two document images from the device gallery, previews them in slots
 * and hands each decoded bitmap to the presenter. The presenter drives the screen through the
 * contract callbacks (document layout, previews, accept button, error dialog). The fragment gates
 * gallery access on the read-storage permission, which it re-checks on every onStart through a
 * separate permission fragment. A slot tap records the chosen slot, sets a busy flag and launches
 * the system picker; Glide decodes the returned URI, the matching slot shows the bitmap, the
 * presenter saves it and the flag clears. documentType decides whether one single slot or a front
 * and back pair is visible.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.objects.TranslationKey
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.databinding.FragmentPhotoDocumentLibraryBinding
import com.sdk.getidlib.helpers.BitmapUtil
import com.sdk.getidlib.presentation.features.photo_document.DocumentState
import com.sdk.getidlib.presentation.features.photo_document.LibraryPhotoDocumentContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

import java.io.FileNotFoundException

internal class LibraryDocumentFragment() : BaseFragment<FragmentPhotoDocumentLibraryBinding, LibraryPhotoDocumentContract.Presenter>(),
    LibraryPhotoDocumentContract.View,
    PermissionRequestFragment.Listener {

    companion object {
        /**
         * Used as the log tag when removing the permission fragment fails.
         */
        val TAG: String = LibraryDocumentFragment::class.java.simpleName
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPhotoDocumentLibraryBinding =
        FragmentPhotoDocumentLibraryBinding::inflate

    /**
     * Created on first access; setup() passes this fragment to it as the view before calling its
     * onStart.
     */
    override val presenter: LibraryPhotoDocumentContract.Presenter by lazy { LibraryDocumentFragmentPresenter() }

    /**
     * Busy flag for one gallery pick. It is set before the picker launches and cleared by every
     * picker and Glide outcome handled below. While it is set, slot taps are ignored, so
     * selectedImage cannot change before the result arrives.
     */
    private var bProcessingImage = false
    /**
     * Slot the pending pick belongs to; read when Glide delivers the bitmap, both to choose the
     * preview views and as the type passed to presenter.saveImage.
     */
    private var selectedImage = ImageType.SINGLE

    /**
     * Starts as SINGLE, so the first updateDocState in initScreen shows only the single slot until
     * the presenter calls setDocState.
     */
    private var documentType = DocumentState.SINGLE

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the system settings screen re-evaluates the
        // permission and attaches the slot listeners once access is granted.
        checkPermission()
    }

    override fun setup() {
        setDesign()
        setLogoImageView(binding.ivPoweredby)
        // The view must be attached before presenter.onStart so that callbacks such as setDocState
        // or setAgreeButtonTitle, if issued during start, reach this fragment.
        presenter.setView(this)
        presenter.onStart()
        initScreen()
        // Routed through the presenter, which is expected to call back
        // changeAcceptButtonState(false) so the disabled background and dimmed text are applied,
        // not only isEnabled.
        presenter.changeAcceptButtonState(false)
    }

    override fun setAgreeButtonTitle(title: String) {
        binding.btnNext.text = title
    }

    override fun setTranslation() {
        binding.photoDocumentLibraryTitle.text = Localization.translation(TranslationKey.DOCUMENT_FROMGALLERY_DESCRIPTION)
        setCompositionText()
        binding.singleText.text = Localization.translation(TranslationKey.DOCUMENT_SHARED_DOCUMENTPHOTO)
    }

    internal fun setCompositionText() {
        // For TOP_BOTTOM the front slot label reads the bottom-page text and the back slot label
        // the top-page text; every other state uses front-side and back-side labels.
        if (documentType == DocumentState.TOP_BOTTOM) {
            binding.frontText.text = Localization.translation(TranslationKey.DOCUMENT_FROMGALLERY_BOTTOMPAGE)
            binding.backText.text = Localization.translation(TranslationKey.DOCUMENT_FROMGALLERY_TOPPAGE)
        } else {
            binding.frontText.text = Localization.translation(TranslationKey.DOCUMENT_FROMGALLERY_FRONTSIDE)
            binding.backText.text = Localization.translation(TranslationKey.DOCUMENT_FROMGALLERY_BACKSIDE)
        }
    }

    override fun onBackPressed() {
        // Back navigation is swallowed while the presenter reports a request in progress.
        if (!presenter.isRequestInProgress()) {
            super.onBackPressed()
        }
    }

    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        binding.readFilesPermission.apply {
            // The flag shows or hides the read-files permission panel. Showing it also re-applies
            // translations, theme colors and the settings click handler each time.
            if (visibility) {
                clReadPermission.show()
                tvPermision.text = Localization.translation(TranslationKey.ERRORS_SHARED_NOACCESSTOGALLERY)
                tvPermissionDescription.text =
                    Localization.translation(TranslationKey.GLOBAL_SHARED_ACCESSTOGALLERYDESCRIPTION_MOBILE)
                tvGoToSettings.text = Localization.translation(TranslationKey.GLOBAL_SHARED_GOTOSETTINGS_MOBILE)
                tvGoToSettings.setOnClickListener {
                    presenter.onClickGoToSettings()
                }
                tvPermissionDescription.setTextColor(
                    ColorUtils.parse(
                        ThemeInstance.theme.secondaryTextColor
                    )
                )
                tvPermision.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
                tvGoToSettings.setTextColor(
                    ColorUtils.parse(
                        ThemeInstance.theme.primaryButtonTextColor
                    )
                )
                tvGoToSettings.setBackgroundColor(
                    ColorUtils.parse(
                        ThemeInstance.theme.primaryButtonBackgroundColor
                    )
                )
                clReadPermission.setBackgroundColor(
                    ColorUtils.parse(
                        ThemeInstance.theme.primaryBackgroundColor
                    )
                )
            } else {
                clReadPermission.gone()
                // Hiding drops the click handler, so the hidden settings link cannot trigger
                // presenter.onClickGoToSettings.
                tvGoToSettings.setOnClickListener(null)
            }
        }
    }

    override fun openAppSettings() {
        val intent = Intent()
        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // A package URI with this app's package name makes the settings intent open this app's own
        // details page, where the user can grant storage access.
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    override fun setDocState(docType: DocumentState) {
        // The new state is stored before updateDocState reads it to switch slot visibility and
        // labels.
        documentType = docType
        updateDocState()
    }

    override fun changeAcceptButtonState(acceptButtonEnabled: Boolean) {
        changeAcceptBackground(acceptButtonEnabled)
        setBtnAcceptTextColor(acceptButtonEnabled)
        binding.btnNext.isEnabled = acceptButtonEnabled
        // Only the enabled case installs a listener. When disabled, the previous listener stays
        // attached, but isEnabled = false stops the button from receiving clicks.
        if (acceptButtonEnabled) {
            binding.btnNext.setOnClickListener {
                presenter.onClickAgree()
            }
        }
    }

    override fun showFrontPreview(path: String?, isSingleImage: Boolean) {
        // A null bitmap is treated as "no image": the slot goes back to its tinted empty state
        // instead of showing a preview.
        val photo = BitmapUtil.getImage(path)
        if (photo == null) {
            // The single slot is reset inline because clearPreview only knows the front and back
            // slots; unlike clearPreview, this path does not refresh the labels.
            if (isSingleImage) {
                binding.singleImg.setColorFilter(
                    ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.accentColor)),
                    PorterDuff.Mode.SRC_IN
                )
                binding.singleImg.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.border_image_library))
                binding.addSingleImageLayout.show()
                binding.singlePencil.hide()
            } else clearPreview(true)
        } else {
            if (isSingleImage) {
                // isSingleImage picks the single slot or the front slot of a two-sided document;
                // the back slot is handled by showBackPreview.
                showImagePreview(binding.singleImg, binding.addSingleImageLayout, binding.singlePencil, photo)
            } else {
                showImagePreview(binding.frontImg, binding.addFrontImageLayout, binding.frontPencil, photo)
            }
        }
    }

    override fun showBackPreview(path: String?) {
        val photo = BitmapUtil.getImage(path)
        if (photo == null)
            clearPreview(false)
        else
            showImagePreview(binding.backImg, binding.addBackImageLayout, binding.backPencil, photo)
    }

    /**
     * Restores one slot of the pair to its empty look: the border drawable tinted with the
     * transparentColor80 variant of the accent color, the add layout visible and the edit pencil
     * hidden. clearFront = true targets the front slot, false the back slot.
     */
    override fun clearPreview(clearFront: Boolean) {
        val color = ColorUtils.getHex(ThemeInstance.theme.accentColor)
        if (clearFront) {
            binding.frontImg.setColorFilter(
                ColorTransparentUtils.transparentColor80(color),
                PorterDuff.Mode.SRC_IN
            )
            binding.frontImg.setImageDrawable(
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.border_image_library
                )
            )
            binding.addFrontImageLayout.show()
            binding.frontPencil.hide()
        } else {
            binding.backImg.setColorFilter(
                ColorTransparentUtils.transparentColor80(color),
                PorterDuff.Mode.SRC_IN
            )
            binding.backImg.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.border_image_library))
            binding.addBackImageLayout.show()
            binding.backPencil.hide()
        }
        // Labels are refreshed after any clear so they match the current documentType.
        setCompositionText()
    }

    override fun showErrorDialog(header: String, description: String) {
        // The dialog is an overlay inside this layout, not a separate window. Both the text button
        // and the icon only hide it, and the text and colors are re-applied on every call.
        binding.errorDialog.root.show()
        binding.errorDialog.tvTitle.text = header
        binding.errorDialog.tvDescription.text = description
        binding.errorDialog.tvStatusDialogAccept.text = Localization.translation(TranslationKey.GLOBAL_SHARED_OKGOTIT)
        binding.errorDialog.tvStatusDialogAccept.setOnClickListener {
            binding.errorDialog.root.hide()
        }
        binding.errorDialog.ivStatusDialogAccept.setOnClickListener {
            binding.errorDialog.root.hide()
        }
        binding.errorDialog.documentErrorDialogConstraint.background.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        binding.errorDialog.tvTitle.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        binding.errorDialog.tvDescription.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        binding.errorDialog.ivStatus.background.setTint(ColorUtils.parse(ThemeInstance.theme.warningColor))
        binding.errorDialog.ivStatusDialogAccept.setColorFilter(
            ColorUtils.parse(
                ThemeInstance.theme.primaryButtonBackgroundColor
            ),
            PorterDuff.Mode.SRC_IN
        )
    }

    override fun permissionGranted(permissionName: String) {
        // Same steps as the granted branch of checkPermission: drop the permission fragment, hide
        // the panel, then make the slots tappable.
        removePermissionFragment()
        changeCameraPermissionLayoutVisibility(false)
        setListeners()
    }

    override fun permissionDenied(messageDenied: String?) {
        // The presenter is told first, then the permission fragment is removed. setListeners is
        // not called here, so slots get no tap listener from this path.
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun setDesign() {
        // Applies theme colors and text direction once per setup; the slot images, plus icons and
        // pencils all use the transparentColor80 variant of the accent color.
        binding.root.background.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        setLayoutDirection(presenter.isRTL())
        val color = ColorUtils.getHex(ThemeInstance.theme.accentColor)
        listOf(binding.singleImg, binding.frontImg, binding.backImg).forEach {
            it.clearColorFilter()
        }
        listOf(binding.singlePlus, binding.frontPlus, binding.backPlus).forEach{
            it.setColorFilter(
                ColorTransparentUtils.transparentColor80(color),
                PorterDuff.Mode.SRC_IN
            )
        }
        listOf(binding.singleImg, binding.frontImg, binding.backImg).forEach{
            it.setColorFilter(
                ColorTransparentUtils.transparentColor80(color),
                PorterDuff.Mode.SRC_IN
            )
        }
        listOf(binding.singlePencil, binding.frontPencil, binding.backPencil).forEach{
            // Pencil icons are tinted through their background drawable with a blend-mode filter,
            // not through the image view's own color filter.
            it.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ColorTransparentUtils.transparentColor80(color),
                BlendModeCompat.SRC_IN
            )
        }
        binding.photoDocumentLibraryTitle.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        binding.frontText.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        binding.backText.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
        binding.singleText.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryTextColor))
    }

    private fun setLayoutDirection(isRTL: Boolean) {
        // Only the three add-image rows follow the presenter's RTL flag; other views keep their
        // own direction.
        binding.addSingleImageLayout.layoutDirection = if(isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.addFrontImageLayout.layoutDirection = if(isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        binding.addBackImageLayout.layoutDirection = if(isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    /**
     * Leaves the accept button disabled with its click handler already attached, so a later enable
     * via changeAcceptButtonState only has to flip state and styling.
     */
    private fun initScreen() {
        updateDocState()
        binding.btnNext.isEnabled = false
        binding.btnNext.setOnClickListener {
            presenter.onClickAgree()
        }
    }

    private fun updateDocState() {
        // SINGLE shows only the single container; any other state hides it and shows both the
        // front and back containers.
        binding.singleContainer.visibility = if (documentType == DocumentState.SINGLE) View.VISIBLE else View.GONE
        binding.backContainer.visibility = if (documentType == DocumentState.SINGLE) View.GONE else View.VISIBLE
        binding.frontContainer.visibility = if (documentType == DocumentState.SINGLE) View.GONE else View.VISIBLE
        setCompositionText()
    }

    private fun checkPermission() {
        // Without READ_EXTERNAL_STORAGE the permission fragment is added and the slots stay
        // without listeners; with it, any leftover permission fragment and panel are removed and
        // the listeners are attached.
        if (checkIsNeedToShowReadPermission()) {
            startPermissionFragment(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            removePermissionFragment()
            changeCameraPermissionLayoutVisibility(false)
            setListeners()
        }
    }

    private fun setListeners() {
        setupClickListener(binding.frontContainer, ImageType.FRONT)
        setupClickListener(binding.backContainer, ImageType.BACK)
        setupClickListener(binding.singleContainer, ImageType.SINGLE)
    }

    private fun setupClickListener(container: ConstraintLayout, type: ImageType) {
        // A tap is ignored while the presenter has a request in progress or a pick is still being
        // processed. This keeps selectedImage stable until the result callback reads it.
        container.setOnClickListener {
            if (!presenter.isRequestInProgress() && !bProcessingImage) {
                selectedImage = type
                getImageFromLibrary()
            }
        }
    }

    private fun getImageFromLibrary() {
        // The flag is raised before launching. If the launch or a later step does not reach one of
        // the clearing paths, further slot taps stay blocked.
        bProcessingImage = true
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        photoPickerIntent.type = "image/*"
        chooseFileResultLauncher.launch(photoPickerIntent)
    }

    private fun showImagePreview(
        imgView: AppCompatImageView,
        layout: LinearLayout,
        pencilImg: AppCompatImageView,
        resource: Bitmap
    ) {
        // A transparent color with SRC_OVER leaves the bitmap's pixels unchanged, which cancels
        // the accent tint set for the empty state.
        imgView.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_OVER)
        imgView.setImageBitmap(resource)
        layout.hide()
        pencilImg.show()
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, which the
     * Activity Result API requires.
     */
    private val chooseFileResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                try {
                    // The picked URI is read from the result intent's data; only
                    // FileNotFoundException is caught around this block.
                    val imageUri = it.data!!.data!!
                    // Glide decodes the URI off the main thread and delivers the bitmap to the
                    // target on the main thread, so the callbacks below can touch views directly.
                    Glide.with(requireContext())
                        .asBitmap()
                        .load(imageUri)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // Uses the slot recorded at tap time. For example, a tap on
                                // backContainer sets BACK, so the bitmap lands in backImg and is
                                // saved with type BACK.
                                when (selectedImage) {
                                    ImageType.FRONT -> showImagePreview(
                                        binding.frontImg, binding.addFrontImageLayout, binding.frontPencil, resource
                                    )
                                    ImageType.BACK -> showImagePreview(
                                        binding.backImg, binding.addBackImageLayout, binding.backPencil, resource
                                    )
                                    ImageType.SINGLE -> showImagePreview(
                                        binding.singleImg, binding.addSingleImageLayout, binding.singlePencil, resource
                                    )
                                }
                                // The preview is shown before saving, and the busy flag is cleared
                                // only after saveImage returns.
                                presenter.saveImage(resource, requireContext(), selectedImage)
                                bProcessingImage = false
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                                // A cleared load also frees the busy flag so the slots accept taps
                                // again.
                                bProcessingImage = false
                            }

                            // A file that cannot be decoded leaves the slots free for another pick
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                bProcessingImage = false
                            }
                        })
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    Log.e("Get image from library", "Something went wrong")
                    // Clearing the flag after logging lets the user retry the pick.
                    bProcessingImage = false
                }
            } else if (it.resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the picker just frees the slots; the previous preview and presenter
                // state stay untouched.
                bProcessingImage = false
            }
        }

    /**
     * Returns true when the read permission is not yet granted, meaning the permission fragment is
     * needed.
     */
    private fun checkIsNeedToShowReadPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun startPermissionFragment(permission: String) {
        val permissionFragment = PermissionRequestFragment()
        permissionFragment.setPermissionListener(this)
        val bundle = Bundle()
        // The permission name and a maximum attempt count of 4 go to the permission fragment as
        // arguments. The tag lets removePermissionFragment find it again.
        bundle.putString("PERMISSION NAME", permission)
        bundle.putInt("ATTEMPT_COUNT_MAX", 4)
        permissionFragment.arguments = bundle
        parentFragmentManager.beginTransaction()
            .add(R.id.fragment_permission, permissionFragment, PermissionRequestFragment.TAG)
            .commit()
    }

    /**
     * Returns the commit identifier; the Log.e return value when commit throws
     * IllegalStateException; or null when no fragment carries the tag. Callers here ignore the
     * result.
     */
    private fun removePermissionFragment(): Int? {
        return parentFragmentManager.findFragmentByTag(PermissionRequestFragment.TAG)
            ?.let {
                try {
                    parentFragmentManager.beginTransaction().remove(it).commit()
                } catch (e: IllegalStateException) {
                    Log.e(TAG, e.toString())
                }
            }
    }

    private fun changeAcceptBackground(isChecked: Boolean) {
        // Enabled uses the full gradient drawable and disabled the alpha variant; addTint then
        // applies the button color and receives the enabled flag.
        val background = if (isChecked) R.drawable.ic_btn_main_gradient else
            R.drawable.ic_btn_main_gradient_alpha
        val backgroundTint = AppCompatResources.getDrawable(requireContext(), background)
        backgroundTint.addTint(
            ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
            isChecked
        )
        binding.btnNext.background = backgroundTint
    }

    private fun setBtnAcceptTextColor(isChecked: Boolean) {
        // Enabled uses the plain button text color and disabled the transparentColor70 variant of
        // it.
        val textColor = if (isChecked) ColorUtils.parse(
            ThemeInstance
                .theme.primaryButtonTextColor
        ) else
            ColorTransparentUtils.transparentColor70(
                ColorUtils.getHex(
                    ThemeInstance
                        .theme.primaryButtonTextColor
                )
            )
        // Skips the color update when the fragment is not attached to a context.
        if (context != null)
            binding.btnNext.setTextColor(textColor)
    }
}
