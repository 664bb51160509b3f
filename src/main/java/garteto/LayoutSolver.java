/*
 * Splits the children of a constraint container into WidgetGroups per axis and, when the container
 * wraps its content, sizes it from the largest group. applyWrapContent first requires each child
 * to have at least one resolvable axis. It sorts the children into guidelines, helpers and
 * unanchored widgets, then seeds the groups axis by axis: guidelines, then helpers, then widgets
 * tied to the container's edges, then unanchored widgets. resolveGroup does the walk: it places a
 * widget in a group, records the group id on the widget and follows its anchors onward. Groups of
 * fully bound widgets are then merged, and if more than one group remains, each wrap-content axis
 * is fixed to the largest computed group size.
 */
package garteto;

import java.util.ArrayList;

public class LayoutSolver {
    /**
     * Places widget in a group for the given orientation and returns that group: orientation 0
     * uses horizontalGroupId and the left and right anchors, any other value the vertical fields.
     * A widget already in current returns current at once, which ends the walk along that path. If
     * the widget belongs to a different listed group, current, when given, is merged with that
     * group and removed, and the walk continues in the widget's group.
     */
    public static WidgetGroup resolveGroup(ConstraintWidget widget, int orientation, ArrayList<WidgetGroup> groups, WidgetGroup current) {
        int groupId = (orientation == 0) ? widget.horizontalGroupId : widget.verticalGroupId;

        // -1 means the widget has not been put into a group yet
        if (groupId != -1 && (current == null || groupId != current.id)) {
            for (int i = 0; i < groups.size(); ++i) {
                WidgetGroup g = groups.get(i);
                if (g.getId() == groupId) {
                    if (current != null) {
                        current.mergeWith(orientation, g);
                        // Removing current keeps one list entry for the merged widgets.
                        groups.remove(current);
                    }
                    current = g;
                    break;
                }
            }
        } else if (groupId != -1) {
            return current;
        }

        // With no group yet, a ChildContainer may join the listed group whose id findChildAnchor
        // returns; otherwise a new group for this orientation is created.
        if (current == null) {
            if (widget instanceof ChildContainer) {
                int anchoredId = ((ChildContainer) widget).findChildAnchor(orientation);

                if (anchoredId != -1) {
                    for (int i = 0; i < groups.size(); ++i) {
                        WidgetGroup g = groups.get(i);
                        if (g.getId() == anchoredId) {
                            current = g;
                            break;
                        }
                    }
                }
            }
            if (current == null) current = new WidgetGroup(orientation);
            groups.add(current);
        }

        // Only when add succeeds is the group id written to the widget and its anchors followed,
        // with groups and current passed on to each anchor's resolve.
        if (current.add(widget)) {
            if (widget instanceof Guideline) {
                Guideline guideline = (Guideline) widget;
                // A Guideline's chain helper is resolved on the axis opposite its own: orientation
                // 0 gives 1, any other value gives 0.
                guideline.getChainHelper().resolve(guideline.getOrientation() == 0 ? 1 : 0, groups, current);
            }
            if (orientation == 0) {
                widget.horizontalGroupId = current.getId();
                widget.left.resolve(orientation, groups, current);
                widget.right.resolve(orientation, groups, current);
            } else {
                widget.verticalGroupId = current.getId();
                widget.top.resolve(orientation, groups, current);
                widget.bottom.resolve(orientation, groups, current);
                widget.baseline.resolve(orientation, groups, current);
            }
            // The center anchor is followed on both axes.
            widget.center.resolve(orientation, groups, current);
        }
        return current;
    }

    /**
     * Linear search by id that returns the first match, or null when no listed group has that id.
     */
    public static WidgetGroup findGroupById(ArrayList<WidgetGroup> groups, int id) {
        int size = groups.size();
        for (int i = 0; i < size; ++i) {
            WidgetGroup group = groups.get(i);
            if (id == group.id) return group;
        }
        return null;
    }

    /**
     * True when at least one axis of the child can be sized. FIXED and WRAP_CONTENT always count,
     * and MATCH_PARENT counts only if the container is not WRAP_CONTENT on that axis. For example,
     * a MATCH_PARENT x MATCH_PARENT child in a WRAP_CONTENT x FIXED container fails on x, passes
     * on y, and so gives true.
     */
    public static boolean hasResolvableDimension(ConstraintWidget.DimensionBehaviour horizontalBehaviour, ConstraintWidget.DimensionBehaviour verticalBehaviour,
                                                 ConstraintWidget.DimensionBehaviour behaviourX, ConstraintWidget.DimensionBehaviour behaviourY) {
        boolean canResolveX = (behaviourX == ConstraintWidget.DimensionBehaviour.FIXED) ||
                (behaviourX == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) ||
                (behaviourX == ConstraintWidget.DimensionBehaviour.MATCH_PARENT && horizontalBehaviour != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT);

        boolean canResolveY = (behaviourY == ConstraintWidget.DimensionBehaviour.FIXED) ||
                (behaviourY == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) ||
                (behaviourY == ConstraintWidget.DimensionBehaviour.MATCH_PARENT && verticalBehaviour != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT);

        return canResolveX || canResolveY;
    }

