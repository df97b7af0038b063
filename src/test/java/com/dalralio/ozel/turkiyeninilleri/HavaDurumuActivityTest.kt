/*
 * Tests the weather screen against the local weather server: choosing a city, and the location
 * entry at index 0 with location off, with permission granted and with it denied. Before each test
 * the server starts and VolleySingleton is pointed at it. open() reaches the screen through
 * MainActivity's menu item 5 and waits for the default city Adana. assertWeather then checks
 * temperature, description, icon, date and text colour together. The expected colour is black for
 * the server's day icons and white for its night ones.
 */
package com.dalralio.ozel.turkiyeninilleri

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import core.VolleySingleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import weatherstub.WeatherApiStub

@RunWith(RobolectricTestRunner::class)
class HavaDurumuActivityTest {
    private lateinit var server: HttpServer
    private lateinit var activity: HavaDurumuActivity
    private val spinner get() = activity.findViewById<SearchableSpinner>(R.id.citySpinner)
    private val locationManager get() =
        RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun open() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(5)
        activity = Robolectric.buildActivity(HavaDurumuActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Adana, index 1, is fetched at the start twice: on its selection and once more directly. The
        // second answer may land a little later, so it is let in before the test goes on.
        assertWeather("24", "açık", R.drawable.icon_clear_day, Color.BLACK)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertWeather(temperature: String, description: String, icon: Int, textColor: Int) {
        // Only the temperature is waited for, and the other fields are then asserted directly. The
        // server's 24.6, -6.3 and 8.2 are expected as "24", "-6" and "8", so the fraction is
        // dropped toward zero.
        waitFor { text(R.id.temperatureText) == temperature }
        assertEquals(description, text(R.id.descriptionText))
        assertEquals(icon, shadowOf(activity.findViewById<ImageView>(R.id.weatherIcon).drawable).createdFromResId)
        // The expected date comes from the activity's own todayText, so this checks the label
        // against that method, not against a fixed string.
        assertEquals(activity.todayText(), text(R.id.dateText))
        assertEquals(textColor, activity.findViewById<TextView>(R.id.temperatureText).currentTextColor)
    }

    @Before
    fun startApi() {
        server = WeatherApiStub.start()
        System.setProperty(VolleySingleton.API_URL_SETTING, "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopApi() {
        server.stop(0)
        // The property belongs to the whole JVM, so it is cleared to keep later tests from sending
        // requests to a stopped server.
        System.clearProperty(VolleySingleton.API_URL_SETTING)
    }

    @Test
    fun aChosenCityShowsItsWeatherInDayOrNightColours() {
        open()
        // The index is looked up in sehirler rather than fixed, so the array's order does not
        // matter. Erzurum's 13n icon expects the snow drawable and white text.
        spinner.setSelection(activity.resources.getStringArray(R.array.sehirler).indexOf("Erzurum"))
        assertWeather("-6", "kar", R.drawable.icon_snow, Color.WHITE)
    }

    @Test
    fun myLocationWithTheLocationOffShowsTheSettingsAlertAndGoesBackToAdana() {
        // With both providers off, LocationHelper.canGetLocation is false. Choosing index 0 should
        // then show a toast and the settings alert, and fall back to Adana at index 1.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        open()
        spinner.setSelection(0)
        waitFor { spinner.selectedItemPosition == 1 }
        assertEquals("GPS açarsanız yerinizi bulabiliriz.", ShadowToast.getTextOfLatestToast())
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
    }

    @Test
    @Config(qualifiers = "tr-rTR") // a comma for the decimal point
    fun myLocationAsksForThePermissionAndShowsTheNearestCityOnceGranted() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // 39.95, 32.8 is nearest the server's Ankara (39.93, 32.86): squared degrees 0.0004 +
        // 0.0036 = 0.004, against about 15 for Adana.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.95
            longitude = 32.8
        })
        open()
        spinner.setSelection(0)
        // No permission has been granted yet, so choosing index 0 should make the activity request
        // it with code 60 rather than read the location.
        waitFor { shadowOf(activity).lastRequestedPermission != null }
        assertEquals(60, shadowOf(activity).lastRequestedPermission.requestCode)

        // Robolectric shows no permission dialog. The grant is therefore made in the shadow
        // application first, so later checks pass, and the result callback is then called by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.onRequestPermissionsResult(60, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { (spinner.selectedView as TextView).text == "Ankara" }
        // Ankara's 02n icon expects the cloudy-night drawable and white text.
        assertWeather("8", "parçalı bulutlu", R.drawable.icon_cloudy_night, Color.WHITE)

        // The denial path is tested on its own by reporting a denial while the permission is still
        // granted. The screen should fall back to Adana at index 1 and show a toast.
        activity.onRequestPermissionsResult(60, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor { spinner.selectedItemPosition == 1 }
        assertEquals("İzin verirseniz konumunuzu bulabiliriz.", ShadowToast.getTextOfLatestToast())

        // Granted by now, so the location is read at once.
        spinner.setSelection(0)
        waitFor { (spinner.selectedView as TextView).text == "Ankara" }
    }
}
