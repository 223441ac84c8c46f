/*
 * Where a node sits on screen: row, row id, scope, label and entry description, which
 * NodeData.setPrevious compares between snapshots.
 */
package solsavo.viewer.presentation;

public interface NodeLocation
{
// Methods
   
   public String getEntryDescription();
   public String getLabel();
   public int getRow();
   public String getRowId();
   public Object getScope();
}
