package garteto;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.WidgetContainer;

/**
 * A widget that holds other widgets: children are added and cleared, and it lays them out within
 * their container.
 */
public interface Container {

    void addChild(ConstraintWidget widget);

    void clear();

    void performLayout(WidgetContainer container);
}
