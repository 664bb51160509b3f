package garteto;

import java.util.List;

/**
 * The tenders a TenderSelectionDialog lists. The list is kept by reference, not copied, so
 * changes the caller makes to it show once the dialog's adapter is refreshed.
 */
public class TenderAdapterData {

    public final List<Tender> tenders;

    public TenderAdapterData(List<Tender> tenders) {
        this.tenders = tenders;
    }
}
