/*
 * Filters a city list by name and hands the result to the adapter. Android's Filter runs
 * performFiltering off the UI thread, where it builds a new list without touching the adapter.
 * publishResults then runs on the UI thread, swaps that list in and triggers a redraw.
 */
package app.cities.adapter

import android.widget.Filter
import core.Iller
import java.util.Locale

class CityFilter(private var cities: ArrayList<Iller>, private val adapter: CityAdapter)
    : Filter() {

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val results = FilterResults()

        // A null or empty query returns the full starting list.
        if (!constraint.isNullOrEmpty()) {
            val smallConstraints = constraint.toString().toLowerCase(Locale.getDefault())
            val largeConstraints = constraint.toString().toUpperCase(Locale.getDefault())
            val newList = ArrayList<Iller>()
            for (city in cities) {
                val smallText = city.name.toLowerCase(Locale.getDefault())
                val largeText = city.name.toUpperCase(Locale.getDefault())
                // A match in either case-folded form counts. For the query "ank", the name
                // "Ankara" lowercases to "ankara", which contains "ank".
                if (smallText.contains(smallConstraints) || largeText.contains(largeConstraints)) {
                    newList.add(city)
                }
            }
            results.values = newList
            results.count = newList.size
        } else {
            results.values = cities
            results.count = cities.size
        }
        return results
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        adapter.cities = results?.values as ArrayList<Iller>
        adapter.notifyDataSetChanged()
    }

}
