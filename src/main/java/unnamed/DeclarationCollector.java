package unnamed;

import java.util.EnumSet;
import java.util.List;

/**
 * Listens for regions in a class source file
 *   and collects information about the class
 *   itself
 */
public class DeclarationCollector
    implements RangeListener
{
    private ClassModel collector;
    private char[] chars;

    public DeclarationCollector(char[] chars) {
        this.collector = new ClassModel();
        this.chars = chars;
    }

    public ClassModel getCollector() {
        return collector;
    }

    @Override
    public void applyMerge(boolean visible, List<Cell> modifiers, boolean flag, Cell start, Cell nameSpan, int index, Cell type, int count, Cell end) {
        if (!visible) return;

        EnumSet<MemberModifier> flags =
            EnumSet.noneOf(MemberModifier.class);

        for (Cell modifier : modifiers) {
            MemberModifier modifierFlag = MemberModifier.fromSpan(modifier, chars);
            if (modifierFlag == null) {
                if (modifier.getKind() == 308) {
                    String text = modifier.extractText(chars);
                    if (text.equals(names[7]) ||
                        text.equals(names[5]))
                    {
                        collector.setStatic(true);
                    }
                }
            } else {
                flags.add(modifierFlag);
            }
        }
        MemberInfo field =
                new MemberInfo(MemberOwner.CLASS,
                               nameSpan.extractText(chars),
                               start.getLength(),
                               end.getLength(),
                               flags);
        collector.addDeclared(field);
    }

    @Override
    public void applyGroup(boolean visible, List<Cell> modifiers, Cell start, Cell nameSpan, int index, Cell first, Cell second, Cell end) {
        if (!visible) return;

        EnumSet<MemberModifier> flags =
            EnumSet.noneOf(MemberModifier.class);

        for (Cell modifier : modifiers) {
            MemberModifier modifierFlag = MemberModifier.fromSpan(modifier, chars);
            if (modifierFlag == null) {
                if (modifier.getKind() == 308) {
                    String text = modifier.extractText(chars);
                    if (text.equals(names[7]) ||
                        text.equals(names[5]))
                    {
                        collector.setStatic(true);
                    }
                }
            } else {
                flags.add(modifierFlag);
            }
        }
        MemberInfo field =
                new MemberInfo(MemberOwner.ENUM,
                               nameSpan.extractText(chars),
                               start.getLength(),
                               end.getLength(),
                               flags);
        collector.addDeclared(field);
    }

    @Override
    public void setGroup(boolean visible, List<Cell> modifiers, Cell start, Cell nameSpan, int index, Cell type, Cell end) {
        if (!visible) return;

        EnumSet<MemberModifier> flags =
            EnumSet.noneOf(MemberModifier.class);

        for (Cell modifier : modifiers) {
            MemberModifier modifierFlag = MemberModifier.fromSpan(modifier, chars);
            if (modifierFlag == null) {
                continue;
            }
            flags.add(modifierFlag);
        }
        MemberInfo field =
                new MemberInfo(MemberOwner.INTERFACE,
                               nameSpan.extractText(chars),
                               start.getLength(),
                               end.getLength(),
                               flags);
        collector.addInherited(field);
    }

    @Override
    public void setMapping(int start, int end, Cell first, int index, Cell second, int count) {
        // ignore
    }

    @Override
    public void applyMapping(int start, int end, Cell first, int index, Cell second, int count) {
        // ignore
    }

    @Override
    public void resetRange(int start, int end) {
        // ignore
    }

    @Override
    public void applyRange(int start, int end) {
        // ignore
    }

    @Override
    public void finishRange(int start, int end) {
        // ignore
    }

    @Override
    public void extendRange(int start, int end) {
        // ignore
    }

    @Override
    public void keepRange(int start, int end) {
        // ignore
    }

    @Override
    public void indexRange(int start, int end) {
        // ignore
    }

    @Override
    public void lockRange(int start, int end) {
        // ignore
    }

    @Override
    public void hideRange(int start, int end) {
        // ignore
    }

    @Override
    public void joinRange(int start, int end) {
        // ignore
    }

    @Override
    public void growRange(int start, int end) {
        // ignore
    }

    @Override
    public void clearRange(int start, int end) {
        // ignore
    }

    @Override
    public void applyQuad(int first, int second, int third, int fourth) {
        // ignore
    }

    @Override
    public void applyTriple(int first, int second, int third) {
        // ignore
    }

    @Override
    public void clearTriple(int first, int second, int third) {
        // ignore
    }

    @Override
    public void setTriple(int first, int second, int third) {
        // ignore
    }

    @Override
    public void applyBoard(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth) {
        // ignore
    }

    @Override
    public void applyGrid(int first, int second, int third, int fourth, int fifth) {
        // ignore
    }

    @Override
    public void applyFrame(int first, int second, int third, int fourth, int fifth, int sixth) {
        // ignore
    }

    @Override
    public void setFrame(int first, int second, int third, int fourth, int fifth, int sixth) {
        // ignore
    }

    @Override
    public void applyRemoval(Cell first, int index, Cell second, boolean flag) {
        // ignore
    }

    @Override
    public void setPosition(int start, int end) {
        // ignore
    }

    @Override
    public void applyToggle(int start, int end, boolean flag) {
        // ignore
    }

    @Override
    public void setState(boolean flag, int first, int second, int third, int fourth) {
        // ignore
    }

    @Override
    public void applyChoices(int start, List<RefNode> list, int end, boolean first, boolean second) {
        // ignore
    }

    @Override
    public void insertEntries(int first, int second, int third, boolean flag, List<Statement> sequence) {
        // ignore
    }

    @Override
    public void applyFlags(int first, int second, int third, boolean flag1, boolean flag2) {
        // ignore
    }

    @Override
    public void applyStyle(boolean flag, int first, int second, int third, int fourth, int fifth, int sixth) {
        // ignore
    }

    @Override
    public void clearStyle(int first, int second, int third, int fourth, int fifth, int sixth) {
        // ignore
    }

    @Override
    public void applyMove(Cell first, int start, Cell second, int end, Cell third) {
        // ignore
    }

    @Override
    public void applyBlockUpdate(boolean visible, List<Cell> list, Cell first, Cell second, int index, Cell third, Cell fourth) {
        // ignore
    }

    @Override
    public void applySection(boolean visible, int index, List<Cell> modifiers, ChainedToken node,
                             Cell nameSpan, List<ChainedToken> parameters,
                             int first, int second, int third, int fourth) {
        if (!visible) return;
        if (node == null) return;

        if (!collector.isStatic()) {
            for (Cell modifier : modifiers) {
                MemberModifier modifierFlag = MemberModifier.fromSpan(modifier, chars);
                if (modifierFlag == null) {
                    if (modifier.getKind() == 308) {
                        String text = modifier.extractText(chars);
                        if (text.equals(names[4]) ||
                            text.equals(names[6]))
                        {
                            collector.setStatic(true);
                        }
                    }
                }
            }
        }

        if (collector.isAbstract()) return;

        Cell secondSpan = node.getSecond();
        if (secondSpan == null) return;

        if (secondSpan.getKind() != 305) return;
        if (node.getRepeatCount() != 0) return;

        boolean posX = false;
        boolean column = false;
        boolean areaX = false;

        for (Cell modifier : modifiers) {
            switch (modifier.getKind()) {
                case 291: column = true; break;
                case 292: areaX = true; break;
                case 290: return;
                case 295: posX = true; break;
                default:
                    continue;
            }
        }
        String name = nameSpan.extractText(chars);
        if (name.equals(names[1])) {
            if (posX && areaX && parameters.size() == 1) {
                ChainedToken topic = parameters.get(0);
                if (topic.getRepeatCount() != 1) return;
                Record owner = topic.getOwner();
                if (owner == null) return;
                String ownerText = owner.extractText(chars);
                if (ownerText.equals(names[3]) ||
                    ownerText.equals(names[0])) {
                    collector.setAbstract(true);
                    collector.setFinal(true);
                }
            }
            return;
        }
        if (collector.isFinal()) return;

        if (posX || parameters.size() > 0) return;
        if (name.equals(names[2])) {
            if (areaX) collector.setFinal(true);
        } else if (name.equals(names[8])) {
            if (column || areaX) collector.setFinal(true);
        }
    }

    @Override
    public void applyRecord(int start, Record record, int end) {
        collector.setTargetName(record.extractText(chars));
    }

    @Override
    public void applyIndexOrder(List<Integer> first, List<Integer> second) {
        // ignore
    }

    private static final String[] names;

    // Decodes the packed string table in two passes
    static {
        String[] decoded = new String[9];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int index = -1;
        outer:
        while (true) {
            int key = 58;
            index++;
            String chunk = packed.substring(index, Math.min(index + chunkLength, packedLength));
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        names = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 120;
                index++;
                chunk = packed.substring(index, Math.min(index + chunkLength, packedLength));
                pass = 0;
            }
        }
    }

    private static char[] toChars(String text) {
        char[] value = text.toCharArray();
        if (value.length == 1) {
            value[0] ^= 0x15;
        }
        return value;
    }

    private static String decode(int key, char[] value) {
        for (int i = 0; i < value.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 21;
                    break;
            }
            value[i] = (char) (value[i] ^ (key ^ mask));
        }
        return new String(value).intern();
    }
}
