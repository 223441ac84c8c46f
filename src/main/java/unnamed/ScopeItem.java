package unnamed;

class ScopeItem implements Comparable<ScopeItem> {
   private String typeName;
   private ScopeMode scope;
   private boolean currentClass;
   private static final String[] LABELS;

   static {
      // Unpacks the encoded label strings
      String[] decoded = new String[5];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0003';
      int position = -1;
      outer:
      while (packedLength > 0) {
         int key = 107;
         position++;
         String chunk = packed.substring(position, position + chunkLength);
         int phase = -1;
         while (true) {
            String value = decode(key, toChars(chunk));
            switch (phase) {
            case 0:
               decoded[count++] = value;
               if ((position += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(position);
                  break;
               }
               break outer;
            default:
               decoded[count++] = value;
               if ((position += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(position);
                  continue outer;
               }
               packed = "";
               packedLength = "".length();
               chunkLength = '\f';
               position = -1;
               break;
            }
            key = 66;
            position++;
            chunk = packed.substring(position, position + chunkLength);
            phase = 0;
         }
      }
      LABELS = decoded;
   }

   ScopeItem(String typeName, ScopeMode scope) {
      this.typeName = typeName;
      this.scope = scope;
      this.currentClass = this.scope == ScopeMode.SHOW_DECLARED_IN && this.typeName.equals(LABELS[4]);
   }

   @Override
   public int compareTo(ScopeItem other) {
      return this.scope == ScopeMode.SHOW_DECLARED_IN && other.scope == ScopeMode.SHOW_DECLARED_IN ? this.typeName.compareTo(other.typeName) : this.scope.compareTo(other.scope);
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof ScopeItem)) {
         return false;
      } else {
         ScopeItem other = (ScopeItem)obj;
         return this.scope == ScopeMode.SHOW_DECLARED_IN && other.scope == ScopeMode.SHOW_DECLARED_IN ? this.typeName.equals(other.typeName) : this.scope == other.scope;
      }
   }

   @Override
   public int hashCode() {
      return this.scope == ScopeMode.SHOW_DECLARED_IN ? this.typeName.hashCode() : this.scope.hashCode();
   }

   @Override
   public String toString() {
      if (this.scope == ScopeMode.SHOW_DEFAULT) {
         return LABELS[2];
      } else if (this.scope == ScopeMode.SHOW_ALL) {
         return LABELS[0];
      } else {
         return this.scope == ScopeMode.SHOW_VISIBLE ? LABELS[1] : LABELS[3] + this.typeName;
      }
   }

   static ScopeMode getScope(ScopeItem item) {
      return item.scope;
   }

   static boolean isCurrentClass(ScopeItem item) {
      return item.currentClass;
   }

   static String getTypeName(ScopeItem item) {
      return item.typeName;
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 113);
      }

      return chars;
   }

   // Decodes an encoded string constant
   private static String decode(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char original = chars[index];
         char mask;
         switch(index % 7) {
         case 0:
            mask = '-';
            break;
         case 1:
            mask = 23;
            break;
         case 2:
            mask = 'Y';
            break;
         case 3:
            mask = 14;
            break;
         case 4:
            mask = 'D';
            break;
         case 5:
            mask = 'A';
            break;
         default:
            mask = 'q';
         }

         chars[index] = (char)(original ^ key ^ mask);
      }

      return (new String(chars)).intern();
   }
}
