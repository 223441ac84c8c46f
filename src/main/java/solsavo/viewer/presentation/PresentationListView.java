package solsavo.viewer.presentation;

import java.util.List;

import javax.swing.SwingUtilities;

import solsavo.viewer.IndexItem;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

public abstract class PresentationListView extends BasicPresentationListView {
    private final static int FLAG_CHANGED = 1;
    private final static int FLAG_NOT_USED = 2;

    private static final String[] labels;
    // Decodes the encoded label texts in two passes with different keys.
    static {
        String[] tmpArray = new String[5];
        java.util.Arrays.fill(tmpArray, "");
        int count = 0;
        String s = "";
        int len = "".length();
        char c = '\u0003';
        int p = -1;
        outer: while (true) {
            int key = 0x7b;
            p++;
            String tmp = s.substring(p, Math.min(p + c, len));
            int pass = -1;
            while (true) {
                String text = decodeString(key, prepareChars(tmp));
                switch (pass) {
                    case 0:
                        tmpArray[count++] = text;
                        if ((p += c) < len) {
                            c = s.charAt(p);
                            break;
                        }
                        labels = tmpArray;
                        break outer;
                    default:
                        tmpArray[count++] = text;
                        if ((p += c) < len) {
                            c = s.charAt(p);
                            continue outer;
                        }
                        s = "";
                        len = "".length();
                        c = '\u0006';
                        p = -1;
                        break;
                }
                key = 0x37;
                p++;
                tmp = s.substring(p, Math.min(p + c, len));
                pass = 0;
            }
        }
    }

	private String label;
	private int valuesOffset;
	private int valuesLimit;
	private Value[] cachedValues;
	private Value[] lastValues;
	private byte[] valueFlags;
	private String[] cachedTexts;
	private List<IndexItem> indexItems;
	private int lastSelIndex = -1;
	private int lastSelType = -1;
	private int lastAutoscrollIndex;
	
	public PresentationListView(ViewerCreateData data, int priority) {
		super(data, priority);
	}

	@Override
	public void build(ViewerInitData initData, Element element) {
		super.build(initData, element);
		initData.setIndexable(true);
		label = initData.getExpression();
		if (label == null) {
			label = initData.getName();
		}
		if (label == null) {
			label = "";
		}
	}

	public boolean elementUsed(Value containerValue, Value elementValue, Value value, int index, DebugContext context, Object elementContext) throws ViewerException {
		return true;
	}

	public int getAutoscrollIndex(Value containerValue, DebugContext context) throws ViewerException {
		return -1;
	}

	public abstract Value getContainer(Value containerValue, int index, DebugContext context, Object elementContext) throws ViewerException;

	public abstract Value getElement(Value containerValue, int index, DebugContext context, Object elementContext) throws ViewerException;

	public Object getElementContext(Value containerValue, DebugContext context) throws ViewerException {
		return null;
	}

	public abstract int getFullLimit();

	public abstract String getLeftIndexMarker();

	public abstract int getLength(Value containerValue, DebugContext context) throws ViewerException;

	public List<IndexItem> getMarkers(Value containerValue, DebugContext context) throws ViewerException {
		return null;
	}

	@Override
	public int getPriority(ViewerPriorityData priorityData) {
		return 20;
	}

	public abstract String getRightIndexMarker();

	@Override
	public String getViewName() {
		return labels[2];
	}

	public abstract boolean isObjectList(Value containerValue, DebugContext context) throws ViewerException;

