/*
 * Declares the contract between the SDK's host activity and its presenter. The presenter receives
 * the launch data, host metadata, labels, external id, profile data and acceptable documents. It
 * then drives the view: the loading indicator, the base colours, the toolbar modes and clearing
 * the fragment stack.
 */
package com.sdk.getidlib.presentation.activity

import android.content.Context
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

interface GetIdContract {

    interface View : BaseContract.View {
        fun showLoading()
        fun hideLoading()
        fun getViewContext(): Context
        fun setBaseColors(primaryBackgroundColor: String, primaryTextColor: String, secondaryBackgroundColor: String)
        fun onClickActionMenu()
        fun clearFragmentManager()
        fun plusToolbarMode()
        fun backToolbarMode()
        fun hideToolbarMode()
        fun doneToolbarMode()
        fun goneToolbarMode()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun init(context: Context)
        /**
         * token, apiKey and customerId are all nullable, and url is the only value that must be
         * given.
         */
        fun setData(
            token: String?, apiKey: String?, customerId: String?, url: String,
            flowName: String?, locales: String?, dictionary: String?,
        )
        fun backPressed(countOfFragments: Int)
        fun setFirstActionBarMode()
        fun changeToolbarMode(toolbarMode: ActionBarMode)
        fun onClickActionMenu()
        fun onStop()
        fun addMetadata(version: String?, locale: Locale?, deviceId: String?)
        fun setMetadataLabel(metadata: Label)
        fun setExternalId(externalId: String?)
        fun setProfileData(profileData: ProfileData)
        fun setAcceptableDocumentsByClient(acceptableDocuments: AcceptableDocuments)
    }
}
