/*
 * Runs a command on the calling thread only while no other command is running; calls that arrive
 * meanwhile are dropped, not queued.
 */
package com.obrera.library.services.utility

import java.util.concurrent.Executor

open class ExecutorSingle : Executor {

    private var running = false
    private val lock = Object()

    protected open fun canStart(): Boolean {
        return !running
    }

    override fun execute(command: Runnable) {
        synchronized(lock) {
            if (!canStart()) return
            running = true
        }
        try {
            command.run()
        } finally {
            synchronized(lock) {
                finished()
            }
        }
    }

    protected open fun finished() {
        running = false
    }
}
