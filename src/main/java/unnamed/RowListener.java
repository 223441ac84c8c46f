/*
 * Receives a new index when the selected row changes.
 */
package unnamed;

interface RowListener
{
   public void indexChanged(int index);
}
