/*
 * A ConstraintWidget that keeps other widgets in a growable array. collectChildren adds every
 * child to a widget group before asking LayoutSolver to resolve each one. findChildAnchor reports
 * the first group id that a child already carries for an orientation, and performLayout does
 * nothing.
 */
package garteto;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.WidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.WidgetGroup;
import java.util.ArrayList;
import java.util.Arrays;

public class ChildContainer extends ConstraintWidget implements Container {
   /**
    * Starts with room for four widgets and doubles when full, so childCount, not the array length,
    * marks the live entries.
    */
   public ConstraintWidget[] children = new ConstraintWidget[4];
   public int childCount = 0;

   @Override
   public void addChild(ConstraintWidget widget) {
      // Null and the container itself are ignored, so a container never holds itself.
      if(widget != this && widget != null) {
         int count = this.childCount + 1;
         ConstraintWidget[] array = this.children;
         // With four children, count 5 exceeds length 4, so the array grows to 8 before the fifth
         // slot is written.
         if(count > array.length) {
            this.children = Arrays.copyOf(array, array.length * 2);
         }

         array = this.children;
         count = this.childCount;
         array[count] = widget;
         this.childCount = count + 1;
      }

   }

   @Override
   public void clear() {
      this.childCount = 0;
      // Nulls every slot so that cleared widgets are no longer referenced from the array.
      Arrays.fill(this.children, null);
   }

   public void collectChildren(ArrayList<WidgetGroup> groups, int orientation, WidgetGroup group) {
      int start = 0;

      int i;
      // All children join the group first, so the group is complete before any resolveGroup call
      // runs.
      for(i = 0; i < this.childCount; ++i) {
         group.add(this.children[i]);
      }

      for(i = start; i < this.childCount; ++i) {
         LayoutSolver.resolveGroup(this.children[i], orientation, groups, group);
      }

   }

   public int findChildAnchor(int orientation) {
      int i = 0;

      while(i < this.childCount) {
         ConstraintWidget widget = this.children[i];
         // Orientation 0 reads horizontalGroup and 1 reads verticalGroup, and -1 means no group.
         // Any other orientation matches nothing and ends with -1.
         if(orientation == 0) {
            int group = widget.horizontalGroup;
            if(group != -1) {
               return group;
            }
         }

         if(orientation == 1) {
            int group = widget.verticalGroup;
            if(group != -1) {
               return group;
            }
         }

         ++i;
      }

      return -1;
   }

   @Override
   public void performLayout(WidgetContainer container) {
   }
}
