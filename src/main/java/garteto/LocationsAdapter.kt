/*
 * Binds a fixed list of checkout locations to a RecyclerView: a row is inflated per holder, and
 * each bind hands the holder its location, whether it is last, and the click callback. The holder
 * looks up its three views once and reuses them on every later bind.
 */
package garteto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blackboard.mobileorder.R

/**
 * The rows of the locations sheet: each location's name over its city and state. A tap on a row
 * reports that location.
 */
class LocationsAdapter(
    private val locations: List<AutomatedCheckoutLocation>,
    private val onLocationClick: (location: AutomatedCheckoutLocation) -> Unit
) : RecyclerView.Adapter<LocationsAdapter.LocationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.automated_checkout_location_item, parent, false)
        return LocationViewHolder(view)
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        // With three locations, lastIndex is 2, so only the row at position 2 hides its divider.
        holder.bind(locations[position], position == locations.lastIndex, onLocationClick)
    }

    override fun getItemCount() = locations.size

    class LocationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout lacking one of these ids fail when the holder is created, not
         * later on bind.
         */
        private val name: TextView = view.findViewById<TextView>(R.id.automatedLocationName)!!
        private val address: TextView = view.findViewById<TextView>(R.id.automatedLocationAddress)!!
        private val divider: View = view.findViewById<View>(R.id.automatedLocationDivider)!!

        fun bind(
            location: AutomatedCheckoutLocation,
            isLast: Boolean,
            onLocationClick: (location: AutomatedCheckoutLocation) -> Unit
        ) {
            // Below, a null or empty city or state is dropped together with its separator, so a
            // state alone gives "IL" and neither gives empty text.
            name.text = location.name
            // For example, city "Springfield" and state "IL" give "Springfield, IL".
            address.text = listOfNotNull(location.city, location.state)
                .filter { it.isNotEmpty() }
                .joinToString(", ")
            divider.visibility = if (isLast) View.GONE else View.VISIBLE
            // Setting the listener on each bind replaces the previous one, so a recycled row
            // reports the location it now shows.
            itemView.setOnClickListener { onLocationClick(location) }
        }
    }
}
