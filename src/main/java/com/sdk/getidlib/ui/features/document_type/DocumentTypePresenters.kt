/*
 * Factory functions for the presenters of the two document-type screens. Each presenter gets a
 * document-type repository and a setup repository from the repository factories.
 */
package com.sdk.getidlib.ui.features.document_type

import com.sdk.getidlib.model.data.repository.document_type.createDocumentTypeRepository
import com.sdk.getidlib.model.data.repository.setup.createSetupRepository
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypePresenter
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImageContract
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImagePresenter

/**
 * Each call builds a new presenter, so every screen instance gets its own.
 */
fun createChoosingDocumentTypePresenter(): ChoosingDocumentTypeContract.Presenter =
    ChoosingDocumentTypePresenter(createDocumentTypeRepository(), createSetupRepository())

fun createPickDocumentImagePresenter(): PickDocumentImageContract.Presenter =
    PickDocumentImagePresenter(createDocumentTypeRepository(), createSetupRepository())
