package garteto;

import java.util.List;

import singletons.Mediator;

/**
 * One question of the support FAQ.
 */
public class Faq {

    public long faqid;
    public long sectionid;
    public String question;
    public String answer;
    /** Client-only: set on the last FAQ of its section while the support list is built. */
    public boolean isLastInArrayList;

    public Faq() {
        this.faqid = 0;
        this.sectionid = 0;
        this.question = "";
        this.answer = "";
        this.isLastInArrayList = false;
    }

    /** The index of the FAQ with this id in Mediator.getFaqs(), or -1. */
    public static int getFAQPositionInArray(final long faqid) {
        final List<Faq> faqs = Mediator.getInstance().getFaqs();
        if (faqs == null) {
            return -1;
        }
        for (int i = 0; i < faqs.size(); i++) {
            final Faq faq = faqs.get(i);
            if (faq != null && faq.faqid == faqid) {
                return i;
            }
        }
        return -1;
    }
}
