/*
 * Walks one chain of ConstraintWidgets in a single orientation, starting at firstWidget. It
 * follows mutually linked end and start anchors until the links stop. During the walk it relinks
 * each widget's next-chain and next-match-constraint pointers. It also gathers counts, sizes,
 * margins, weights and flags that describe the chain. compute runs the walk at most once per
 * instance, and every field apart from the three constructor arguments is filled by computeChain.
 */
package garteto;

import java.util.ArrayList;

public class ChainInfo
{
    public ConstraintWidget firstTarget;
    public ConstraintWidget firstVisible;
    public ConstraintWidget firstWidget;
    public ConstraintWidget firstInChain;
    public boolean isFirstChainPass;
    public boolean hasLeftWeight;
    public boolean hasRightWeight;
    public boolean isWrapContent;
    public boolean hasDimensionRatio;
    public boolean isComputed;
    public boolean isValid;
    public ConstraintWidget lastVisible;
    public ConstraintWidget lastTarget;
    public ConstraintWidget lastInChain;
    public ArrayList<ConstraintWidget> matchConstraints;
    public int matchCount;
    public int visibleCount;
    public int chainSize;
    public int orientation;
    public int totalSize;
    public int totalMinSize;
    public float totalWeight;
    
    /**
     * totalWeight starts at 0 and every other count and flag starts at its Java default, so
     * computeChain can add to them directly.
     */
    public ChainInfo(final ConstraintWidget firstWidget, final int orientation, final boolean isFirstChainPass) {
        this.totalWeight = 0.0f;
        this.firstWidget = firstWidget;
        this.orientation = orientation;
        this.isFirstChainPass = isFirstChainPass;
    }
    
