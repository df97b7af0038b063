/*
 * Wraps LocationManager: canGetLocation reports whether GPS or network positioning is switched on.
 * The coordinate getters share one cached last-known fix, with GPS tried before network.
 */
package location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog

/** Reads the device's last known location; only getLatitude and getLongitude need the permission. */
class LocationHelper(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)

    /**
     * This is true when a provider is enabled even if it has no fix yet, so getLatitude can still
     * give 0.0 afterwards.
     */
    fun canGetLocation(): Boolean = providers.any { locationManager.isProviderEnabled(it) }

    // Read once, on the first getLatitude or getLongitude, so both come from the same fix.
    @delegate:SuppressLint("MissingPermission")
    private val lastLocation: Location? by lazy {
        // A null result is cached too, because lazy does not run again after returning null. If
        // this throws, for example with no location permission, lazy keeps no value and tries
        // again on the next call.
        providers.firstNotNullOfOrNull { locationManager.getLastKnownLocation(it) }
    }

    /**
     * With no fix this gives 0.0, the same value as a real latitude of zero. getLongitude behaves
     * the same way.
     */
    fun getLatitude(): Double = lastLocation?.latitude ?: 0.0

    fun getLongitude(): Double = lastLocation?.longitude ?: 0.0

    companion object {
        /** Offers to open the location settings when no location provider is on. */
        fun showSettingsAlert(activity: Activity) {
            AlertDialog.Builder(activity)
                .setTitle("GPS Ayarları")
                .setMessage("Konum kapalı. Ayarlara gitmek ister misiniz?")
                .setPositiveButton("Ayarlar") { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton("İptal") { dialog, _ -> dialog.cancel() }
                .show()
        }
    }
}
