package garteto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Dialog listing the tenders of a TenderAdapterData, one radio row each; tapping a row reports its
 * tender to the callback given to newInstance. The dialog stays open until the caller closes it.
 */
class TenderSelectionDialog : DialogFragment() {

    lateinit var binding: DialogTenderSelectionBinding

    lateinit var tenderAdapter: TenderListAdapter

    private var tenderData: TenderAdapterData? = null
    private var onTenderClick: ((Tender) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogTenderSelectionBinding.inflate(inflater, container, false)
        tenderAdapter = TenderListAdapter(tenderData?.tenders ?: emptyList()) { tender ->
            onTenderClick?.invoke(tender)
        }
        binding.tenderList.layoutManager = LinearLayoutManager(requireContext())
        binding.tenderList.adapter = tenderAdapter
        // The list has nothing to reload from, so pulling it does nothing.
        binding.refreshLayout.isEnabled = false
        return binding.root
    }

    fun closeDialog() {
        dismiss()
    }

    companion object {
        fun newInstance(tenderData: TenderAdapterData, onTenderClick: (Tender) -> Unit): TenderSelectionDialog {
            val dialog = TenderSelectionDialog()
            dialog.tenderData = tenderData
            dialog.onTenderClick = onTenderClick
            return dialog
        }
    }
}
