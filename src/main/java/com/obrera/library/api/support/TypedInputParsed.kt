package com.obrera.library.api.support

import com.obrera.library.api.Response
import com.obrera.library.services.utility.Formatter
import retrofit.mime.TypedInput
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * A reply body read once and parsed into an api Response. Its bytes stay readable through in(),
 * so it can stand in for the original body.
 */
class TypedInputParsed : TypedInput {

    private val mimeType: String?
    private val bytes: ByteArray
    val response: Response

    /**
     * A body that is missing or not one JSON object gives the "Null json" error response.
     */
    constructor(input: TypedInput?, formatter: Formatter) {
        mimeType = input?.mimeType()
        bytes = input?.`in`()?.use { it.readBytes() } ?: ByteArray(0)
        response = Response(try {
            formatter.json(String(bytes, Charsets.UTF_8))
        } catch (e: Exception) {
            null
        })
    }

    /**
     * Keeps the body and replaces its parsed response, e.g. with a rewritten error.
     */
    constructor(input: TypedInput?, response: Response) {
        mimeType = input?.mimeType()
        bytes = if (input is TypedInputParsed) input.bytes else input?.`in`()?.use { it.readBytes() } ?: ByteArray(0)
        this.response = response
    }

    override fun mimeType(): String? = mimeType

    override fun length(): Long = bytes.size.toLong()

    override fun `in`(): InputStream = ByteArrayInputStream(bytes)
}
