/*
 * Renders the download state of managed data files as a settings row with an action button, a
 * progress bar, a status line, the download mode and optional warning and error text. Construction
 * inflates the layout, puts a tinted storage icon before the title and looks up the child views.
 * setDownloadListeners only stores the start and stop handlers; update later attaches one of them
 * to the button, so it should be called before update, or the button gets a null listener. Every
 * call to update redraws the whole row from the given DatafileState, so the view keeps no download
 * state of its own.
 */
package com.obrera.library.activity.fragment.settings

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obrera.library.R
import com.obrera.library.application.Application
import com.obrera.library.model.manager.managedfiles.DatafileState
import com.obrera.library.model.manager.managedfiles.DownloadManager
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.widget.drawable.DrawableUtils

import kotlin.math.floor

import org.apache.commons.io.FileUtils

class ViewManagedFiles(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr){

    // the layout has to be inflated before the views below are looked up
    init {
        View.inflate(context, R.layout.view_settings_managed_files, this)
        orientation = VERTICAL
        com.obrera.library.widget.TextView.setCompoundDrawablesRelativeWithIntrinsicBounds(findViewById<TextView>(R.id.title), DrawableUtils.vector(context, R.drawable.icon_storage, ContextCompat.getColor(context, R.color.form_text_color)), null, null, null)
    }

    private val button: Button = findViewById(R.id.button)
    private val download: ProgressBar = findViewById(R.id.bar)
    private val status: TextView = findViewById(R.id.status)
    private val downloadMode: TextView = findViewById(R.id.download_mode)
    private val errorMessage: TextView = findViewById(R.id.error_message)
    private val warningMessage: TextView = findViewById(R.id.warning_message)

    private var listenerStop: OnClickListener? = null
    private var listenerStart: OnClickListener? = null

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    fun setDownloadListeners(start: OnClickListener, stop: OnClickListener){
        this.listenerStart = start
        this.listenerStop = stop
    }

    /**
     * Picks the button label and handler from downloadState: DOWNLOADING offers stop and IDLE
     * offers start.
     */
    fun update(state: DatafileState){

        val textResId: Int
        val listener: OnClickListener?

        if(state.downloadState == DownloadManager.DownloadState.DOWNLOADING){
            textResId = R.string.download_stop
            listener = listenerStop
        }else if(state.downloadState == DownloadManager.DownloadState.IDLE){
            textResId = R.string.download_start
            listener = listenerStart
        }else{
            // Any other state, such as CHANGING_STATE, still reads as start but gets no handler,
            // so a tap does nothing.
            textResId = R.string.download_start
            listener = null
        }

        val statistics = state.statistics

        button.setOnClickListener(listener)
        button.text = context.getString(textResId)
        // The button is disabled while statistics are unknown, once every file is on the device,
        // or during a state change; a fully downloaded set therefore disables even the stop
        // action.
        button.isEnabled = statistics != null && !statistics.isFullyDownloaded && state.downloadState != DownloadManager.DownloadState.CHANGING_STATE

        // priority 0 is on demand, 2 is wifi or mobile, anything else wifi only
        val downloadMode = when(state.downloadPriority){
            0 -> R.string.download_mode_on_demand
            2 -> R.string.download_mode_on_wifi_or_mobile
            else -> R.string.download_mode_on_wifi
        }

        this.downloadMode.text = context.getString(R.string.download_mode, context.getString(downloadMode))

        val statusText: CharSequence

        // Null statistics mean the sizes are not known yet, so the bar switches to indeterminate
        // and the status shows the updating text.
        if (statistics == null){
            download.progress = 0
            download.isIndeterminate = true
            statusText = context.getString(R.string.updating)
        }else{
            download.isIndeterminate = false
            // progress is used as a fraction of the bar's max: with max 100 and progress 0.425 the
            // bar is set to 42 after truncation.
            download.progress = (download.max * statistics.progress).toInt()
            // The positional arguments are the size on the device (1), the total size (2), the
            // floored percent (3) and the theme color (4), which tints only the on-device size; %%
            // prints a literal percent sign. Because of the floor, 0.999 shows 99%, and 100%
            // appears only at exactly 1.0.
            statusText = SpanUtils.fromHtml(String.format("<font color=\"%4\$s\">%1\$s</font> / %2\$s (%3\$d%%)",
                FileUtils.byteCountToDisplaySize(statistics.filesOnDeviceSize),
                FileUtils.byteCountToDisplaySize(statistics.filesSize),
                floor(statistics.progress * 100.0).toInt(),
                Application.getComponent().formatter.color(ContextCompat.getColor(context, R.color.main_theme_color))))
        }

        status.text = statusText

        val errorValidation = state.validationError

        // An empty validation list hides the warning view. Otherwise, each entry becomes one
        // warning line, and the lines are joined with newlines.
        if(errorValidation.isEmpty()){
            warningMessage.visibility = View.GONE
        } else {
            warningMessage.text = errorValidation.map { ErrorMessageException.getWarning(context, it) }.joinToString("\n")
            warningMessage.visibility = View.VISIBLE
        }

        val error = state.downloadError

        // The error view is shown only while downloadError is non-null, so a later state with no
        // error hides it again.
        if(error == null){
            errorMessage.visibility = View.GONE
        } else {
            errorMessage.text = ErrorMessageException.getError(context, error)
            errorMessage.visibility = View.VISIBLE
        }
    }
}
