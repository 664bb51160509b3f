/*
 * A bottom sheet dialog fragment that applies a custom dialog theme when created and inflates its
 * content through a view binding. Once the dialog is shown, it finds the Material sheet container
 * and forces it fully expanded, with the collapsed state skipped.
 */
package garteto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blackboard.mobileorder.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(): BottomSheetFragment = BottomSheetFragment()
    }
    private var _binding: FragmentDevOptionsBinding? = null
    /**
     * Valid only after onCreateView has assigned _binding; reading it earlier throws
     * NullPointerException.
     */
    private val binding get() = this._binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, for the theme to take effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = dialog
        // The dialog already exists by onCreateView, but its sheet view can only be looked up once
        // it is shown.
        dialog?.setOnShowListener { di ->
            // Open the sheet fully expanded and skip the collapsed state
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheetInternal =
                bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            // If the Material container id is not found, the sheet keeps its default behavior.
            if (bottomSheetInternal != null) {
                val behavior = BottomSheetBehavior.from(bottomSheetInternal)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }
        this._binding = FragmentDevOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }


}
