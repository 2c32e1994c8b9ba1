/*
 * An exception that carries only a description string as its message.
 */
package talvovo

class ClipperException(description: String) : Exception(description)
