/*
 * Lists checkout locations in a bottom sheet and reports the tapped one through onLocationClick.
 * Callers go through newInstance, which keeps the callback on the fragment and puts an ArrayList
 * copy of the locations in the arguments under "arg locations". onCreateView inflates the binding,
 * restores that list and builds the adapter. onViewCreated then gives the RecyclerView a vertical
 * LinearLayoutManager and that adapter.
 */
package menu.quor.features.order.automatedcheckout.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import garteto.AutomatedCheckoutLocation
import garteto.LocationsAdapter
import garteto.LocationsBottomSheetBinding

internal class LocationsBottomSheet : BottomSheetDialogFragment(){

    private var _binding: LocationsBottomSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which sets it back to null; access at any other time
     * throws.
     */
    private val binding get() = _binding!!
    lateinit var adapter: LocationsAdapter

    /**
     * Only newInstance assigns this; onCreateView passes it to the adapter and throws if it is
     * still unset.
     */
    lateinit var onLocationClick: (AutomatedCheckoutLocation) -> Unit

    companion object {
        fun newInstance(
            locations: List<AutomatedCheckoutLocation>,
            onLocationClick: (AutomatedCheckoutLocation) -> Unit,
        ) : LocationsBottomSheet {
            return LocationsBottomSheet().apply {
                this.onLocationClick = onLocationClick
                arguments = Bundle().apply {
                    val locationsToPass = ArrayList(locations)
                    // The key must match the one onCreateView reads; putParcelableArrayList takes
                    // an ArrayList, hence the copy.
                    putParcelableArrayList("arg locations", locationsToPass)
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LocationsBottomSheetBinding.inflate(
            inflater,
            container,
            false
        )

        // get passed locations
        val locations = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Typed overload on API 33+, deprecated untyped one below; if arguments or the
                // list is null, !! throws.
                bundle.getParcelableArrayList("arg locations", AutomatedCheckoutLocation::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelableArrayList("arg locations")
            }
        }!!

        adapter = LocationsAdapter(locations, onLocationClick)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bottomSheetLayoutManager = LinearLayoutManager(requireContext())
        // The user cannot dismiss the sheet by back press or outside tap.
        this.setCancelable(false)
        binding.locationsRv.layoutManager = bottomSheetLayoutManager
        binding.locationsRv.adapter = adapter
    }
}
