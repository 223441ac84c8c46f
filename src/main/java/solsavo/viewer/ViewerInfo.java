package solsavo.viewer;

public class ViewerInfo {
   /**
    * @return the long description of this Viewer.
    */
   public String getLongDescription() {
      return longDescription;
   }

   /**
    * @return the short description of this Viewer.
    */
   public String getShortDescription() {
      return shortDescription;
   }

   /**
    * @param longDescription
    *           the long description of this Viewer.
    */
   public void setLongDescription(String longDescription) {
      this.longDescription = longDescription;
   }

   /**
    * @param shortDescription
    *           the short description of this Viewer.
    */
   public void setShortDescription(String shortDescription) {
      this.shortDescription = shortDescription;
   }

   private String longDescription;
   private String shortDescription;
}
