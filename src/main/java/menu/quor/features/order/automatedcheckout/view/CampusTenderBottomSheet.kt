/*
 * Shows campus tenders in a bottom sheet and hands the tapped one to a caller-supplied callback.
 * newInstance stores the callback on the fragment and copies the list into the arguments under
 * "campus_tenders". onCreateView inflates the binding, reads that list back and builds the
 * adapter. onViewCreated, which the framework calls after onCreateView, attaches the adapter to
 * the RecyclerView.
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
import garteto.CampusTenderBottomSheetBinding
import garteto.CampusTenderAdapter

internal class CampusTenderBottomSheet: BottomSheetDialogFragment() {

    private var _binding: CampusTenderBottomSheetBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView, which clears it; any other access throws.
     */
    private val binding get() = _binding!!
    lateinit var adapter: CampusTenderAdapter

    /**
     * Set by newInstance; reading it in onCreateView before anything assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onTenderClicks: (CampusTender) -> Unit

    companion object {
        fun newInstance(
            campusTenders: List<CampusTender>,
            onTenderClick: (CampusTender) -> Unit
        ): CampusTenderBottomSheet {
            return CampusTenderBottomSheet().apply {
                this.onTenderClicks = onTenderClick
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
    ): View {
        _binding = CampusTenderBottomSheetBinding.inflate(
            inflater,
            container,
            false
        )

        // get passed tenders
        val tenders = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and up use the typed lookup, older releases the deprecated untyped one; a
                // null result or missing arguments makes the !! throw.
                bundle.getParcelableArrayList("campus_tenders", CampusTender::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelableArrayList("campus_tenders")
            }
        }!!

        adapter = CampusTenderAdapter(tenders, onTenderClicks)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bottomSheetLayoutManager = LinearLayoutManager(requireContext())
        // Back presses and outside taps no longer cancel the sheet, so it stays until dismissed in
        // code.
        this.setCancelable(false)
        binding.campusTendersRv.layoutManager = bottomSheetLayoutManager
        binding.campusTendersRv.adapter = adapter
    }


}
