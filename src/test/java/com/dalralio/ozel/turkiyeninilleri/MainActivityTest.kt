/*
 * Tests the province list under Turkish resources: all 81 rows with their plates, search in either
 * letter case, and a tap that opens the right detail screen, also after filtering. JUnit builds a
 * new instance per test, so each test gets a fresh activity from the field initializers. search
 * waits because filtering finishes asynchronously. openDetail starts IllerDetayActivity from the
 * Intent that Robolectric recorded.
 */
package com.dalralio.ozel.turkiyeninilleri

import android.graphics.BitmapFactory
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.palette.graphics.Palette
import com.google.android.material.appbar.CollapsingToolbarLayout
import core.Iller
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "tr-rTR")
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val list = activity.findViewById<ListView>(R.id.ilListesi)

    private fun nameAt(position: Int) = (list.adapter.getItem(position) as Iller).name

    private fun search(query: String, expectedCount: Int) {
        activity.findViewById<EditText>(R.id.aramaKutusu).setText(query)
        // The wait is on the expected count, since the adapter changes only after the filter
        // finishes. A wrong count fails with "timed out" after ten seconds.
        waitFor { list.adapter.count == expectedCount }
    }

    private fun openDetail(position: Int): IllerDetayActivity {
        list.performItemClick(null, position, 0)
        val intent = shadowOf(activity).nextStartedActivity
        return Robolectric.buildActivity(IllerDetayActivity::class.java, intent).setup().get()
    }

    @Test
    fun listShowsAllProvincesWithTheirPlates() {
        assertEquals(81, list.adapter.count)
        // getChildAt gives a laid-out row, so this checks the rendered text and not just the data.
        val firstRow = list.getChildAt(0)
        assertEquals("Adana", firstRow.findViewById<TextView>(R.id.tvIlAdi).text)
        assertEquals("01", firstRow.findViewById<TextView>(R.id.tvIlPlakaNo).text)
        assertEquals("Düzce", nameAt(80))
    }

    @Test
    fun searchNarrowsTheListInEitherCaseAndAnEmptyQueryRestoresIt() {
        // The class's tr-rTR qualifier sets the Turkish locale, under whose rules "İzmir"
        // lowercases to "izmir".
        search("izmir", 1)
        assertEquals("İzmir", nameAt(0))
        // MAR matches inside names as well as at the start, so Kahramanmaraş and Mardin are both
        // found, in list order.
        search("MAR", 2)
        assertEquals(listOf("Kahramanmaraş", "Mardin"), (0..1).map(::nameAt))
        search("", 81)
    }

    @Test
    fun tappingARowOpensItsDetailAlsoAfterFiltering() {
        var detail = openDetail(5)
        assertEquals("Ankara", detail.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)
        assertEquals("İç Anadolu Bölgesi'nde bir ildir.", detail.findViewById<TextView>(R.id.detailText).text)
        assertTrue(detail.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // The expected status bar colour is the vibrant swatch of the same il drawable. It is
        // waited for because the activity may set it after setup returns.
        val image = BitmapFactory.decodeResource(detail.resources, R.drawable.il)
        val vibrant = Palette.from(image).generate().vibrantSwatch!!.rgb
        waitFor { detail.window.statusBarColor == vibrant }

        search("mar", 2)
        // Position 1 of the filtered list must open Mardin, not the second province of the full
        // list.
        detail = openDetail(1)
        assertEquals("Mardin", detail.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)
        assertEquals("Güneydoğu Anadolu Bölgesi'nde bir ildir.", detail.findViewById<TextView>(R.id.detailText).text)

        // Up navigation is expected to finish the detail screen.
        detail.onSupportNavigateUp()
        assertTrue(detail.isFinishing)
    }
}
