package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FieldComparator implements Comparator<Field> {
   public static final int SORT_BY_DECLARING_TYPE = 0;
   public static final int SORT_BY_DECLARING_TYPE_NAME = 1;
   public static final int SORT_BY_NAME = 2;
   public static final int SORT_BY_TYPE_NAME = 3;
   private static final int SORT_DEFAULT = 4;
   private static String[] LABELS;
   private static Map<String, FieldComparator> BY_LABEL;
   private int sortMode;

   public FieldComparator(int mode) {
      this.sortMode = mode;
   }

   public static String labelOf(int mode) {
      return LABELS[mode];
   }

   public static FieldComparator fromLabel(String label) {
      return BY_LABEL.get(label);
   }

   public static int labelCount() {
      return LABELS.length;
   }

   @Override
   public int compare(Field a, Field b) {
      try {
         return this.compareFields(a, b);
      } catch (VMDisconnectedException | ObjectCollectedException | VMOutOfMemoryException ex) {
         return 0;
      }
   }

   private int compareFields(Field a, Field b) {
      int result;
      if (this.sortMode == 0) {
         result = TypeOrder.compare(a.declaringType(), b.declaringType());
         if (result != 0) {
            return result;
         }
      } else if (this.sortMode == 1) {
         result = a.declaringType().name().compareToIgnoreCase(b.declaringType().name());
         if (result != 0) {
            return result;
         }
      } else if (this.sortMode == 3) {
         result = a.typeName().compareToIgnoreCase(b.typeName());
         if (result != 0) {
            return result;
         }
      }

      if (this.sortMode == 0) {
         return a.compareTo(b);
      } else {
         result = a.name().compareToIgnoreCase(b.name());
         if (result != 0) {
            return result;
         } else {
            return a.compareTo(b);
         }
      }
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 115);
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
            mask = 'N';
            break;
         case 1:
            mask = 'm';
            break;
         case 2:
            mask = '%';
            break;
         case 3:
            mask = '\f';
            break;
         case 4:
            mask = ')';
            break;
         case 5:
            mask = 'Q';
            break;
         default:
            mask = 's';
         }

         chars[index] = (char)(original ^ key ^ mask);
      }

      return (new String(chars)).intern();
   }

   static {
      // Unpacks the encoded sort labels
      String[] decoded = new String[4];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u000e';
      int position = -1;
      outer:
      while (packedLength > 0) {
         int key = 116;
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
               chunkLength = '\n';
               position = -1;
               break;
            }
            key = 67;
            position++;
            chunk = packed.substring(position, position + chunkLength);
            phase = 0;
         }
      }

      LABELS = new String[4];
      LABELS[0] = decoded[1];
      LABELS[1] = decoded[0];
      LABELS[2] = decoded[2];
      LABELS[3] = decoded[3];
      BY_LABEL = new HashMap<>();

      for(int mode = 0; mode < 4; ++mode) {
         BY_LABEL.put(LABELS[mode], new FieldComparator(mode));
      }
   }
}
