/*
 * Binds a list of Iller items to list rows that show an image, a name and a plate number, and
 * supports text filtering. Rows read from the adapter's cities list. CityFilter replaces that list
 * when it publishes a result and then asks for a redraw. Each inflated row keeps a ViewHolder in
 * its tag, so a recycled row skips the view lookups.
 */
package app.cities.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import com.dalralio.ozel.turkiyeninilleri.R
import core.Iller

class CityAdapter(private val context:Context, var cities: ArrayList<Iller>):
    BaseAdapter(), Filterable {

        /**
         * The filter gets the starting list, so it keeps searching that full list even after
         * cities has been swapped for a filtered one.
         */
        private var filter = CityFilter(cities, this)
    override fun getCount(): Int =cities.size
    override fun getFilter(): Filter = filter
    override fun getItem(position: Int): Any = cities[position]
    override fun getItemId(position: Int): Long = 0

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        val holder: ViewHolder
        val row: View
        if (view == null) {
            val inflater = LayoutInflater.from(context)
            row = inflater.inflate(R.layout.new_layout, viewGroup, false)
            holder = ViewHolder(row)
            row.tag = holder
        } else {
            row = view
            // A recycled row was inflated by this method, so its tag already holds a ViewHolder.
            holder = view.tag as ViewHolder
        }

        holder.imageView.setImageResource(cities[position].image)
        holder.nameView.text = cities[position].name
        holder.plateView.text = cities[position].plateNumber
        return row
    }

    class ViewHolder(myView: View) {
        private var image: ImageView
        private var name: TextView
        val nameView : TextView
            get() = name
        private var plateNumber: TextView
        val plateView : TextView
            get() = plateNumber
        val imageView : ImageView
            get() = image
        init {
            image = myView.findViewById(R.id.ivResim)
            name = myView.findViewById(R.id.tvIlAdi)
            plateNumber = myView.findViewById(R.id.tvIlPlakaNo)
        }
    }
}
