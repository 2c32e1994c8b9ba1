/*
 * Shows an mm:ss countdown over a circular progress background and calls back once the end time is
 * reached. startCountdown runs a loop in a main-thread coroutine scope that refreshes the text and
 * progress every second. cancelCountdown stops that loop, and destroy cancels the whole scope,
 * after which no countdown runs.
 */
package com.obrera.library.activity.fragment.dialog.purchase

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.obrera.library.R
import com.obrera.library.widget.drawable.ProgressCircleTimerDrawable

import java.util.Date

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UnlockTimerView : FrameLayout {
    /**
     * Set as the background during construction, before any constructor body inflates the layout.
     */
    private val backgroundDrawable: ProgressCircleTimerDrawable = ProgressCircleTimerDrawable(context).also {
        background = it
    }

    private val viewTime: TextView
    private var countdownJob: Job? = null
    private val scopeJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + scopeJob)

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.view_purchase_unlock_timer_view, this)
        viewTime = findViewById(R.id.time)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_purchase_unlock_timer_view, this)
        viewTime = findViewById(R.id.time)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.view_purchase_unlock_timer_view, this)
        viewTime = findViewById(R.id.time)
    }

    /**
     * secondsTotal is the full length in seconds, and progress is clamped to 0..1: 180 seconds
     * left of 600 draws 0.3, and the text reads 03:00.
     */
    private fun setCountdownTime(secondsLeft: Long, secondsTotal: Long) {
        val progress = max(0f, min(1f, secondsLeft.toFloat() / secondsTotal))
        viewTime.text = String.format("%02d:%02d", secondsLeft / 60, secondsLeft % 60)
        backgroundDrawable.setProgress(progress)
    }

    fun cancelCountdown() {
        countdownJob?.cancel()
        countdownJob = null
    }

    fun destroy() {
        scopeJob.cancel()
    }

    fun startCountdown(end: Date, total: Long, onComplete: Runnable) {
        // Updates the view and returns the seconds left until end
        fun setCountdownTime(end: Date) = ((end.time - Date().time) / 1000).also {
            setCountdownTime(max(0, it), total / 1000)
        }

        // Only one countdown runs at a time.
        cancelCountdown()
        countdownJob = scope.launch {
            while (setCountdownTime(end) > 0) {
                delay(1000)
            }
            onComplete.run()
        }
    }
}