    /**
     * Returns true only when it fixed the width or height of a wrap-content container. It returns
     * false when some child has no resolvable axis, when at most one group forms, or when no group
     * measures above 0.
     */
    public static boolean applyWrapContent(WidgetContainer container, LinearSystem.Measurer measurer) {
        ArrayList<ConstraintWidget> children = container.getChildren();
        int numWidgets = children.size();

        // A single child with neither axis resolvable aborts the whole attempt before any group is
        // built.
        for (int i = 0; i < numWidgets; ++i) {
            ConstraintWidget child = children.get(i);
            if (!hasResolvableDimension(container.getHorizontalDimensionBehaviour(), container.getVerticalDimensionBehaviour(),
                    child.getHorizontalDimensionBehaviour(), child.getVerticalDimensionBehaviour())) {
                return false;
            }
        }

        ArrayList<Guideline> horizontalGuidelines = null, verticalGuidelines = null;
        ArrayList<ChildContainer> leftLinks = null, topLinks = null;
        ArrayList<ConstraintWidget> unanchoredLeft = null, unanchoredTop = null;

        for (int i = 0; i < numWidgets; ++i) {
            ConstraintWidget child = children.get(i);
            if (!hasResolvableDimension(container.getHorizontalDimensionBehaviour(), container.getVerticalDimensionBehaviour(),
                    child.getHorizontalDimensionBehaviour(), child.getVerticalDimensionBehaviour())) {
                WidgetContainer.addError(0, child, measurer, container.debugPass, LinearSystem.Reason.UNKNOWN);
            }

            // Guidelines are sorted by orientation: 0 goes to horizontalGuidelines, which seed the
            // vertical pass, and 1 to verticalGuidelines, which seed the horizontal pass.
            boolean isGuideline = child instanceof Guideline;
            if (isGuideline) {
                Guideline guideline = (Guideline) child;
                if (guideline.getOrientation() == 0) {
                    if (horizontalGuidelines == null) horizontalGuidelines = new ArrayList<>();
                    horizontalGuidelines.add(guideline);
                }
                if (guideline.getOrientation() == 1) {
                    if (verticalGuidelines == null) verticalGuidelines = new ArrayList<>();
                    verticalGuidelines.add(guideline);
                }
            }

            if (child instanceof ChildContainer) {
                // A Barrier of type 0 joins only the horizontal pass and one of type 1 only the
                // vertical pass; other types join neither, while every non-Barrier ChildContainer
                // joins both.
                if (child instanceof Barrier) {
                    Barrier barrier = (Barrier) child;
                    if (barrier.getBarrierType() == 0) {
                        if (leftLinks == null) leftLinks = new ArrayList<>();
                        leftLinks.add(barrier);
                    }
                    if (barrier.getBarrierType() == 1) {
                        if (topLinks == null) topLinks = new ArrayList<>();
                        topLinks.add(barrier);
                    }
                } else {
                    ChildContainer container2 = (ChildContainer) child;
                    if (leftLinks == null) leftLinks = new ArrayList<>();
                    leftLinks.add(container2);
                    if (topLinks == null) topLinks = new ArrayList<>();
                    topLinks.add(container2);
                }
            }

            // Widgets with no target on the left or the right are kept to be grouped after the
            // anchored ones; guidelines and barriers are excluded.
            if (child.left.target == null && child.right.target == null && !isGuideline && !(child instanceof Barrier)) {
                if (unanchoredLeft == null) unanchoredLeft = new ArrayList<>();
                unanchoredLeft.add(child);
            }
            // The same check for the vertical axis, where top, baseline and bottom must all lack a
            // target.
            if (child.top.target == null && child.baseline.target == null && child.bottom.target == null && !isGuideline && !(child instanceof Barrier)) {
                if (unanchoredTop == null) unanchoredTop = new ArrayList<>();
                unanchoredTop.add(child);
            }
        }

        // The seeding order matters: resolveGroup writes a group id on each widget it places, so
        // widgets reached from earlier seeds already carry an id when later seeds reach them.
        ArrayList<WidgetGroup> groups = new ArrayList<>();

        if (verticalGuidelines != null) {
            for (Guideline g : verticalGuidelines) {
                resolveGroup(g, 0, groups, null);
            }
        }

        if (leftLinks != null) {
            for (ChildContainer container2 : leftLinks) {
                WidgetGroup g = resolveGroup(container2, 0, groups, null);
                // The group returned for the helper is handed to collectChildren, and updateGroups
                // then gets the full group list.
                container2.collectChildren(groups, 0, g);
                g.updateGroups(groups);
            }
        }

        ConstraintAnchor anchor, anchor2, anchor3;

        // Each widget whose anchor targets the container's left, right or center edge starts a
        // walk with no current group.
        anchor = container.getAnchor(ConstraintAnchor.Type.LEFT);
        if (anchor.getDependents() != null) {
            for (ConstraintAnchor dep : anchor.getDependents()) {
                resolveGroup(dep.owner, 0, groups, null);
            }
        }
        anchor2 = container.getAnchor(ConstraintAnchor.Type.RIGHT);
        if (anchor2.getDependents() != null) {
            for (ConstraintAnchor dep : anchor2.getDependents()) {
                resolveGroup(dep.owner, 0, groups, null);
            }
        }
        anchor3 = container.getAnchor(ConstraintAnchor.Type.CENTER);
        if (anchor3.getDependents() != null) {
            for (ConstraintAnchor dep : anchor3.getDependents()) {
                resolveGroup(dep.owner, 0, groups, null);
            }
        }

        if (unanchoredLeft != null) {
            for (ConstraintWidget child : unanchoredLeft) {
                resolveGroup(child, 0, groups, null);
            }
        }

        if (horizontalGuidelines != null) {
            for (Guideline g : horizontalGuidelines) {
                resolveGroup(g, 1, groups, null);
            }
        }

        if (topLinks != null) {
            for (ChildContainer container2 : topLinks) {
                WidgetGroup g = resolveGroup(container2, 1, groups, null);
                container2.collectChildren(groups, 1, g);
                g.updateGroups(groups);
            }
        }

        // The vertical pass seeds from the container's top, baseline, bottom and center
        // dependents, in that order.
        anchor = container.getAnchor(ConstraintAnchor.Type.TOP);
        if (anchor.getDependents() != null) {
            for (ConstraintAnchor dep : anchor.getDependents()) {
                resolveGroup(dep.owner, 1, groups, null);
            }
        }

        anchor2 = container.getAnchor(ConstraintAnchor.Type.BASELINE);
        if (anchor2.getDependents() != null) {
            for (ConstraintAnchor dep : anchor2.getDependents()) {
                resolveGroup(dep.owner, 1, groups, null);
            }
        }

        anchor = container.getAnchor(ConstraintAnchor.Type.BOTTOM);
        if (anchor.getDependents() != null) {
            for (ConstraintAnchor dep : anchor.getDependents()) {
                resolveGroup(dep.owner, 1, groups, null);
            }
        }

        anchor = container.getAnchor(ConstraintAnchor.Type.CENTER);
        if (anchor.getDependents() != null) {
            for (ConstraintAnchor dep : anchor.getDependents()) {
                resolveGroup(dep.owner, 1, groups, null);
            }
        }

        if (unanchoredTop != null) {
            for (ConstraintWidget child : unanchoredTop) {
                resolveGroup(child, 1, groups, null);
            }
        }

        // Widgets bound in both directions join their horizontal and vertical groups
        for (int i = 0; i < numWidgets; ++i) {
            ConstraintWidget child = children.get(i);
            if (child.isFullyBound()) {
                WidgetGroup horiz = findGroupById(groups, child.horizontalGroupId);
                WidgetGroup vert = findGroupById(groups, child.verticalGroupId);
                if (horiz != null && vert != null) {
                    // vert is merged with horiz in orientation 0 and marked with state 2, and
                    // horiz is removed from the list.
                    horiz.mergeWith(0, vert);
                    vert.setState(2);
                    groups.remove(horiz);
                }
            }
        }

        // No size change is made when at most one group formed.
        if (groups.size() <= 1) {
            return false;
        }

        WidgetGroup bestHorizGroup = null;
        boolean changedDim = false;

        // For a wrap-content width, every group whose orientation is not 1 is marked invalid and
        // measured. The largest wrap size becomes the fixed width, and only that group is marked
        // valid again. For example, sizes 120, 300 and 80 give a width of 300. If no size exceeds
        // 0, the width is left unchanged.
        if (container.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            int maxSize = 0;
            for (WidgetGroup g : groups) {
                if (g.getOrientation() == 1) continue;

                g.setValid(false);
                int size = g.computeWrapSize(container.getOptimizationLevel(), 0);

                if (size > maxSize) {
                    maxSize = size;
                    bestHorizGroup = g;
                }
            }

            if (bestHorizGroup != null) {
                changedDim = true;
                container.setHorizontalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                container.setWidth(maxSize);
                bestHorizGroup.setValid(true);
            }
        }

        // Reset so the height pass starts without the width result; changedDim still records
        // whether the width was fixed.
        bestHorizGroup = null;
        // The height pass mirrors the width pass, skipping groups of orientation 0 and measuring
        // with axis 1.
        if (container.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            int maxSize = 0;
            for (WidgetGroup g : groups) {
                if (g.getOrientation() == 0) continue;

                g.setValid(false);
                int size = g.computeWrapSize(container.getOptimizationLevel(), 1);

                if (size > maxSize) {
                    maxSize = size;
                    bestHorizGroup = g;
                }
            }

            if (bestHorizGroup != null) {
                changedDim = true;
                container.setVerticalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                container.setHeight(maxSize);
                bestHorizGroup.setValid(true);
            }
        }

        // True when either axis was fixed; bestHorizGroup reflects only the height pass, and
        // changedDim covers both.
        return bestHorizGroup != null || changedDim;
    }
}