    /**
     * True only for a widget whose visibility is not 8, whose behaviour on axis n is
     * MATCH_CONSTRAINT and whose resolved default is 0 or 3; a resolved default of 2 is counted in
     * matchCount by computeChain but never lands in matchConstraints.
     */
    public static boolean isFixedMatch(final ConstraintWidget constraintWidget, final int n) {
        if (constraintWidget.getVisibility() != 8 && constraintWidget.mListDimensionBehaviors[n] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            final int n2 = constraintWidget.mResolvedMatchConstraintDefault[n];
            if (n2 == 0 || n2 == 3) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Guards against a second walk, which would add every count and size on top of the first
     * results.
     */
    public void compute() {
        if (!this.isComputed) {
            this.computeChain();
        }
        this.isComputed = true;
    }
    
    public final void computeChain() {
        // Each widget's anchor list holds two anchors per orientation, so n is the start anchor
        // and n + 1 the end anchor: orientation 0 uses anchors 0 and 1, orientation 1 uses 2 and
        // 3.
        final int n = this.orientation * 2;
        ConstraintWidget constraintWidget = this.firstWidget;
        this.isWrapContent = true;
        ConstraintWidget constraintWidget2 = this.firstWidget;
        int n2 = 0;
        while (n2 == 0) {
            ++this.chainSize;
            // Both links for this orientation are cleared first, so no link from an earlier layout
            // survives; each is set again below only if a later widget follows.
            constraintWidget.mNextChainWidget[this.orientation] = null;
            constraintWidget.mListNextMatchConstraintsWidget[this.orientation] = null;
            if (constraintWidget.getVisibility() != 8) {
                // Widgets with visibility 8 still count in chainSize but add nothing to
                // visibleCount, the sizes or the weights.
                ++this.visibleCount;
                if (constraintWidget.getDimensionBehaviour(this.orientation) != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    // Match-constraint widgets add only their margins. Example: visible widgets of
                    // length 100 and 50 with margin 8 on each side give totalSize 182 and
                    // totalMinSize 32 here; the trim after the loop then brings totalSize to 166.
                    this.totalSize += constraintWidget.getLength(this.orientation);
                }
                this.totalSize += constraintWidget.mListAnchors[n].getMargin();
                this.totalSize += constraintWidget.mListAnchors[n + 1].getMargin();
                this.totalMinSize += constraintWidget.mListAnchors[n].getMargin();
                this.totalMinSize += constraintWidget.mListAnchors[n + 1].getMargin();
                if (this.firstVisible == null) {
                    this.firstVisible = constraintWidget;
                }
                // Ends up as the last visible widget, which after the loop supplies the end margin
                // that is subtracted.
                this.lastTarget = constraintWidget;
                if (constraintWidget.mListDimensionBehaviors[this.orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    final int n3 = constraintWidget.mResolvedMatchConstraintDefault[this.orientation];
                    // Resolved defaults 0, 3 and 2 count as match widgets, and only a positive
                    // weight adds to totalWeight.
                    if (n3 == 0 || n3 == 3 || n3 == 2) {
                        ++this.matchCount;
                        final float n4 = constraintWidget.mWeight[this.orientation];
                        if (n4 > 0.0f) {
                            this.totalWeight += constraintWidget.mWeight[this.orientation];
                        }
                        if (isFixedMatch(constraintWidget, this.orientation)) {
                            // A negative weight sets hasLeftWeight, while a zero or positive
                            // weight sets hasRightWeight.
                            if (n4 < 0.0f) {
                                this.hasLeftWeight = true;
                            }
                            else {
                                this.hasRightWeight = true;
                            }
                            if (this.matchConstraints == null) {
                                this.matchConstraints = new ArrayList<ConstraintWidget>();
                            }
                            this.matchConstraints.add(constraintWidget);
                        }
                        if (this.firstInChain == null) {
                            this.firstInChain = constraintWidget;
                        }
                        // Builds a singly linked list of match widgets, from firstInChain to
                        // lastInChain, through mListNextMatchConstraintsWidget.
                        if (this.lastInChain != null) {
                            this.lastInChain.mListNextMatchConstraintsWidget[this.orientation] = constraintWidget;
                        }
                        this.lastInChain = constraintWidget;
                    }
                    // isWrapContent starts true and becomes false as soon as any match widget on
                    // this axis has a non-zero default, a min or max size, or a dimension ratio.
                    if (this.orientation == 0) {
                        if (constraintWidget.mMatchConstraintDefaultWidth != 0) {
                            this.isWrapContent = false;
                        }
                        else if (constraintWidget.mMatchConstraintMinWidth != 0 || constraintWidget.mMatchConstraintMaxWidth != 0) {
                            this.isWrapContent = false;
                        }
                    }
                    else if (constraintWidget.mMatchConstraintDefaultHeight != 0) {
                        this.isWrapContent = false;
                    }
                    else if (constraintWidget.mMatchConstraintMinHeight != 0 || constraintWidget.mMatchConstraintMaxHeight != 0) {
                        this.isWrapContent = false;
                    }
                    if (constraintWidget.mDimensionRatio != 0.0f) {
                        this.isWrapContent = false;
                        this.hasDimensionRatio = true;
                    }
                }
            }
            // Skipped on the first pass, where both references are firstWidget, so no widget is
            // linked to itself.
            if (constraintWidget2 != constraintWidget) {
                constraintWidget2.mNextChainWidget[this.orientation] = constraintWidget;
            }
            // The next widget counts as part of the chain only if this widget's end anchor targets
            // it and its start anchor targets back to this widget; a one-way link ends the walk.
            final ConstraintAnchor f = constraintWidget.mListAnchors[n + 1].mTarget;
            ConstraintWidget d = null;
            if (f != null) {
                final ConstraintWidget d2 = f.mOwner;
                final ConstraintAnchor f2 = d2.mListAnchors[n];
                if (f2.mTarget != null && f2.mTarget.mOwner == constraintWidget) {
                    d = d2;
                }
            }
            if (d == null) {
                d = constraintWidget;
                // On the last widget d is set to that widget itself, so after the loop
                // constraintWidget is the final widget walked.
                n2 = 1;
            }
            constraintWidget2 = constraintWidget;
            constraintWidget = d;
        }
        // The outer margins of the first and last visible widgets are removed, so totalSize keeps
        // only the inner margins, while totalMinSize keeps all of them.
        if (this.firstVisible != null) {
            this.totalSize -= this.firstVisible.mListAnchors[n].getMargin();
        }
        if (this.lastTarget != null) {
            this.totalSize -= this.lastTarget.mListAnchors[n + 1].getMargin();
        }
        // The last widget walked, whatever its visibility.
        this.lastVisible = constraintWidget;
        // On the first horizontal pass firstTarget is the chain's last widget; in every other case
        // it is firstWidget.
        if (this.orientation == 0 && this.isFirstChainPass) {
            this.firstTarget = constraintWidget;
        }
        else {
            this.firstTarget = this.firstWidget;
        }
        // True only when the walk found both a negative weight and a zero-or-positive weight among
        // the widgets that isFixedMatch accepts.
        this.isValid = (this.hasRightWeight && this.hasLeftWeight);
    }
}
