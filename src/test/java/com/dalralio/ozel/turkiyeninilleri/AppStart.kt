/*
 * Drives the app as a user would and prints what each screen shows instead of asserting it, so the
 * printed output is what to read. The weather server must be running, with the property pointing
 * at it, before the weather screen sends its first request.
 */
package com.dalralio.ozel.turkiyeninilleri

import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import core.VolleySingleton
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import weatherstub.WeatherApiStub

/**
 * The README's start command: Robolectric stands for Android, the weather API stand-in runs on this
 * machine, and the app starts at MainActivity. It prints the province list (after typing -Dsearch
 * into the search field), the detail page of its first row, and the weather screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "tr-rTR")
class AppStart {
    @Test
    fun start() {
        val server = WeatherApiStub.start()
        System.setProperty(VolleySingleton.API_URL_SETTING, "http://127.0.0.1:${server.address.port}")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<ListView>(R.id.ilListesi)
        // An empty default means no filtering, so the full list is printed.
        val query = System.getProperty("search", "")
        main.findViewById<EditText>(R.id.aramaKutusu).setText(query)
        // Filtering finishes off the main thread, so the drop below 81 rows is waited for. With no
        // query there is nothing to wait for. A query matching every province would never drop
        // below 81 and would time out.
        waitFor { query.isEmpty() || list.adapter.count < 81 }
        println("== ${main.title}")
        for (i in 0 until list.adapter.count) {
            // getView with no convertView inflates a fresh row for every position, so rows off
            // screen are printed too, unlike with getChildAt.
            val row = list.adapter.getView(i, null, list)
            println("${row.findViewById<TextView>(R.id.tvIlPlakaNo).text}  ${row.findViewById<TextView>(R.id.tvIlAdi).text}")
        }

        // A null view on row 0 still fires MainActivity's click listener. Robolectric records the
        // started Intent instead of launching it, and nextStartedActivity hands that Intent to
        // buildActivity.
        list.performItemClick(null, 0, 0)
        val detail = Robolectric.buildActivity(IllerDetayActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        println("== ${detail.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title}: ${detail.findViewById<TextView>(R.id.detailText).text}")

        // 5 is MainActivity's weatherItem id.
        shadowOf(main).clickMenuItem(5)
        val weather = Robolectric.buildActivity(HavaDurumuActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val text = { id: Int -> weather.findViewById<TextView>(id).text.toString() }
        // The temperature is filled in only once the Volley reply from the server arrives.
        waitFor { text(R.id.temperatureText).isNotEmpty() }
        println("== Hava Durumu: ${weather.findViewById<SearchableSpinner>(R.id.citySpinner).selectedItem}  ${text(R.id.dateText)}  ${text(R.id.temperatureText)} ${text(R.id.labelText)}  ${text(R.id.descriptionText)}")
        // stop(0) closes the server at once without waiting for open exchanges. The system
        // property stays set.
        server.stop(0)
    }
}
