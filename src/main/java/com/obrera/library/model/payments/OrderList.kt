/*
 * Holds a mutable list of orders, where add(order) skips an order equal to one already held, but
 * add(array) and the array constructor append without that check.
 */
package com.obrera.library.model.payments

class OrderList() {

    val list: MutableList<Order> = ArrayList()

    constructor(list: Array<Order>) : this() {
        this.add(list)
    }

    fun add(list: Array<Order>) {
        this.list.addAll(list)
    }

    fun add(order: Order) {
        if (!list.contains(order)) {
            list.add(order)
        }
    }

    fun find(order: Order): Order? {
        return list.firstOrNull { it == order }
    }

    fun toArray(): Array<Order> {
        return list.toTypedArray()
    }
}
