/*
 * Shows the personal-data removal section: a summary with links, a download button, a collapsible
 * request form and a personalized-ads consent group. Each constructor inflates the same layout and
 * looks up the same views, so the three must be kept in step. Call setup afterwards with an
 * activity to attach the summary text, the title icon and the click handlers. Clicking the form
 * title expands the form and shows the ads group only if personalizedAdsVisible was set
 * beforehand.
 */
package com.obrera.library.activity.fragment.settings

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.obrera.library.R
import com.obrera.library.services.textspan.SpanUtils
import com.obrera.library.services.utility.OpenLink
import com.obrera.library.widget.TextInputEditTextCompat
import com.obrera.library.widget.drawable.DrawableUtils
import com.obrera.library.widget.editor.projectsettings.ProjectSettingCheckboxView

class ViewDataRemoval : ConstraintLayout {

    val input: TextInputEditTextCompat
    val buttonDelete: Button
    /**
     * Holds the consent checkbox, title, separator and spacer in that order. The first entry is
     * cast to the checkbox, so the order of the ids matters.
     */
    val personalizedAdsViews: List<View>
    val personalizedAdsCheckbox: ProjectSettingCheckboxView
    /**
     * Read at the moment the form title is clicked, not when setup runs.
     */
    var personalizedAdsVisible = false

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.view_remove_personal_data, this)
        buttonDelete = findViewById(R.id.button_delete)
        input = findViewById(R.id.input_personal_data_removal)
        personalizedAdsViews = intArrayOf(
                R.id.personalized_ads_consent,
                R.id.personalized_ads_consent_title,
                R.id.personalized_ads_consent_separator,
                R.id.personalized_ads_consent_spacer).map { findViewById<View>(it) }
        personalizedAdsCheckbox = personalizedAdsViews[0] as ProjectSettingCheckboxView
        // Styles the checkbox for this block: no side padding, the normal font size resource, a
        // transparent background, and the personalized-ads question as its title.
        personalizedAdsCheckbox.removePaddingFromSides()
        personalizedAdsCheckbox.setTitleTextSize(R.dimen.font_size_normal)
        personalizedAdsCheckbox.setBackgroundColor(Color.TRANSPARENT)
        personalizedAdsCheckbox.setTitle(personalizedAdsCheckbox.context.getString(R.string.want_to_see_personalized_ads))
    }

    /**
     * Runs the same steps as the one-argument constructor; this is the constructor Android uses
     * when the view is inflated from XML.
     */
    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        inflate(getContext(), R.layout.view_remove_personal_data, this)
        buttonDelete = findViewById(R.id.button_delete)
        input = findViewById(R.id.input_personal_data_removal)
        personalizedAdsViews = intArrayOf(
                R.id.personalized_ads_consent,
                R.id.personalized_ads_consent_title,
                R.id.personalized_ads_consent_separator,
                R.id.personalized_ads_consent_spacer).map { findViewById<View>(it) }
        personalizedAdsCheckbox = personalizedAdsViews[0] as ProjectSettingCheckboxView
        personalizedAdsCheckbox.removePaddingFromSides()
        personalizedAdsCheckbox.setTitleTextSize(R.dimen.font_size_normal)
        personalizedAdsCheckbox.setBackgroundColor(Color.TRANSPARENT)
        personalizedAdsCheckbox.setTitle(personalizedAdsCheckbox.context.getString(R.string.want_to_see_personalized_ads))
    }

    constructor(context: Context, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle) {
        inflate(getContext(), R.layout.view_remove_personal_data, this)
        buttonDelete = findViewById(R.id.button_delete)
        input = findViewById(R.id.input_personal_data_removal)
        personalizedAdsViews = intArrayOf(
                R.id.personalized_ads_consent,
                R.id.personalized_ads_consent_title,
                R.id.personalized_ads_consent_separator,
                R.id.personalized_ads_consent_spacer).map { findViewById<View>(it) }
        personalizedAdsCheckbox = personalizedAdsViews[0] as ProjectSettingCheckboxView
        personalizedAdsCheckbox.removePaddingFromSides()
        personalizedAdsCheckbox.setTitleTextSize(R.dimen.font_size_normal)
        personalizedAdsCheckbox.setBackgroundColor(Color.TRANSPARENT)
        personalizedAdsCheckbox.setTitle(personalizedAdsCheckbox.context.getString(R.string.want_to_see_personalized_ads))
    }


    fun setup(activity: Activity) {
        SpanUtils.setHtmlWithLinks(activity, findViewById(R.id.request_personal_data_removal), R.string.request_personal_data_removal_summary)
        // The download button opens a fixed web page through OpenLink with the activity.
        findViewById<View>(R.id.button_download).setOnClickListener { OpenLink.open(activity, "https://website.example/pages/withdraw") }
        val formTitle = findViewById<Button>(R.id.request_personal_data_removal_form_title)
        // Tints the personal-data icon with the form text colour and places it on the left of the
        // title.
        formTitle.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.vector(activity, R.drawable.icon_personal_data, ContextCompat.getColor(activity, R.color.form_text_color)), null, null, null)
        formTitle.setOnClickListener {
            // Inside this lambda, isEnabled is the property of this ViewDataRemoval, not of the
            // title button.
            isEnabled = false

            // Makes every direct child visible, which expands the collapsed form.
            for (i in 0 until childCount) {
                getChildAt(i).visibility = View.VISIBLE
            }

            // Runs after the loop above, so the ads views end up VISIBLE or GONE from
            // personalizedAdsVisible, overriding anything the first loop set.
            for (personalizedAdsView in personalizedAdsViews) {
                personalizedAdsView.visibility = if (this@ViewDataRemoval.personalizedAdsVisible) {
                    VISIBLE
                } else {
                    GONE
                }
            }
        }
    }

}
