/*
 * Module-internal enum with two sides of an edge, Left and Right.
 */
package talvovo

internal enum class EdgeSide {
    Left,
    Right
}
