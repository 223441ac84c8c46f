package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

import unnamed.ExceptionMessages;

class HashTableView extends SimpleLinkedHashView {
    // instance variables
    public GenericLinkedView.HashTableStructureType structure;
    private String className;
    private String nodeType;
    private List<String> displayFields;
    // instance variables
    // class variables
    private static Map<String, Settings> perClassSettings;
    // class variables

    // private constant attributes
    static final String[] STRINGS;
    // private constant attributes

    HashTableView(ViewerCreateData viewerCreateData,
                  GenericLinkedView.HashTableStructureType structure,
                  String className, String nodeType,
                  List<String> displayFields) {
        super(viewerCreateData, structure.valueExpression.length,
                structure.nextExpression != null
                && !structure.nextExpression.equals(""),
                structure.wrappers);
        this.structure = structure;
        this.className = className;
        this.nodeType = nodeType;
        this.displayFields = displayFields;
    }

    @Override
    public List<String> getDisplayFields() {
        return displayFields;
    }

    @Override
    public Value getElement(Value collection, int index, DebugContext context)
            throws ViewerException {
        NameToValue[] values = new NameToValue[] {
                new NameToValue(STRINGS[9], collection),
                new NameToValue(STRINGS[13], context.createPrimitiveValue(STRINGS[1], String.valueOf(index)))
        };
        try {
            return context.evaluate(structure.elementExpression,
                    null,
                    values
            ).getValue();
        } catch (ViewerException e) {
            setError(STRINGS[4] + ExceptionMessages.getErrorMessage(e));
            return context.createNullValue();
        }
    }

    @Override
    public int getElementCount(Value collection, DebugContext context)
            throws ViewerException {
        NameToValue[] values = new NameToValue[] {
                new NameToValue(STRINGS[9], collection)
        };
        try {
            return context.evaluate(structure.sizeExpression,
                    null,
                    values
            ).getValue().toInt(context);
        } catch (ViewerException e) {
            setError(STRINGS[15] + ExceptionMessages.getErrorMessage(e));
            return 0;
        }
    }

    @Override
    public Value getFirstNode(Value object, Value elements, DebugContext context)
            throws ViewerException {
        NameToValue[] values = new NameToValue[] {
                new NameToValue(STRINGS[9], object),
                new NameToValue(STRINGS[7], elements)
        };
        try {
            return context.evaluate(structure.firstExpression,
                    null,
                    values
            ).getValue();
        } catch (ViewerException e) {
            setError(STRINGS[6] + ExceptionMessages.getErrorMessage(e));
            return context.createNullValue();
        }
    }

    @Override
    public void getInfo(ViewerInfo info) {

    }

    @Override
    public Value getNextNode(Value collection, Value node, DebugContext context)
            throws ViewerException {

        if (structure.nextExpression.length() == 0) {
            return context.createNullValue();
        }

        NameToValue[] values = new NameToValue[] {
                new NameToValue(STRINGS[14], collection),
                new NameToValue(STRINGS[10], node)
        };
        try {
            return context.evaluate(structure.nextExpression,
                    null,
                    values
            ).getValue();
        } catch (ViewerException e) {
            setError(STRINGS[3] + ExceptionMessages.getErrorMessage(e));
            return context.createNullValue();
        }
    }

    @Override
    public String getNodeArrayField() {
        return structure.nodeArrayField;
    }

    @Override
    public String getNodeType() throws ViewerException {
        return nodeType;
    }

    @Override
    public Value getNodeValue(Value collection, Value node, int index,
                              DebugContext context)
            throws ViewerException {

        if (GenericLinkedView.isBlank(structure.valueExpression[index])) {
            return context.createPrimitiveValue(STRINGS[0], "");
        }

        NameToValue[] values = new NameToValue[] {
                new NameToValue(STRINGS[9], collection),
                new NameToValue(STRINGS[8], node)
        };
        try {
            return context.evaluate(structure.valueExpression[index],
                    null,
                    values
            ).getValue();
        } catch (ViewerException e) {
            setError(STRINGS[2] + ExceptionMessages.getErrorMessage(e));
            return context.createPrimitiveValue(STRINGS[12], "");
        }
    }

    @Override
    public String getNodeValueText(Value collection, Value node, Value value,
                                   int index, DebugContext context)
            throws ViewerException {

        if (index < structure.textExpression.length
            && !GenericLinkedView.isBlank(structure.textExpression[index])) {
            NameToValue[] values = new NameToValue[] {
                    new NameToValue(STRINGS[9], collection),
                    new NameToValue(STRINGS[8], node),
                    new NameToValue(STRINGS[5], value)
            };
            try {
                return context.evaluate(structure.textExpression[index],
                        null,
                        values
                ).getValue().toString(context);
            } catch (ViewerException e) {
                setError(STRINGS[11] + ExceptionMessages.getErrorMessage(e));
                return super.getNodeValueText(collection, node, value, index, context);
            }
        }

        return super.getNodeValueText(collection, node, value, index, context);
    }

    @Override
    public Settings getPerClassSettings() {
        Settings settings = perClassSettings.get(className);
        if (settings == null) {
            settings = createGlobalSettings();
            perClassSettings.put(className, settings);
        }
        return settings;
    }

    // Decodes the string table.
    static {
        String[] temp = new String[16];
        java.util.Arrays.fill(temp, "");
        int index = 0;
        String encrypted = "";
        int length = encrypted.length();
        char n = '\u0006';
        int level = -1;
        outer:
        while (true) {
            int key = 95;
            String data = encrypted.substring(++level, Math.min(level + n, length));
            int stage = -1;
            while (true) {
                char[] encChar = data.toCharArray();
                if (encChar.length == 1) {
                    encChar[0] ^= '%';
                }
                for (int i1 = 0; i1 < encChar.length; i1++) {
                    int letter;
                    switch (i1 % 7) {
                        case 0:
                            letter = 121;
                            break;
                        case 1:
                            letter = 117;
                            break;
                        case 2:
                            letter = 7;
                            break;
                        case 3:
                            letter = 123;
                            break;
                        case 4:
                            letter = 42;
                            break;
                        case 5:
                            letter = 28;
                            break;
                        default:
                            letter = 37;
                            break;
                    }
                    encChar[i1] = (char) (encChar[i1] ^ (key ^ letter));
                }
                String decoded = new String(encChar).intern();

                switch (stage) {
                    case 0:
                        temp[index++] = decoded;
                        if ((level += n) < length) {
                            n = encrypted.charAt(level);
                            break;
                        }
                        STRINGS = temp;
                        perClassSettings = new HashMap<>();
                        break outer;
                    default:
                        temp[index++] = decoded;
                        if ((level += n) < length) {
                            n = encrypted.charAt(level);
                            continue outer;
                        }
                        encrypted = "";
                        length = encrypted.length();
                        n = '\u0007';
                        level = -1;
                        break;
                }

                key = 7;
                data = encrypted.substring(++level, Math.min(level + n, length));
                stage = 0;
            }
        }
    }
}
