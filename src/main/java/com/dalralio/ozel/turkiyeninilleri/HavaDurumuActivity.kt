/*
 * Shows current weather for a Turkish city picked from a searchable spinner, or for the device's
 * position when the first spinner entry is picked. Each selection goes through onItemSelected. It
 * either calls fetchByCity with the item text, or it checks GPS and fine-location permission and
 * then calls fetchByLocation with six-decimal coordinates. A permission answer comes back through
 * onRequestPermissionsResult under the same request code. Both fetch methods queue a Volley GET to
 * the OpenWeatherMap current-weather endpoint, and the success callbacks fill the temperature,
 * description, icon and date views and switch between a day and a night theme. The selectedView
 * field, set on each selection, is the spinner row that these callbacks recolor and, for location
 * results, relabel.
 */
package com.dalralio.ozel.turkiyeninilleri

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest

import core.VolleySingleton
import core.WeatherIcons

import location.LocationHelper

import com.toptoche.searchablespinnerlibrary.SearchableSpinner

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject

/**
 * The activity is its own spinner listener, registered in onCreate through
 * setOnItemSelectedListener(this).
 */
class HavaDurumuActivity : AppCompatActivity(), android.widget.AdapterView.OnItemSelectedListener {

    /**
     * A new helper is built on each location attempt, and the coordinates are read from it right
     * after it is built.
     */
    private var gps: LocationHelper? = null
    /**
     * Coordinates are kept as Locale.US strings so the URL always gets a dot as the decimal
     * separator.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Row view of the current spinner selection; until the first onItemSelected call it is null,
     * and the ?. calls below then leave it alone.
     */
    private var selectedView: TextView? = null
    /**
     * Success goes to updateLocationWeather, while failure is only logged, so the screen keeps its
     * previous values; lang=tr returns Turkish descriptions and units=metric returns Celsius.
     */
    private fun fetchByLocation(lat: String, lon: String) {
        val url = "https://api.openweathermap.org/data/2.5/weather?lat=${lat}&lon=$lon&appid=YOUR_OPENWEATHERMAP_API_KEY&lang=tr&units=metric"

        val request = JsonObjectRequest(Request.Method.GET, url, null,
            { response -> updateLocationWeather(response) },
            { error -> logVolleyError(error) })

        // If getInstance returns null, the ?. skips enqueueing and neither callback runs.
        VolleySingleton.getInstance(this)?.addToRequestQueue(request)
    }


