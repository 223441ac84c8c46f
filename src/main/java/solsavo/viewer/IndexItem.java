/*
 * Pairs an index expression with the numeric index it gave and groups such items by index.
 * evalIndexExpressions splits a '#'-separated string and evaluates each distinct expression in a
 * DebugContext. When evaluation is skipped or fails, it takes the index recorded for the same raw
 * expression in an earlier list and flags the item as previous. collate then buckets items into
 * slots by their offset from a start value.
 */
package solsavo.viewer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import solsavo.viewer.jgrdi.DebugContext;

public class IndexItem {
    private String rawExpression;
    private String expression;
    private long index;
    private boolean previous;

    public IndexItem(String rawExpression, String expression, long index,
                     boolean previous) {
        this.rawExpression = rawExpression;
        this.expression = expression;
        this.index = index;
        this.previous = previous;
        // A leading backquoted prefix is dropped from the display expression: "`a` i+1" becomes
        // "i+1", while rawExpression keeps the full text; an unclosed quote leaves the text
        // unchanged.
        if (this.expression.startsWith("`")) {
            int quoteEnd = this.expression.indexOf('`', 1);
            if (quoteEnd >= 0) {
                this.expression = this.expression.substring(quoteEnd + 1).trim();
            }
        }
    }

    /**
     * Returns exactly size slots for indexes start to start+size-1; a slot stays null when no item
     * has that index, and out-of-range items are ignored. Example: start 10, size 3, indexes 10,
     * 12, 12 give [one item, null, two items].
     */
    public static List<List<IndexItem>> collate(List<IndexItem> items, int start, int size) {
        List<List<IndexItem>> collated = new ArrayList<List<IndexItem>>(size);
        for (int i = 0; i < size; i++) {
            collated.add(null);
        }
        for (IndexItem item : items) {
            int index = (int)item.getIndex();
            if (index >= start && index < start + size) {
                index -= start;
                List<IndexItem> list = collated.get(index);
                if (list == null) {
                    list = new ArrayList<IndexItem>();
                    collated.set(index, list);
                }
                list.add(item);
            }
        }
        return collated;
    }

    /**
     * Returns null for null input; otherwise a list in input order with at most one item per
     * distinct trimmed expression.
     */
    public static List<IndexItem> evalIndexExpressions(String expressions,
                                                       List<IndexItem> previousIndexItems,
                                                       DebugContext context) {
        if (expressions == null) {
            return null;
        }
        String[] expressionList = expressions.split("#");
        List<IndexItem> indexItems = new ArrayList<IndexItem>();
        Set<String> processed = new HashSet<String>();
        for (String expression : expressionList) {
            expression = expression.trim();
            // Duplicates are found after trimming, so "i # i" yields a single item.
            if (processed.contains(expression)) {
                continue;
            }
            processed.add(expression);
            // In a utility scope no expression is evaluated; only the earlier list is consulted.
            boolean checkPrevious = context.getContextScope().isUtility();
            if (!checkPrevious) {
                try {
                    int index = context.evaluate(expression, null, null).getValue().toInt(context);
                    indexItems.add(new IndexItem(expression, expression, index, false));
                }
                catch (ViewerException e) {
                    // A failed evaluation falls back to the earlier list instead of dropping the
                    // expression at once.
                    checkPrevious = true;
                }
            }
            // The first earlier item with the same raw expression supplies the index; with no
            // match or no earlier list, the expression gets no item.
            if (checkPrevious && previousIndexItems != null) {
                for (IndexItem indexItem : previousIndexItems) {
                    if (indexItem.getRawExpression().equals(expression)) {
                        indexItems.add(new IndexItem(expression, expression,
                                                     indexItem.getIndex(), true));
                        break;
                    }
                }
            }
        }
        return indexItems;
    }

    public String getExpression() {
        return expression;
    }

    public long getIndex() {
        return index;
    }

    public String getRawExpression() {
        return rawExpression;
    }

    public boolean isPrevious() {
        return previous;
    }

    /**
     * Two items mark the same place when both raw and display expressions match; index and the
     * previous flag are not compared.
     */
    public boolean sameMarker(IndexItem item) {
        if (!rawExpression.equals(item.rawExpression)) {
            return false;
        }
        return expression.equals(item.expression);
    }

}
