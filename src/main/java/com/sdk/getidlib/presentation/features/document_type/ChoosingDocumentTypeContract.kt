/*
 * Defines the screen and presenter pair for choosing a country and a document type. The presenter
 * receives the user's country and document picks. The view shows the country dropdown, the
 * document list and whether the accept button is enabled.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.global.BaseContract

interface ChoosingDocumentTypeContract {

    interface View: BaseContract.View {
        fun showDropDownView(currentCountry : String)
        fun setCountriesDropDown(countryList: List<String>)
        fun showDocumentList(documentList: ArrayList<Document>, selectedDocument: Document)
        fun changeAcceptButtonState(isActive: Boolean)
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun selectedCountry(countryName: String)
        fun selectedDocument(documentName: String)
        fun isRTL(): Boolean
    }
}
