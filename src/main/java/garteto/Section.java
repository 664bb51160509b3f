package garteto;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the support FAQ with its questions. Mediator.setSections orders sections by
 * position.
 */
public class Section {

    public long sectionid;
    public String section_name;
    public int position;
    public List<Faq> faqs;

    public Section() {
        this.sectionid = 0;
        this.section_name = "";
        this.position = 0;
        this.faqs = new ArrayList<Faq>();
    }

    public int getPosition() {
        return this.position;
    }
}
