package unnamed;

import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public class ExtensionFilter extends FileFilter
{

    /**
     * Creates a file filter for files matching the given
     * <code>pattern</code>.
     *
     * @param pattern the file patterns, separated by whitespace.
     */
    public ExtensionFilter(String pattern)
    {
        this(pattern, false, null);
    }

    /**
     * Creates a file filter for files matching the given
     * <code>pattern</code>.
     *
     * @param pattern the file patterns, separated by whitespace.
     * @param descriptionOnly <code>true</code> if the default description
     *		wraps the <em>pattern</em> in extra text.
     */
    public ExtensionFilter(String pattern, boolean descriptionOnly)
    {
        this(pattern, descriptionOnly, null);
    }

    /**
     * Creates a file filter for files matching the given
     * <code>pattern</code>, with a descriptive file filter description.
     *
     * @param pattern the file patterns, separated by whitespace.
     * @param description a description of the file types specified with
     *		the pattern.
     */
    public ExtensionFilter(String pattern, String description)
    {
        this(pattern, false, description);
    }

    private ExtensionFilter(String pattern, boolean descriptionOnly, String description)
    {
        this.descriptionOnly = descriptionOnly;
        this.description = description;
        setPattern(pattern);
    }

    public boolean accept(File f)
    {
        if (acceptAll || f.isDirectory()) return true;
        String fname = f.getName();
				for (String ext : extensions)
            if (StringEscapes.endsWithIgnoreCase(fname, ext)) return true;
        return false;
    }

    public String getDescription()
    {
        if (description != null) return description;
        if (descriptionOnly) return "" + pattern + "";
        return pattern;
    }

    public String getPattern(int index)
    {
		return extensions[index];
    }

    public int getPatternCount()
    {
		return extensions.length;
    }

    public void setPattern(String pattern)
    {
        if (pattern.equals(this.pattern)) return;
        this.pattern = pattern;

        StringTokenizer st = new StringTokenizer(pattern);
        int tokenCnt = st.countTokens();
        extensions = new String[tokenCnt];

        acceptAll = false;
        for (int i=0; i<tokenCnt; ++i) {
            String token = st.nextToken();
            if (token.startsWith("")) {
                extensions[i] = token;
            } else if (token.startsWith(SPECIAL_TOKENS[1])) {
                extensions[i] = token.substring(1);
            } else {
                extensions[i] = "" + token;
            }

            if (extensions[i].equals(SPECIAL_TOKENS[0])) acceptAll = true;
        }
    }

    public String toString()
    {
        return getDescription();
    }

  private static char[] toKeyChars(String s)
  {
    char[] a = s.toCharArray();
    if (a.length == 1)
      a[0] ^= 0x11;
    return a;
  }
  
  private static String xorTransform(int key, char[] a)
  {
    for (int i=0, max=a.length; i<max; ++i) {
      a[i] ^= key ^ (i%7 == 0 ? 0x48 :
                     i%7 == 1 ? 0x7 : 
                     i%7 == 2 ? 0x32 :
                     i%7 == 3 ? 0x50 :
                     i%7 == 4 ? 0x37 :
                     i%7 == 5 ? 0x2 :
                     0x11);
    }
    return new String(a).intern();
  }
  private static final String SPECIAL_TOKENS[];

    private boolean descriptionOnly;
    private boolean acceptAll;
    private String pattern;
    private String description;

		private String extensions[];

    // Decodes the special tokens; each chunk after the first is preceded by its length.
    static {
      String temp[] = new String[2];
      java.util.Arrays.fill(temp, "");

      String data = "";
      int count = data.length();
      int len = 2;
      int temp_i = 0;
      for (int i=-1; count > 0;) {
        ++i;
        char[] a = toKeyChars(data.substring(i, i+len));
        temp[temp_i++] = xorTransform(0x56, a);
        if ((i += len) >= count) break;
        len = data.charAt(i);
      }
      SPECIAL_TOKENS = temp;
    }

}