    /**
     * Besides filling the weather views, this writes the returned place name into the selected
     * spinner row, so the location entry shows the resolved city.
     */
    private fun updateLocationWeather(obj: JSONObject?) {

        val main = obj?.getJSONObject("main")
        // getInt truncates a fractional temperature, so 21.7 is shown as 21.
        val temperature = main?.getInt("temp")
        findViewById<TextView>(R.id.temperatureText)?.text = temperature.toString()

        val name = obj?.getString("name")
        selectedView?.text = name

        val weather = obj?.getJSONArray("weather")
        // Only the first weather condition is used, even when the array holds several.
        val aciklama = weather?.getJSONObject(0)?.getString("description")
        findViewById<TextView>(R.id.descriptionText).text = aciklama

        val icon = weather?.getJSONObject(0)?.getString("icon")

        // OpenWeatherMap icon codes end in 'd' by day and 'n' by night: "01d" gives the hava1
        // background with black text, and "01n" or a null icon gives hava2 with white text.
        if (icon != null && icon.last() == 'd') {
            // Below Lollipop the theme stays as it was; only the texts and the icon change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<ConstraintLayout>(R.id.weatherLayout).background = getDrawable(R.drawable.hava1)
                // SRC_ATOP tints the spinner's background drawable so it matches the text color.
                findViewById<SearchableSpinner>(R.id.citySpinner).background.setColorFilter(
                    resources.getColor(R.color.black),
                    PorterDuff.Mode.SRC_ATOP
                )
                selectedView?.setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.descriptionText).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.temperatureText).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.dateText).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.labelText).setTextColor(resources.getColor(R.color.black))
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<ConstraintLayout>(R.id.weatherLayout).background = getDrawable(R.drawable.hava2)
                selectedView?.setTextColor(resources.getColor(android.R.color.white))
                findViewById<TextView>(R.id.descriptionText).setTextColor(resources.getColor(android.R.color.white))
                findViewById<TextView>(R.id.temperatureText).setTextColor(resources.getColor(android.R.color.white))
                findViewById<SearchableSpinner>(R.id.citySpinner).background.setColorFilter(
                    resources.getColor(
                        android.R.color.white
                    ), PorterDuff.Mode.SRC_ATOP
                )
                findViewById<TextView>(R.id.dateText).setTextColor(resources.getColor(android.R.color.white))
                findViewById<TextView>(R.id.labelText).setTextColor(resources.getColor(android.R.color.white))
            }
        }

        // The drawable is found by name at run time as icon_ plus the WeatherIcons base name, so
        // renaming an icon_ resource breaks this lookup without any compile error.
        val baseName = if (icon != null) WeatherIcons.resourceName(icon) else null
        val resId = resources.getIdentifier("icon_$baseName", "drawable", packageName)
        findViewById<ImageView>(R.id.weatherIcon).setImageResource(resId)

        // The date shown is the device's local date when the response arrives, not the observation
        // time in the response.
        findViewById<TextView>(R.id.dateText).text = todayText()
    }

    /**
     * Concatenation turns a null error into the text "null"; the throwable is also passed so that
     * its stack trace is logged.
     */
    private fun logVolleyError(error: VolleyError?) {
        Log.e("VOLLEY HATA", "" + error, error)
    }

    /**
     * Works like updateLocationWeather, except that the spinner row keeps its own text instead of
     * being replaced by the returned name.
     */
    private fun updateCityWeather(obj: JSONObject?) {

        val main = obj?.getJSONObject("main")
        val temperature = main?.getInt("temp")
        findViewById<TextView>(R.id.temperatureText).text = temperature.toString()

        val name = obj?.getString("name")

        val weather = obj?.getJSONArray("weather")

        val aciklama = weather?.getJSONObject(0)?.getString("description")
        findViewById<TextView>(R.id.descriptionText).text = aciklama

        val icon = weather?.getJSONObject(0)?.getString("icon")

        // A null icon compares unequal to 'd', so it falls into the night theme.
        if (icon?.last() == 'd') {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                findViewById<ConstraintLayout>(R.id.weatherLayout).background =
                    getDrawable(R.drawable.hava1)
                findViewById<SearchableSpinner>(R.id.citySpinner).background.setColorFilter(
                    resources.getColor(
                        R.color.black
                    ), PorterDuff.Mode.SRC_ATOP
                )
                selectedView?.setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.descriptionText).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.temperatureText).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.dateText).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.labelText).setTextColor(resources.getColor(R.color.black))
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<ConstraintLayout>(R.id.weatherLayout).background =
                    getDrawable(R.drawable.hava2)
                selectedView?.setTextColor(resources.getColor(android.R.color.white))
                findViewById<TextView>(R.id.descriptionText).setTextColor(resources.getColor(android.R.color.white))
                findViewById<TextView>(R.id.temperatureText).setTextColor(resources.getColor(android.R.color.white))
                findViewById<SearchableSpinner>(R.id.citySpinner).background.setColorFilter(
                    resources.getColor(
                        android.R.color.white
                    ), PorterDuff.Mode.SRC_ATOP
                )
                findViewById<TextView>(R.id.dateText).setTextColor(resources.getColor(android.R.color.white))
                findViewById<TextView>(R.id.labelText).setTextColor(resources.getColor(android.R.color.white))
            }
        }

        // Same name-based icon lookup as in updateLocationWeather, built inline.
        val resId = resources.getIdentifier("icon_" + (if (icon != null) WeatherIcons.resourceName(icon) else null), "drawable", packageName)
        findViewById<ImageView>(R.id.weatherIcon).setImageResource(resId)

        findViewById<TextView>(R.id.dateText).text = todayText()


    }

    /**
     * Only city requests report failure to the user; location failures are just logged.
     */
    private fun onCityError(error: VolleyError?) {
        Toast.makeText(this, "Hava durumu alınamadı.", Toast.LENGTH_LONG).show()
    }

    /**
     * Called after each successful response, so the date line is refreshed with every update.
     */
    fun todayText(): String {
        val now = Calendar.getInstance().time
        // Turkish locale gives Turkish weekday and month abbreviations, the day of month and the year.
        val formatter = SimpleDateFormat("EEE, d MMM yyyy", Locale("tr"))
        return formatter.format(now)
    }

    /**
     * The spinner item text goes unchanged into the q parameter, and success is handled by
     * updateCityWeather.
     */
    fun fetchByCity(sehir: String) {
        val url = "https://api.openweathermap.org/data/2.5/weather?q=${sehir}&appid=YOUR_OPENWEATHERMAP_API_KEY&lang=tr&units=metric"

        val request = JsonObjectRequest(Request.Method.GET, url, null,
            { response -> updateCityWeather(response) },
            { error -> onCityError(error) })

        VolleySingleton.getInstance(this)?.addToRequestQueue(request)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hava_durumu)
        //spinner için
        val adapter = ArrayAdapter.createFromResource(this, R.array.sehirler, R.layout.spinner_tek_satir)

        // The closed spinner uses spinner_tek_satir rows, while the open drop-down uses the
        // platform list item.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // This is the tint before any weather response; both update methods later replace it with
        // black or white.
        findViewById<SearchableSpinner>(R.id.citySpinner).getBackground().setColorFilter(resources.getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP)
        findViewById<SearchableSpinner>(R.id.citySpinner).setTitle("Şehir Seçin")
        findViewById<SearchableSpinner>(R.id.citySpinner).setPositiveButton("SEÇ")
        findViewById<SearchableSpinner>(R.id.citySpinner).setAdapter(adapter)
        // The listener is registered before setSelection, so later selection changes reach
        // onItemSelected.
        findViewById<SearchableSpinner>(R.id.citySpinner).setOnItemSelectedListener(this)



        // Position 0 is handled as the location entry, so position 1 is the default city row and
        // is also the fallback after GPS or permission failure; Adana is fetched directly so
        // weather appears without waiting for a selection.
        findViewById<SearchableSpinner>(R.id.citySpinner).setSelection(1)
        fetchByCity("Adana")

    }




    /**
     * Position 0 means use the device location, and any other position fetches by the item's text.
     */
    override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {

        // The row view is kept so that later responses can recolor it.
        val selectedItem = view as TextView
        selectedView = selectedItem

        if (position == 0) {
            gps = LocationHelper(this)
            // Without location access the spinner falls back to position 1 and the settings dialog
            // is offered.
            if (!gps!!.canGetLocation()) {
                findViewById<SearchableSpinner>(R.id.citySpinner).setSelection(1)
                Toast.makeText(this, "GPS açarsanız yerinizi bulabiliriz.", Toast.LENGTH_LONG)
                    .show()
                LocationHelper.showSettingsAlert(this@HavaDurumuActivity)

            } else {
                val permission = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                // Request code 60 must match the check in onRequestPermissionsResult, which
                // repeats the location fetch once permission is granted.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                        this@HavaDurumuActivity,
                        arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                        60
                    )
                } else {
                    gps = LocationHelper(this)


                    // Six decimals, e.g. 39.9255331 becomes "39.925533", always with a decimal point.
                    latitude = String.format(Locale.US, "%.6f", gps!!.getLatitude())
                    longitude = String.format(Locale.US, "%.6f", gps?.getLongitude())


                    Log.e("LAT", "" + latitude)
                    Log.e("LONG", "" + longitude)
                    fetchByLocation(latitude!!, longitude!!)
                }
            }
        } else {
            fetchByCity(parent?.getItemAtPosition(position).toString())

            selectedView = selectedItem
        }

    }

    /**
     * Only request code 60 is handled, and an empty grantResults, as when the request is
     * cancelled, is treated as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 60) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gps = LocationHelper(this)


                latitude = String.format(Locale.US, "%.6f", gps!!.getLatitude())
                longitude = String.format(Locale.US, "%.6f", gps?.getLongitude())


                Log.e("LAT", "" + latitude)
                Log.e("LONG", "" + longitude)
                fetchByLocation(latitude!!, longitude!!)
            } else {
                // A denial returns the spinner to the default city row.
                findViewById<SearchableSpinner>(R.id.citySpinner).setSelection(1)
                Toast.makeText(this, "İzin verirseniz konumunuzu bulabiliriz.", Toast.LENGTH_LONG)
                    .show()
            }
        }

        // super is called for every request code, after the handling above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Nothing to do here; the last shown weather stays on screen.
     */
    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {
    }


}
