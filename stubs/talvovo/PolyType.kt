// Stands in for the missing part of talvovo, the app's Clipper port (the role of a path in a clipping).
package talvovo

/**
 * Subject paths are clipped by the clip paths.
 */
enum class PolyType {
    Subject,
    Clip
}
