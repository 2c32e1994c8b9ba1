/*
 * Adds a cooldown: a command starts only if the given seconds have passed since the last run
 * finished, so with 5 seconds a call 3000 ms later is dropped.
 */
package com.obrera.library.services.utility

class ExecutorSinglePerPeriod(private val perPeriodInSeconds: Long) : ExecutorSingle() {

    private var last: Long = 0

    override fun canStart(): Boolean {
        return super.canStart() && System.currentTimeMillis() - last >= perPeriodInSeconds * 1000
    }

    override fun finished() {
        super.finished()
        last = System.currentTimeMillis()
    }

}
