/*
 * Holds a row and column position paired with a URL, all set once by the constructor.
 */
package unnamed;

import java.net.URL;

class HelpLink
{
   public int row, column;
   public URL url;
   
   HelpLink(int row, int column, URL url)
   {
      this.row = row;
      this.column = column;
      this.url = url;
   }
}
