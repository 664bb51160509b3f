package garteto

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The rows of TenderSelectionDialog: one radio row per tender of the list it is given (kept by
 * reference, so refresh shows the list's current contents). A tap checks the row's radio and
 * reports its tender.
 */
class TenderListAdapter(
    private val tenders: List<Tender>,
    private val onTenderClick: (tender: Tender) -> Unit
) : RecyclerView.Adapter<TenderListAdapter.TenderViewHolder>() {

    override fun onBindViewHolder(holder: TenderViewHolder, position: Int) {
        holder.bind(tenders[position], tenders, onTenderClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TenderViewHolder {
        val binding =
            ItemCampusTenderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TenderViewHolder(binding)
    }

    override fun getItemCount() = tenders.size

    /**
     * Redraws every row from the list, e.g. after the selection flags or the list changed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }

    class TenderViewHolder(private val binding: ItemCampusTenderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(tender: Tender, tenders: List<Tender>, onTenderClick: (tender: Tender) -> Unit) {
            binding.tenderName.text = tender.name
            // The listener is cleared first, so setting the bound state does not count as a tap.
            binding.selectRadio.setOnCheckedChangeListener(null)
            binding.selectRadio.isChecked = tender.isSelected

            binding.divider.visibility = if (tender === tenders.last()) View.GONE else View.VISIBLE

            binding.root.setOnClickListener {
                binding.selectRadio.isChecked = true
                onTenderClick(tenders[bindingAdapterPosition])
            }

            // Checking a radio clears the flag of every other tender, so one row stays selected.
            binding.selectRadio.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    tenders.forEach { it.isSelected = false }
                    tenders[bindingAdapterPosition].isSelected = true
                }
            }
        }
    }
}
