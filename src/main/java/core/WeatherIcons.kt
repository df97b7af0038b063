/*
 * Turns a weather icon code into a drawable base name. The first two characters pick the weather,
 * and a trailing n picks night only for 01 and 02. For example, "10n" gives rain, and an empty or
 * unknown code gives null.
 */
package core

object WeatherIcons {
    /**
     * Maps an OpenWeatherMap icon code (01d ... 50n) to the base name of the drawable
     * icon_<name>; null for a code it does not know.
     */
    fun resourceName(icon: String): String? {
        val night = icon.endsWith("n")
        return when (icon.take(2)) {
            "01" -> if (night) "clear_night" else "clear_day"
            "02" -> if (night) "cloudy_night" else "cloudy_day"
            "03", "04" -> "clouds"
            "09", "10" -> "rain"
            "11" -> "thunderstorm"
            "13" -> "snow"
            "50" -> "mist"
            else -> null
        }
    }
}
