/*
 * Builds an identity-verification application from the data held by several repositories and posts
 * it to the network service in one request. sendEnvelopedApp is the only public entry point; it
 * wraps getEA, which fills metadata, fields, faces and documents by reading each repository's
 * current values. This class keeps no state of its own, so the request reflects whatever the
 * repositories hold at the moment of the call. Form-field values are truncated in place while
 * being collected, which changes the form repository's own data.
 */
package com.sdk.getidlib.model.data.repository.loading

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.utils.getCurrentDateTime
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.documents.FileIds
import com.sdk.getidlib.model.entity.ea.Document
import com.sdk.getidlib.model.entity.ea.EnvelopedAppRequest
import com.sdk.getidlib.model.entity.ea.EnvelopedApplication
import com.sdk.getidlib.model.entity.ea.Face
import com.sdk.getidlib.model.entity.ea.Field
import com.sdk.getidlib.model.entity.ea.MetadataRequest
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.utils.FormFieldCreator
import retrofit2.Response
import java.util.Locale

/**
 * Each dependency is read only when sendEnvelopedApp runs; none is touched in the constructor.
 */
class LoadingRepositoryImpl(
    private val setupRepository: SetupRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val formRepository: FormRepository,
    private val photoRepository: PhotoRepository,
    private val livenessRepository: LivenessRepository,
    private val videoRecordingRepository: VideoRecordingRepository,
    private val networkComponent: NetworkComponent
) : LoadingRepository {

    /**
     * Suspends until the service responds and returns the raw Retrofit response, so HTTP status
     * checks and body parsing fall to the caller.
     */
    override suspend fun sendEnvelopedApp(): Response<VerifyDataResponse> {
        return networkComponent.appService().sendEA(
            EnvelopedAppRequest(application = getEA())
        )
    }

    private fun getEA(): EnvelopedApplication {
        return EnvelopedApplication().apply {
            metadata = getMetaData()
            fields = getFields()
            faces = getFaces()
            documents = getDocuments()
        }
    }

    /**
     * The timestamp is taken when the payload is built, not when the request is sent; app_version
     * is a fixed string.
     */
    private fun getMetaData(): MetadataRequest {
        return MetadataRequest(
            request_datetime = getCurrentDateTime(),
            app_version = "0.5",
            app_locale = setupRepository.locale,
            selected_locale = setupRepository.selectedLocale,
            device_id = setupRepository.deviceId,
            configuration_name = setupRepository.configurationName,
            external_id = setupRepository.externalId,
            labels = getLabels()
        )
    }

    private fun getLabels(): Map<String, String>? {
        val labelsMap = setupRepository.extensions

        // comply with limitations
        val filteredLabelsMap = mutableMapOf<String, String>()
        // Keeps at most 30 entries, each with key and value of 256 characters or fewer, in the
        // map's iteration order; an entry with a 300-character key is skipped without using up one
        // of the 30 slots, so given 35 valid entries, the first 30 are kept.
        labelsMap?.forEach { (key, value) ->
            if (filteredLabelsMap.size < 30 && key.length < 257 && value.length < 257) {
                filteredLabelsMap[key] = value
            }
        }

        // An empty result, whether from no extensions or all being filtered out, becomes null
        // rather than an empty map.
        return when {
            filteredLabelsMap.isEmpty() -> null
            else -> filteredLabelsMap
        }
    }

    /**
     * Form fields come first, grouped as in the form map, then profile entries, so the list order
     * follows that sequence.
     */
    private fun getFields(): List<Field> {
        val fields: MutableList<Field> = mutableListOf()

        val formFields = formRepository.getFormFields()
        val profileData = formRepository.getProfileData()

        val mapValues = formFields.values

        mapValues.forEach {
            // Because && binds tighter than ||, this drops fields that are both empty and
            // required, and every FILE field; empty optional fields pass here but are dropped by
            // the isNotEmpty check below.
            val fieldsToSend = it.filter { item ->
                (item.value.isEmpty() && item.isRequired || item.valueType == FormValueType.FILE).not()
            }

            // Values of 257+ characters are cut to their first 256. This writes back into the form
            // field itself, and trimming afterwards can shorten the sent value further.
            fieldsToSend.forEach { formField ->
                if (formField.value.length > 256) {
                    // cut overlong values down to 256 characters
                    formField.value = formField.value.substring(0, 256)
                }

                if (formField.value.isNotEmpty()) {
                    if (formField.category == CategoryType.CUSTOM) {
                        fields.add(
                            Field(
                                "string",
                                formField.fieldType,
                                formField.value.trim()
                            )
                        )
                    } else {
                        // If Localization.keyFromCountry returns a key it is uppercased and sent;
                        // if it returns null, the raw value is uppercased instead, so an unmatched
                        // "de" would be sent as "DE".
                        if (formField.valueType == FormValueType.COUNTRY) {
                            (Localization.keyFromCountry(formField.value)?.uppercase()
                                ?: run { formField.value.uppercase() })
                                .also { value ->
                                    fields.add(
                                        Field(type = formField.fieldType, value = value.trim())
                                    )
                                }
                        } else {
                            fields.add(
                                Field(formField.fieldType, value = formField.value.trim())
                            )
                        }
                    }
                }
            }
        }

        // profile fields
        profileData?.forEach {
            // Profile entries go through FormFieldCreator and, unlike form fields, skip the empty
            // and FILE filter, so an empty profile value is still added as a field.
            val formField = FormFieldCreator.createFormField(it)
            if (formField.value.length > 256) {
                // cut overlong values down to 256 characters
                formField.value = formField.value.substring(0, 256)
            }
            if (formField.category == CategoryType.CUSTOM) {
                fields.add(Field("string", it.fieldType, formField.value.trim()))
            } else {
                if (formField.valueType == FormValueType.COUNTRY) {
                    (Localization.keyFromCountry(formField.value)?.uppercase()
                        ?: run { formField.value.uppercase() })
                        .also { value ->
                            fields.add(
                                Field(formField.fieldType, value = value.trim())
                            )
                        }
                } else {
                    fields.add(Field(it.fieldType, value = formField.value.trim()))
                }
            }
        }

        return fields
    }

    private fun getDocuments(): List<Document> {
        val documents = arrayListOf<Document>()

        // The country is kept only when it is non-empty and the document name is not "unknown";
        // otherwise issuingCountry is null.
        val country = if (documentTypeRepository.country.country.isNullOrEmpty()
                .not() && documentTypeRepository.document.name != "unknown"
        ) {
            documentTypeRepository.country.country
        } else {
            null
        }

        val documentName = if (documentTypeRepository.document.name.isNullOrEmpty()
                .not() && documentTypeRepository.document.name != "unknown"
        ) {
            documentTypeRepository.document.name
        } else {
            null
        }

        // Exactly one document is always added, even when the country, type and file ids are all
        // null.
        Document().apply {
            this.issuingCountry = country
            this.documentType = documentName
            this.images = FileIds(
                fileId = documentTypeRepository.frontId,
                reverseSideFileId = documentTypeRepository.backId
            )
            this.fromGallery = documentTypeRepository.fromGallery
        }.also {
            documents.add(it)
        }

        return documents
    }

    /**
     * Adds up to four faces in a fixed order: liveness full face, liveness video, selfie and
     * recorded video. The liveness entries need both a non-empty file id and a non-empty
     * signature, while the selfie and video need only a non-null id and are sent with a null
     * signature.
     */
    private fun getFaces(): List<Face> {
        val faces = arrayListOf<Face>()

        // liveness full face
        if (livenessRepository.livenessFullFaceSignature.isNullOrEmpty().not() &&
            livenessRepository.fullFaceId.isNullOrEmpty().not()
        ) {
            faces.add(
                Face(
                    type = "liveness-full-face",
                    fileId = livenessRepository.fullFaceId,
                    signature = livenessRepository.livenessFullFaceSignature
                )
            )
        }

        if (livenessRepository.livenessVideoId.isNullOrEmpty().not() &&
            livenessRepository.livenessVideoSignature.isNullOrEmpty().not()
        ) {
            faces.add(
                Face(
                    type = "liveness-video",
                    fileId = livenessRepository.livenessVideoId,
                    signature = livenessRepository.livenessVideoSignature
                )
            )
        }

        // selfie file id
        photoRepository.fileId?.let {
            // Locale.ROOT keeps the lowercase type name independent of the device locale, where
            // some languages apply their own case rules to letters such as I.
            faces.add(
                Face(
                    type = PhotoEnum.SELFIE.name.lowercase(Locale.ROOT),
                    fileId = it,
                    signature = null
                )
            )
        }

        // recorded video file id
        videoRecordingRepository.videoRecordingId?.let {
            faces.add(
                Face(
                    type = PhotoEnum.VIDEO.name.lowercase(Locale.ROOT),
                    fileId = it,
                    signature = null
                )
            )
        }

        return faces
    }
}
