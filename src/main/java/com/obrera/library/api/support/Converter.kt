/*
 * Plugs into Retrofit's converter interface. Incoming bodies are expected to be TypedInputParsed
 * already, either directly or wrapped in another input. Each one is returned as its Response, or
 * thrown as a ResponseException when that Response has an error. Outgoing objects are serialized
 * through toString as UTF-8 JSON.
 */
package com.obrera.library.api.support

import com.obrera.library.api.Response
import com.obrera.library.api.ResponseException
import com.obrera.library.services.utility.ReflectionUtils
import retrofit.converter.ConversionException
import retrofit.mime.TypedInput
import retrofit.mime.TypedOutput
import java.io.IOException
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.nio.charset.Charset

class Converter : retrofit.converter.Converter {

    @Throws(ConversionException::class)
    override fun fromBody(body: TypedInput, type: Type?): Response {
        var parsed = body as? TypedInputParsed

        // a wrapping input keeps the parsed one in its "delegate" field
        val delegate = ReflectionUtils.getFieldValueQuiet(body, body.javaClass, "delegate") as TypedInput?

        if (delegate is TypedInputParsed) {
            parsed = delegate
        }
        // An error reply is thrown rather than returned, so callers can recover it from the
        // exception's cause with ResponseException.extractResponse.
        val response = parsed?.response
        if (response != null) {
            return if (!response.hasError()) response
                else throw ResponseException(response)
        }
        // Reached when neither the body nor its delegate is a parsed input, or when the parsed
        // input holds no response.
        throw ConversionException("Invalid response - null")
    }

    override fun toBody(input: Any): TypedOutput {
        return Output(input)
    }

    private class Output(input: Any) : TypedOutput {
        private val value: ByteArray?
        private val exception: IOException?

        init {
            var value: ByteArray? = null
            var exception: IOException? = null

            try {
                value = input.toString().toByteArray(CHARSET)
            } catch (e: UnsupportedEncodingException) {
                exception = e
            }

            this.value = value
            this.exception = exception
        }


        override fun fileName(): String? {
            return null
        }

        override fun length(): Long {
            return if (value != null) value.size.toLong() else 0
        }

        override fun mimeType(): String {
            return "application/json; charset=" + CHARSET.name()
        }

        @Throws(IOException::class)
        override fun writeTo(out: OutputStream) {
            if (exception != null) {
                throw exception
            }
            if (value == null) {
                throw NullPointerException()
            }
            out.write(value)
        }

        companion object {
            private val CHARSET = Charset.forName("UTF-8")
        }
    }
}
