/*
 * Mutable module-internal holder for left and right Long values and a Direction.
 */
package talvovo

internal data class HorzDirection(
        var left: Long,
        var right: Long,
        var direction: Direction
)
