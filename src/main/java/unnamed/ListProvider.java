/*
 * Supplies lines of text for a member kind or a keyword at an index, translates text with a
 * fallback, and opens a text dialog whose result returns through a TextCallback; readiness and
 * interactivity can be queried.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

public interface ListProvider {
   List<String> getLines(MemberInfo2 kind, int index);

   List<String> getLinesFor(String keyword, int index);

   String translate(String text, String fallback);

   void open(MemberInfo2 kind, String[] labels, String[] values, Object context, boolean multiline, boolean allowEdit, String codeType, String title, TextCallback callback, Component parent);

   boolean isReady();

   boolean isInteractive();
}
