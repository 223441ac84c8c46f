package unnamed;

import java.awt.Paint;

import solsavo.Colors;
import solsavo.GIconData;

class HighlightIconData implements GIconData
{
    final ExportDialog owner;

    HighlightIconData(ExportDialog arg)
    {
        owner=arg;
    }

    @Override
    public Paint getBackgroundPaint(int arg, int arg2, int arg3)
    {
        return null;
    }

    @Override
    public Paint getBorderPaint(int arg, int arg2, int arg3)
    {
        return Theme.getInstance().getNamedColor(
                Colors.HL_RED);
    }

    @Override
    public String getKey()
    {
        return strings[0];
    }

    @Override
    public Paint getOutlinedBorderPaint(int arg, int arg2, int arg3)
    {
        return null;
    }

    @Override
    public String getText()
    {
        return strings[1];
    }

    private static final String[] strings;
    static
    {
        // Decodes the encoded string table.
        String[] table = new String[2];
        java.util.Arrays.fill(table, "");
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u000e';
        int pos = -1;

        while (length > 0)
        {
            pos++;
            String decoded = decodeString(117,
                    toXorChars(encoded.substring(pos, pos + partLength)));
            table[index++] = decoded;
            if ((pos += partLength) >= length)
            {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        strings = table;
    }

    private static char[] toXorChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length == 1)
        {
            c[0] ^= (char) 0x05;
        }
        return c;
    }

    private static String decodeString(int key, char[] c)
    {
        for (int i = 0, count = c.length; i < count; i++)
        {
            char c1 = c[i];
            int j = i % 7;
            switch (j)
            {
                case 0:
                    j = 95;
                    break;
                case 1:
                    j = 108;
                    break;
                case 2:
                    j = 20;
                    break;
                case 3:
                    j = 123;
                    break;
                case 4:
                    j = 109;
                    break;
                case 5:
                    j = 35;
                    break;
                case 6:
                    j = 5;
                    break;
            }
            c[i] = (char) (c1 ^ (key ^ j));
        }
        return new String(c).intern();
    }
}
