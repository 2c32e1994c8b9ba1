/*
 * Two horizontal directions; HorzDirection below stores one of them.
 */
package talvovo

enum class Direction {
    RightToLeft,
    LeftToRight
}
