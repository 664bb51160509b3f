/*
 * Lists campus tenders in a bottom sheet the user cannot cancel, passing the tapped tender to
 * onSecondaryTenderClick. newInstance sets that callback and stores a copy of the list in the
 * arguments under "campus_tenders", the same key CampusTenderBottomSheet uses. onCreateView
 * inflates the binding, reads the list back and builds a CampusTenderAdapter, which onViewCreated
 * later attaches to secondaryTenderRv.
 */
package menu.quor.features.order.automatedcheckout.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import garteto.CampusTender
import garteto.SecondaryTenderBottomSheetBinding
import garteto.CampusTenderAdapter

class SecondaryTenderBottomSheet: BottomSheetDialogFragment() {
    private var _binding: SecondaryTenderBottomSheetBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView, which nulls it; reading it outside that window
     * throws.
     */
    private val binding get() = _binding!!
    lateinit var adapter: CampusTenderAdapter

    /**
     * Assigned in newInstance; onCreateView needs it set, or reading it throws.
     */
    lateinit var onSecondaryTenderClick: (CampusTender) -> Unit

    companion object {
        fun newInstance(
            campusTenders: List<CampusTender>,
            onTenderClick: (CampusTender) -> Unit
        ): SecondaryTenderBottomSheet {
            return SecondaryTenderBottomSheet().apply {
                this.onSecondaryTenderClick = onTenderClick
                arguments = Bundle().apply {
                    val tendersToPass = ArrayList(campusTenders)
                    putParcelableArrayList("campus_tenders", tendersToPass)
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        _binding = SecondaryTenderBottomSheetBinding.inflate(
            inflater,
            container,
            false
        )

        val tenders = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33+ uses the typed getter and earlier versions the deprecated one; !! throws
                // when arguments or the stored list is null.
                bundle.getParcelableArrayList("campus_tenders", CampusTender::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelableArrayList("campus_tenders")
            }
        }!!

        // Created here but attached only in onViewCreated, which relies on this lateinit being set
        // first.
        adapter = CampusTenderAdapter(tenders, onSecondaryTenderClick)

        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bottomSheetLayoutManager = LinearLayoutManager(requireContext())
        this.setCancelable(false)
        binding.secondaryTenderRv.layoutManager = bottomSheetLayoutManager
        binding.secondaryTenderRv.adapter = adapter
    }


}
