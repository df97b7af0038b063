/*
 * Stand-in for the OpenWeatherMap current weather API, which cannot be reached here. It answers
 * GET /data/2.5/weather?q=CITY or ?lat=..&lon=.. (the nearest city of its own table) with the
 * fields the app reads, and 404 for a city that it lacks. The system property weather.api.url
 * (VolleySingleton.API_URL_SETTING) points the app at it: http://127.0.0.1:PORT.
 */
package weatherstub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

object WeatherApiStub {
    private class City(val name: String, val lat: Double, val lon: Double, val temp: Double, val description: String, val icon: String)

    private val cities = listOf(
        City("Adana", 37.00, 35.32, 24.6, "açık", "01d"),
        City("Ankara", 39.93, 32.86, 8.2, "parçalı bulutlu", "02n"),
        City("İstanbul", 41.01, 28.98, 12.4, "hafif yağmur", "10d"),
        City("İzmir", 38.42, 27.14, 17.9, "az bulutlu", "02d"),
        City("Erzurum", 39.90, 41.27, -6.3, "kar", "13n"),
    )

    /** Starts the server on a free port of the loopback address. */
    fun start(): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/data/2.5/weather") { exchange -> exchange.use { answer(it) } }
        server.start()
        return server
    }

    private fun answer(exchange: HttpExchange) {
        // Parameters other than q, lat and lon are ignored, so no API key is needed and temp is
        // always the table's Celsius value. The real API requires appid and returns Kelvin unless
        // units=metric is given.
        val query = (exchange.requestURI.rawQuery ?: "").split("&").associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val lat = query["lat"]?.toDoubleOrNull()
        val lon = query["lon"]?.toDoubleOrNull()
        val city = when {
            query["q"] != null -> cities.firstOrNull { it.name.equals(query["q"], ignoreCase = true) }
            lat != null && lon != null -> cities.minBy { (it.lat - lat) * (it.lat - lat) + (it.lon - lon) * (it.lon - lon) }
            else -> null
        }
        val (status, body) = if (city == null) 404 to """{"cod":"404","message":"city not found"}"""
        else 200 to """{"name":"${city.name}","coord":{"lat":${city.lat},"lon":${city.lon}},""" +
            """"main":{"temp":${city.temp}},"weather":[{"description":"${city.description}","icon":"${city.icon}"}]}"""
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
