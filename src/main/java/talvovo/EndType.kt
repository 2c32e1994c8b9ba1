/*
 * Five end types, two closed and three open: butt, square and round.
 */
package talvovo

enum class EndType {
    ClosedPolygon,
    ClosedLine,
    OpenButt,
    OpenSquare,
    OpenRound
}
