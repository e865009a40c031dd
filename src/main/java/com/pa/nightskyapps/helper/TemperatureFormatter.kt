/*
 * Turns a Celsius reading into text in the unit stored under "temp_unit" in the default shared
 * preferences, with Fahrenheit as the default. formatTemperature compares the stored value with
 * the localized Kelvin and Fahrenheit strings, and any other value falls back to Celsius. Each
 * format method prints two decimals plus a unit and returns "NA" for the input -1000.00.
 */
package com.pa.nightskyapps.helper

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.ui.StringRes

internal class TemperatureFormatter(private val context: Context) {
    private var prefs: SharedPreferences


    /**
     * Formats Temperature String
     */
    fun formatTemperature(tempCelsius: Double): String {
        val units = prefs.getString("temp_unit", context.resources.getString(StringRes.temp_unit_fahrenheit))
        return if(units == context.resources.getString(StringRes.temp_unit_kelvin)){
            formatKelvin(tempCelsius, "K", "°C")
        } else if(units == context.resources.getString(StringRes.temp_unit_fahrenheit)){
            // For 20.0 this gives 1.8 × 20 + 32 = 68, printed as "68.00 °F".
            formatFahrenheit(tempCelsius, "°F", "°C")
        } else{
            formatCelsius(tempCelsius, "°C", "°C")
        }
    }

    fun formatCelsius(tempCelsius: Double, unit:String, actualUnit: String):String{
        var temp = ""
        var tempUnit = actualUnit
        try {
            if (tempCelsius != -1000.00){
                // String.format uses the default locale, so the decimal separator may be a comma.
                temp = String.format("%.2f", tempCelsius)
                tempUnit = unit
            } else {
                temp = "NA"
                // Unit is blanked, so the result is "NA " with a trailing space.
                tempUnit = ""
            }
        }catch (ex:Exception){
            // The fallback prints the raw value with actualUnit, which formatTemperature always
            // passes as "°C".
            temp = String.format("%.2f", tempCelsius)
        }
        return temp+" "+tempUnit
    }
    fun formatFahrenheit(tempCelsius: Double, unit:String, actualUnit: String):String{
        var temp = ""
        var tempUnit = actualUnit
        try {
            if (tempCelsius != -1000.00){
                temp = String.format("%.2f", 1.8 * tempCelsius + 32)
                tempUnit = unit
            } else{
                temp = "NA"
                tempUnit = ""
            }
        }catch (ex:Exception){
            // Here too a failure shows the unconverted Celsius value labelled "°C", not a
            // Fahrenheit figure.
            temp = String.format("%.2f", tempCelsius)
        }
        return temp+" "+tempUnit
    }
    fun formatKelvin(tempCelsius: Double, unit:String, actualUnit: String):String{
        var temp = ""
        var tempUnit = actualUnit
        try {
            if (tempCelsius != -1000.00){
                // The input is in °C like the others, so 20.0 gives "293.15 K".
                temp = String.format("%.2f", tempCelsius + 273.15)
                tempUnit = unit
            } else{
                temp = "NA"
                tempUnit = ""
            }
        }catch (ex:Exception){
            temp = String.format("%.2f", tempCelsius)
        }
        return temp+" "+tempUnit
    }

    init {
        // Preferences are bound once at construction; later changes to "temp_unit" are still seen,
        // because each call reads the value fresh.
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
    }
}
