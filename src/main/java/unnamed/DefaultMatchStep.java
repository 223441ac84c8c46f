/*
 * Rewrites the flag array chars2 over [index1, index2) from the text in chars1: it clears stale
 * low flags, reports the first clear that changed low bits, then marks where each token starts and
 * ends. The result always comes back as 0; the real output is chars2 and the optional ScanState.
 */
package unnamed;

public class DefaultMatchStep implements MatchStep {
    public int match(ValueChoice choice,char[] chars1,char[] chars2,int index1,int index2,int index3,int index4, ScanState scanState)
    {
        int i , firstMismatch , j;
        // Leading positions flagged 0x200 are skipped by both later passes.
        for(i = index1;i < index2 && (chars2[i] & 0x0200) != 0;i++);
        firstMismatch = -1;
        for(j = i;j < index2;j++)
        {
            char ch = chars2[j];
            if(((ch & 0x200) == 0) && ((ch & 0x100) == 0))
            {
                // Only the high byte survives, so firstMismatch gets the first cleared flag whose
                // low six bits were nonzero: 0x41 counts, 0xC0 does not.
                chars2[j] = (char)(chars2[j] & 0xFF00);
                if(firstMismatch < 0 && (chars2[j] & 0x3F) != (ch & 0x3F))
                    firstMismatch = j;
            }
        }
        for(;i < index2;i++)
        {
            if(chars1[i] > ' ')
            {
                // 0x40 marks a token's first char and 0x80 its last, so a one-char token gets
                // both; chars at or below space get neither.
                chars2[i] = (char)(chars2[i] | 0x40);
                if((chars1[i] & 0xFF) == chars1[i] && CharClasses.isInClass(chars1[i],3))
                {
                    while(i + 1 < index2 && (chars1[i + 1] & 0xFF) == chars1[i + 1] && CharClasses.isInClass(chars1[i + 1],11))
                        i++;
                }
                else if((chars1[i] & 0xFF) == chars1[i] && (
                        CharClasses.isInClass(chars1[i],8) || chars1[i] == '.'))
                {
                    while(i + 1 < index2 && (chars1[i + 1] & 0xFF) == chars1[i + 1] &&
                            (CharClasses.isInClass(chars1[i + 1],8) ||
                                            chars1[i + 1] == '.'))
                        i++;
                }
                chars2[i] = (char)(chars2[i] | 0x80);
            }
        }
        if(scanState != null)
            scanState.setFirstChange(firstMismatch);
        return 0;
    }
}
