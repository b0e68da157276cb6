/*
 * Ids of an uploaded file and, for two-sided documents, of its reverse side.
 */
package com.sdk.getidlib.model.entity.documents

class FileIds(val fileId: String?, val reverseSideFileId: String?)
