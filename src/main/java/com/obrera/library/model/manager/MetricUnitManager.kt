package com.obrera.library.model.manager

import android.content.SharedPreferences
import com.obrera.library.application.Application
import com.obrera.library.model.metricunit.MetricUnit
import com.obrera.library.model.metricunit.MetricUnitFoot
import com.obrera.library.model.metricunit.MetricUnitMeter
import com.obrera.library.services.utility.Formatter
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The unit lengths and areas are shown in: metres, or feet when the stored setting says so.
 * Sizes of items are kept in centimetres and converted with fromCentimeters.
 */
@Singleton
class MetricUnitManager @Inject constructor(
    application: android.app.Application,
    private val preferences: SharedPreferences,
    private val userManager: Lazy<UserManager>,
    private val formatter: Formatter
) {

    private val meter = MetricUnitMeter(application, formatter)
    private val foot = MetricUnitFoot(application, formatter)

    fun get(): MetricUnit = if (preferences.getString(KEY, null) == FOOT) foot else meter

    /**
     * The units to choose from, metres first.
     */
    fun getAll(): Array<MetricUnit> = arrayOf(meter, foot)

    fun set(unit: MetricUnit) = preferences.edit().putString(KEY, if (unit === foot) FOOT else METER).apply()

    /**
     * The number only, in the unit's size unit (the third part of its title): centimetres for
     * metres, feet for feet.
     */
    fun fromCentimeters(value: Float, unit: MetricUnit): String = formatter.number(if (unit is MetricUnitFoot) value / CENTIMETERS_IN_FOOT else value)

    fun fromCentimeters(value: Double, unit: MetricUnit): String = fromCentimeters(value.toFloat(), unit)

    companion object {
        private const val KEY = "metric_unit"
        private const val FOOT = "foot"
        private const val METER = "meter"
        private const val CENTIMETERS_IN_FOOT = 30.48f

        /**
         * For drawables and views that are not injected.
         */
        val instance: MetricUnitManager
            get() = Application.getComponent().metricUnitManager
    }
}
