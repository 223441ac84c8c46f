/*
 * Snapshot of one displayed node: its Value, per-field values, texts and null flags, optional link
 * null flags, and its location. A caller links a new snapshot to its match from the previous
 * display with setPrevious, which sets the change type and the per-field flags that getChangeType
 * and getChangedValue report. Until then changeType is null and every changed flag is false.
 */
package solsavo.viewer.presentation;

import java.util.ArrayList;
import java.util.List;

import solsavo.viewer.jgrdi.Value;

public class NodeData<N extends NodeLocation & Locatable<? super N>>
{
   private N location;
   private N previousLocation;
   private Value node;
   private List<Value> values;
   private List<String> texts;
   private List<Boolean> nullFlags;
   private List<Boolean> linkNullFlags;
   private ChangeType changeType;
   private boolean[] changedFlags;
   
   public NodeData(Value node, List<Value> values, List<String> texts,
      List<Boolean> nullFlags, List<Boolean> linkNullFlags, N location)
   {
      this.node = node;
      // The lists are copied, so later edits to the caller's lists do not alter this snapshot;
      // linkNullFlags stays null when none is given, and getNumLinks then returns 0.
      this.values = new ArrayList<Value>(values);
      this.texts = new ArrayList<String>(texts);
      this.nullFlags = new ArrayList<Boolean>(nullFlags);
      this.linkNullFlags =
         linkNullFlags == null ? null : new ArrayList<Boolean>(linkNullFlags);
      // One changed flag per value, all false until setPrevious compares against an earlier
      // snapshot.
      changedFlags = new boolean[values.size()];
      this.location = location;
   }
   
//Methods
   
   public boolean getChangedValue(int index)
   {
      return changedFlags[index];
   }
  
   public ChangeType getChangeType()
   {
      return changeType;
   }
  
   public N getLocation()
   {
      return location;
   }
  
   public Value getNode()
   {
      return node;
   }
  
   public int getNumLinks()
   {
      if (linkNullFlags == null)
      {
         return 0;
      }
      return linkNullFlags.size();
   }
  
   public N getPreviousLocation()
   {
      return previousLocation;
   }

   public String getText(int index)
   {
      return texts.get(index);
   }

   public Value getValue(int index)
   {
      return values.get(index);
   }

   public boolean isNull(int index)
   {
      return nullFlags.get(index).booleanValue();
   }

   public boolean linkIsNull(int index)
   {
      return linkNullFlags.get(index).booleanValue();
   }

   public void setNullLink(int index, boolean flag)
   {
      linkNullFlags.set(index, flag);
   }

   public boolean setPrevious(NodeData<N> previous)
   {
      // With no earlier snapshot the node counts as new, yet false is returned and no field is
      // marked changed.
      if (previous == null)
      {
         changeType = ChangeType.CHANGE_NEW;
         return false;
      }
      N prevLoc = previous.location;
      previousLocation = prevLoc;
      boolean changedNodeFlag = false;
      // A differing row id counts as new only when either row is 0 or both locations have equal
      // scopes; otherwise the move and reposition checks run. For example, differing ids on rows 2
      // and 5 with unequal scopes fall through to isMoved.
      String rowID = location.getRowId(), prevRowID = prevLoc.getRowId();
      if (!rowID.equals(prevRowID) && (this.location.getRow() == 0 ||
         prevLoc.getRow() == 0 ||
         location.getScope().equals(prevLoc.getScope())))
      {
         changedNodeFlag = true;
         changeType = ChangeType.CHANGE_NEW;
         
      }
      else if (location.isMoved(prevLoc))
      {
         changedNodeFlag = true;
         changeType = ChangeType.CHANGE_MOVED;
      }
      else if (location.isRepositioned(prevLoc))
      {
         // A reposition marks the node changed but leaves changeType as it was, unlike the new and
         // moved cases.
         changedNodeFlag = true;
      }
      // Values are compared index by index, so previous must hold at least as many values as this
      // snapshot.
      for (int i = 0; i < values.size(); i++)
      {
         Value v1 = previous.values.get(i), v2 = values.get(i);
         // Null before and after counts as unchanged and null to non-null as changed; otherwise
         // the old value's isSameNaN decides, even when the new value is null.
         if ((v1 == null && v2 != null) ||
            (v1 != null && !v1.isSameNaN(v2)))
         {
            changedFlags[i] = true;
         }
      }
      // The result reflects only the node's identity or position; field changes are reported
      // through getChangedValue.
      return changedNodeFlag;
   }
}
