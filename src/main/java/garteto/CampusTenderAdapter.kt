/*
 * A RecyclerView adapter that shows campus tenders as single-choice rows with a radio button,
 * using each item's isSelected flag as the selection state. Checking a row's radio clears the
 * default tender and the first selected tender, flags the row's own tender and rebinds every row
 * so the radios match the flags. Tapping a row does the same and also passes the tapped tender to
 * the caller's callback.
 */
package garteto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CampusTenderAdapter(
    private val campusTenders: List<CampusTender>,
    private val onTenderClick: (tender: CampusTender) -> Unit
) : RecyclerView.Adapter<CampusTenderAdapter.TenderViewHolder>() {

    override fun onBindViewHolder(holder: TenderViewHolder, position: Int) {
        val campusTender = campusTenders[position]
        holder.bind(campusTender, campusTenders, onTenderClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TenderViewHolder {
        val binding =
            ItemCampusTenderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TenderViewHolder(binding)
    }

    override fun getItemCount() = campusTenders.size

    class TenderViewHolder(private val binding: ItemCampusTenderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        
        fun bind(campusTender:  CampusTender, campusTenders: List<CampusTender>, onTenderClick: (tender:  CampusTender) -> Unit) {
            binding.tenderName.text = campusTender.name
            // The old listener is detached before isChecked is restored, or rebinding a recycled
            // row would fire it and change the selection.
            binding.selectRadio.setOnCheckedChangeListener(null)
            binding.selectRadio.isChecked = campusTender.isSelected

            // Only the row whose item equals the list's last element hides its divider.
            if (campusTender == campusTenders.last())
                binding.divider.visibility = View.GONE
            else
                binding.divider.visibility = View.VISIBLE

            binding.root.setOnClickListener {
                // Checking the radio first runs the listener below, so the flags are already
                // updated when the callback receives the tender.
                binding.selectRadio.isChecked = true
                onTenderClick(campusTenders[bindingAdapterPosition])
            }

            // Flags are changed in place and the adapter is then notified so other rows' radios
            // are rebound.
            binding.selectRadio.setOnCheckedChangeListener{ buttonView, isChecked ->
                if(isChecked){
                    // The default and the selected tender are both cleared, so the tapped row's
                    // tender takes the place of either.
                    val defaultTender = campusTenders.find { it.isdefault == 1 }
                    defaultTender?.isSelected = false
                    val curSelectedTender = campusTenders.find { it.isSelected }
                    curSelectedTender?.isSelected = false
                    campusTenders[bindingAdapterPosition].isSelected = true
                    // Rebinding removes each row's listener before restoring isChecked, so this
                    // refresh does not trigger the listener again.
                    bindingAdapter?.notifyItemRangeChanged(0, campusTenders.size)
                }
            }
        }
    }
}
