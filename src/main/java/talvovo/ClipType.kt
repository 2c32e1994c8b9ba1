/*
 * Lists four clip operations: intersection, union, difference and xor.
 */
package talvovo

enum class ClipType {
    Intersection,
    Union,
    Difference,
    Xor
}
