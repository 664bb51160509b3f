package garteto;

/**
 * One row of a receipt (ReceiptItemAdapter): a title on the left and its amount text on the right.
 * The amount is given in cents and shown as "$12.50"; zero cents shows no amount, so rows that
 * must show "$0.00" or other text set it with setValueText. dividerType 1 draws a line below the
 * row and 2 a line above it; a centered row shows only its title; a heading row is drawn large.
 */
public class ReceiptLine {

    public String title;
    public String valueText;
    public int cents;
    public boolean bold;
    public int dividerType;
    public boolean centered;
    public boolean large;

    public ReceiptLine(String title, int cents, boolean bold, int dividerType, boolean centered) {
        this.title = title == null ? "" : title;
        this.cents = cents;
        this.valueText = cents != 0 ? AppUtilities.formatCents(cents) : "";
        this.bold = bold;
        this.dividerType = dividerType;
        this.centered = centered;
        this.large = false;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText == null ? "" : valueText;
    }

    public void setHeading(boolean heading) {
        this.large = heading;
    }
}
