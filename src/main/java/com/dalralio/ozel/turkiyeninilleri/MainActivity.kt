/*
 * Shows every province in a searchable list and opens the detail, quiz and weather screens.
 * onCreate builds one Iller per plakalar entry and gives the list to CityAdapter. The search box
 * drives the adapter's filter, and a tapped row hands its position and adapter.cities to
 * IllerDetayActivity. The options menu and onOptionsItemSelected share the same ids: 1 to 4 for
 * quizzes and 5 for weather.
 */
package com.dalralio.ozel.turkiyeninilleri

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.cities.adapter.CityAdapter
import core.Iller

class MainActivity : AppCompatActivity() {

    private lateinit var adapter: CityAdapter

    // The menu item ids 1 to 4 are QuizActivity's "key" modes.
    private val quizModes = arrayOf("Plaka Testi", "Neyi Meşhur Testi", "Telefon Kodu Testi", "İlçe Testi")
    private val weatherItem = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // plakalar holds "plate-name" for every province, in plate order, as the plate quiz reads it.
        val details = resources.getStringArray(R.array.detaylar)
        // Both parts split at the first hyphen, so "01-Adana" gives name "Adana" and plate "01".
        // Entries are paired with detaylar by index, so detaylar needs at least as many entries as
        // plakalar.
        val cities = resources.getStringArray(R.array.plakalar).mapIndexedTo(ArrayList()) { i, entry ->
            Iller(entry.substringAfter("-"), entry.substringBefore("-"), details[i], R.drawable.il)
        }
        adapter = CityAdapter(this, cities)

        val list = findViewById<ListView>(R.id.ilListesi)
        list.adapter = adapter
        // position is the tapped row's index in the list as currently shown. The tests expect
        // position 1 to open Mardin after a search for "mar".
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(
                Intent(this, IllerDetayActivity::class.java)
                    .putExtra("position", position)
                    .putExtra("Iller", adapter.cities)
            )
        }

        findViewById<EditText>(R.id.aramaKutusu).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = adapter.filter.filter(s)
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Ids start at 1, so each id equals the mode number that QuizActivity receives as "key".
        // The order argument keeps the menu in array order.
        quizModes.forEachIndexed { i, title -> menu.add(Menu.NONE, i + 1, i, title) }
        menu.add(Menu.NONE, weatherItem, quizModes.size, "Hava Durumu")
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // weatherItem must stay above quizModes.size; otherwise the range branch, which is checked
        // first, would claim its id.
        when (item.itemId) {
            in 1..quizModes.size -> startActivity(Intent(this, QuizActivity::class.java).putExtra("key", item.itemId))
            weatherItem -> startActivity(Intent(this, HavaDurumuActivity::class.java))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