	@Override
	public void update(ViewerValueData valueData, ViewerUpdateData updateData, DebugContext context) throws ViewerException {
		GuiState gs = getGuiState();
		if (gs == null) {
			return;
		}
		Value containerValue = valueData.getValue();
		int totalCount = getLength(containerValue, context);
		int displayCount = showLinked() && hasHeader() ? totalCount + 1 : totalCount;
		boolean objectList = isObjectList(containerValue, context);
		Object elementContext = getElementContext(containerValue, context);
		Value selValue = null;
		int selIndex = gs.getSelIndex();
		int selType = gs.getSelType();
		Value[] allValues = null;
        byte[] allFlags = null;
        String[] allTexts = null;
        if (displayCount < getFullLimit()){
        	allValues = new Value[displayCount];
        	allFlags = new byte[displayCount];
        	allTexts = new String[displayCount];
        }
        if(allValues!=null){
        	for (int i = 0; i < displayCount; i++) {
        		boolean changed = false;
        		Value value = getElement(containerValue, i, context, elementContext);
        		if (!objectList || !value.isNull()) {
        			String text = value.toString(context);
        			if (text.length() > 50) {
        				text = text.substring(0, 50) + labels[1];
        			}
        			allTexts[i] = text;
        		} else {
        			allTexts[i] = null;
        		}
        		if (lastValues != null && (i >= lastValues.length || !value.isSameNaN(lastValues[i]))) {
        			changed = true;
        		}
        		boolean used = elementUsed(containerValue, getContainer(containerValue, i, context, elementContext), value, i, context, elementContext);
        		allValues[i] = value;
       		allFlags[i] |= changed ? FLAG_CHANGED : 0;
       		allFlags[i] |= used ? 0 : FLAG_NOT_USED;
       		if (i == selIndex) {
       			selValue = selType == 0 ? value : getContainer(containerValue, i, context, elementContext);
       		}
        }

        }
        int offset = gs.getOffset();
        int length = gs.getItemCount();
        ElementData[] data = new ElementData[length];
        Value[] cached = null;
        if (allValues == null) {
        	cached = new Value[length];
        	for (int i = 0; i < length; i++) {
        		if (i + offset < displayCount) {
        			Value cont = getContainer(containerValue, i + offset, context, elementContext);
        			Value value = getElement(containerValue, i + offset, context, elementContext);

        			boolean used = elementUsed(containerValue, cont, value, i + offset, context, elementContext);
        			if (i + offset == selIndex) {
        				selValue = selType == 0 ? value : cont;
        			}
        			boolean changed = false;
        			if (lastValues != null && (i + offset >= lastValues.length || !value.isSameNaN(lastValues[i + offset]))) {
        				changed = true;
        			} else if (cachedValues != null && i + offset >= valuesLimit) {
        				changed = true;
        			} else if (cachedValues != null && i + offset >= valuesOffset && i + offset < valuesOffset + cachedValues.length) {
        				changed = !value.isSameNaN(cachedValues[i + offset - valuesOffset]);
        			}
        			String text = null;
        			if (!objectList || !value.isNull()) {
        				text = value.toString(context);
        				if (text.length() > 50) {
        					text = text.substring(0, 50) + labels[0];
        				}
        			}
        			data[i] = new ElementData(text, changed, used, value);
        			cached[i] = value;
        		} else {
        			data[i] = null;
        		}
        	}
        }
        valuesOffset = offset;
        valuesLimit = displayCount;
        cachedValues = cached;
        lastValues = allValues;
        valueFlags = allFlags;
        cachedTexts = allTexts;
        if (allValues != null) {
        	fillCachedElements(offset, length, data);
        }
        if (selIndex >= 0 && selIndex < displayCount) {
        	if (selValue == null) {
        		if (selType == 0) {
        			selValue = getElement(containerValue, selIndex, context, elementContext);
        		} else {
        			selValue = getContainer(containerValue, selIndex, context, elementContext);
        		}
        	}
        	String index;
        	if (showLinked()) {
        		if (selIndex == 0 && hasHeader()) {
        			index = labels[3];
        		} else {
        			int showedIndex = hasHeader() ? selIndex - 1 : selIndex;
        			index = String.valueOf(showedIndex);
        		}
        	} else {
        		index = String.valueOf(selIndex);
        	}
        	String cnt;
        	if (selType == 1) {
        		cnt = labels[4];
        	} else {
        		cnt = "";
        	}
        	String title = cnt + getLeftIndexMarker() + index + getRightIndexMarker();
        	String displayName = label + " " + getLeftIndexMarker() + index + getRightIndexMarker();
        	setSelectionViewValue(0, selValue, context, title, displayName, selIndex != lastSelIndex || selType != lastSelType);
        	lastSelIndex = selIndex;
        	lastSelType = selType;
        } else {
        	setSelectionViewValue(0, null, context, "", " ", true);
        }
        List<IndexItem> markers = getMarkers(containerValue, context);
        List<IndexItem> list = IndexItem.evalIndexExpressions(valueData.getIndexExpressions(), indexItems, context);
        indexItems = list;
        if (markers != null && list != null) {
        	markers.addAll(list);
        }
        List<IndexItem> finalList = markers == null ? list : markers;
        int finalOffset = offset;
        ElementData[] finalData = data;
        SwingUtilities.invokeLater(() ->  updateGui(finalOffset, finalData, finalList, displayCount, objectList));
        
        
        if (updateData.isDebug()) {
        	int autoscrollIndex = getAutoscrollIndex(containerValue, context);
        	if (autoscrollIndex >= 0 && autoscrollIndex != lastAutoscrollIndex) {
        		center(autoscrollIndex);
        		lastAutoscrollIndex = autoscrollIndex;
        	}
        }
	}

	// Fills the visible window from the fully cached element data.
	private boolean fillCachedElements(int offset, int length, ElementData[] data) {
		if (lastValues == null || valueFlags == null || cachedTexts == null) {
			return false;
		}
		int allLength = lastValues.length;
		for (int i = 0; i < length; i++) {
			if (i + offset < allLength) {
				data[i] = new ElementData(cachedTexts[i + offset], (valueFlags[i + offset] & FLAG_CHANGED) != 0, (valueFlags[i + offset] & FLAG_NOT_USED) == 0, lastValues[i + offset]);
			} else {
				data[i] = null;
			}
		}
		valuesOffset = offset;		
		return true;
	}
	
	   private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        for (int charId = 0;length > charId; charId++) {
            char xorChar = chars[charId];
            int keyChar = key ^ 0x71;
            switch (charId % 7) {
                case 0:
                    keyChar = key ^ 0xe;
                    break;
                case 1:
                    keyChar = key ^ 0x55;
                    break;
                case 2:
                    keyChar = key ^ 0x66;
                    break;
                case 3:
                   keyChar = key ^ 0x13;
                   break;
                case 4:
                    keyChar = key ^  0x21;
                    break;
                case 5:
                    keyChar = key ^ 0x23;
                    break;
            }
            chars[charId] = (char) (xorChar ^ keyChar);
        }
        String resultString = new String(chars);
        return resultString.intern();
    }


}
