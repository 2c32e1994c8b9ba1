/*
 * Writes an XML document to a file through chainable calls on an XmlSerializer. The constructor
 * opens the file, sets UTF-8 output and opens the root element. Callers then nest begin/end pairs
 * and add attributes with set, which attach to the most recently opened element and must come
 * before its children. finish closes the root, ends the document and closes the stream. Any
 * serializer failure closes the stream and is rethrown as a RuntimeException.
 */
package com.obrera.library.services

import android.util.Xml
import org.apache.commons.io.IOUtils
import org.xmlpull.v1.XmlSerializer
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class XmlBuilder(private val root: String, file: File) {
    private var serializer: XmlSerializer
    private var output: OutputStream? = null

    init {
        try {
            output = FileOutputStream(file)
            serializer = Xml.newSerializer()
            serializer.setOutput(output, "UTF-8")
            begin(root)
        } catch (e: Throwable) {
            close()
            throw RuntimeException(e)
        }

    }

    private fun close() {
        IOUtils.closeQuietly(output)
    }

    /**
     * Closes the output before wrapping the cause and always throws, so the callers' `return this`
     * runs only on success.
     */
    private fun failed(throwable: Throwable) {
        close()
        throw RuntimeException(throwable)
    }

    fun begin(node: String): XmlBuilder {
        try {
            serializer.startTag("", node)
        } catch (e: Throwable) {
            failed(e)
        }

        return this
    }

    fun end(node: String): XmlBuilder {
        try {
            serializer.endTag("", node)
        } catch (e: Throwable) {
            failed(e)
        }

        return this
    }

    fun finish() {
        try {
            serializer.endTag("", root)
            serializer.endDocument()
            close()
        } catch (e: Throwable) {
            failed(e)
        }

    }

    fun set(name: String, value: String): XmlBuilder {
        try {
            serializer.attribute("", name, value)
        } catch (e: Throwable) {
            failed(e)
        }

        return this
    }

    fun set(name: String, value: Int): XmlBuilder {
        return set(name, value.toString())
    }

    fun set(name: String, value: Float): XmlBuilder {
        return set(name, value.toString())
    }

    /**
     * Joins three floats with single spaces, for example 1.0, 2.5 and 0.0 become "1.0 2.5 0.0".
     */
    fun set(name: String, v1: Float, v2: Float, v3: Float): XmlBuilder {
        return set(name, "$v1 $v2 $v3")
    }
}
