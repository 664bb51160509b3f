/*
 * Shows a list of campuses that can be searched and selected, each row with an icon, a name and a
 * check mark. Loaded campuses go into a master list and into a second list that the rows, the item
 * count and the view holders all read. Filtering copies matches from the master list and refills
 * that second list in place. A row tap clears the previously selected campus, marks the tapped one
 * unless it was already selected, and then reports the change to the view model and to
 * accessibility services.
 */
package garteto

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.blackboard.mobileorder.R
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import garteto.CampusKt as Campus

import menu.quor.features.register.view.RegisterCampusViewModel

class CampusAdapter(private val viewModel: RegisterCampusViewModel) :
    RecyclerView.Adapter<CampusAdapter.CampusViewHolder>(), Filterable {

    /**
     * Master list; filtering always starts from here, so narrowing a search never loses campuses.
     */
    private val campuses: MutableList<Campus> = mutableListOf()
    /**
     * Backs the item count and binding, and is handed to every view holder, so its contents are
     * replaced in place rather than by a new list.
     */
    private var filteredCampuses: MutableList<Campus> = mutableListOf()

     /**
      * Appends to both lists without notifying, so refresh() must be called before new rows
      * appear; campuses passed twice are listed twice.
      */
     fun addCampuses(newCampusList: List<Campus>) {
        campuses.addAll(newCampusList)
        filteredCampuses.addAll(newCampusList)
    }

    fun getCampuses() =  campuses

    fun getFilteredCampuses() = filteredCampuses

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * A null keyword list counts as no match; the non-null assertion holds because this is only
     * called for a non-empty query.
     */
    private fun CampusAdapter.containsMatch(
        searchKeywords: List<String>?,
        constraint: CharSequence?
    ): Boolean =
        searchKeywords?.any { keyword ->
            keyword.contains(constraint!!, ignoreCase = true)
        } ?: false

    fun setFilteredCampuses(filteredCampuses: MutableList<Campus>) {
        this.filteredCampuses = filteredCampuses
    }

    override fun onBindViewHolder(holder: CampusViewHolder, position: Int) {
        holder.bind(filteredCampuses[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampusViewHolder {
        val binding = CampusItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CampusViewHolder(binding, filteredCampuses, viewModel)
    }

    override fun getItemCount(): Int = filteredCampuses.size

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Each campus is matched case-insensitively against its name, city and keywords; for
             * example the query "north" matches a campus named "Northfield".
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults{
                val query = constraint?.toString() ?: ""
                val listFiltered = if (query.isEmpty()) {
                    // An empty query yields a copy of the full campuses list.
                    getCampuses().toMutableList()
                } else {
                    // Every criterion is evaluated; a campus matches if any of them does.
                    getCampuses().filter { model ->
                        (model.campusName?.contains(constraint!!, ignoreCase = true) ?: false) or
                                (constraint != null && model.campusCity.contains(constraint, ignoreCase = true)) or
                                containsMatch(model.searchKeywords, constraint)
                    }.toMutableList()
                }

                val filterResults = FilterResults()
                filterResults.values = listFiltered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A null result becomes an empty list; otherwise the cast holds because
                // performFiltering builds its list with toMutableList.
                val published = if(results?.values == null) mutableListOf() else results!!.values as ArrayList<Campus>
                // Clearing and refilling the same list object keeps the reference held by existing
                // view holders pointing at the shown rows.
                filteredCampuses.clear()
                filteredCampuses.addAll(published)
                notifyDataSetChanged()
            }
        }

    }

    class CampusViewHolder(
        private val binding: CampusItemBinding,
        private val campuses: MutableList<Campus>,
        private val viewModel: RegisterCampusViewModel
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The previous selection is unchecked and its row redrawn, found by its index in the
         * shared list; this row is updated directly before the view model records the toggle.
         */
        private fun onCampusClicked(view: View, campus: Campus) {
            val selectedCampus = viewModel.getSelectedCampus()
            selectedCampus?.let {
                it.isChecked = false
                val position = campuses.indexOf(it)
                bindingAdapter?.notifyItemChanged(position)
            }
            // Tapping the campus that is already selected leaves it unchecked, so a second tap
            // deselects it and announces "deselected".
            if (selectedCampus != campus) {
                campus.isChecked = true
            }

            binding.checkView.visibility = getCheckedVisibility(campus.isChecked)
            binding.checkView.setBrandColor(campus.brandPrimaryColour)
            binding.nameTextView.setBrandColor(campus.brandPrimaryColour)

            viewModel.toggleCampusSelection(campus)
            AccessibilityUtils.announce(binding.root, "${campus.campusName}; ${if (campus.isChecked) "selected" else "deselected"} ")
        }

        private fun getCheckedVisibility(isChecked: Boolean): Int =
            if (isChecked) View.VISIBLE else View.GONE

        /**
         * Only unchecked rows are reset to black; checked rows keep the brand colour set on click.
         */
        private fun updateTextColor(isChecked: Boolean) {
            if (!isChecked) {
                binding.nameTextView.setTextColor(Color.parseColor("#000000"))
            }
        }

        fun bind(campus: Campus) {
            binding.nameTextView.text = campus.campusName
            binding.checkView.visibility = getCheckedVisibility(campus.isChecked)
            updateTextColor(campus.isChecked)
            bindIcon(campus.iconImageUrl, binding.iconImageView)
            bindClick(campus)
        }

        private fun bindIcon(iconImageUrl: String?, imageView: ImageView) {
            // Corners are rounded with a radius of 25 and no margin.
            val roundedCorners = RoundedCornersTransformation(25, 0)
            val imageLoader = Picasso.get()

            // A null or empty URL loads the bundled placeholder directly; a real URL shows that
            // placeholder until the download completes.
            when (iconImageUrl) {
                null -> imageLoader.load(R.drawable.school_placeholder).fit().transform(roundedCorners).into(imageView)
                "" -> imageLoader.load(R.drawable.school_placeholder).fit().transform(roundedCorners).into(imageView)
                else -> imageLoader.load(iconImageUrl).placeholder(R.drawable.school_placeholder).fit().transform(roundedCorners)
                    .into(imageView)
            }
        }

        private fun bindClick(campus: Campus) {
            // The listener is set again on every bind, so a recycled holder always acts on the
            // campus it currently shows.
            binding.root.setOnClickListener {
                onCampusClicked(it, campus)
            }
        }

    }
}
