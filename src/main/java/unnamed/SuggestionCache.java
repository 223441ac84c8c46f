/*
 * A name-completion source that merges three lists for a word: fixed defaults built from a static
 * table at class load, recently used terms, and terms recorded for the current session. findNames
 * returns a fresh list in that priority order, with duplicates dropped. The list may grow to 10
 * entries while recents are added and to 25 while session terms are added. Recents are bounded
 * both per word and by how many words are remembered. Session terms are bounded only per word and
 * can be wiped with clearSession. Every public method is synchronized on the instance, and the
 * private helpers are reached only through them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class SuggestionCache implements NameResolver2 {

   /**
    * Recent terms per word, newest first, each list at most MAX_SUGGESTIONS long; words are
    * evicted in recentOrder order.
    */
   private Map<String, List<String>> recentByWord = new HashMap<>();
   private Map<String, List<String>> sessionSuggestions = new HashMap<>();
   /**
    * Words in the order they were first added to recentByWord. Reusing a word does not move it, so
    * eviction drops the earliest-inserted word, not the least recently used one.
    */
   private Queue<String> recentOrder = new LinkedList<>();
   private static String[][] defaultSuggestionTable;
   private final static int MAX_RECENTS = 25;
   private final static int MAX_SUGGESTIONS = 10;
   /**
    * Caps the merged result only; the stored session lists are held to MAX_SUGGESTIONS each by
    * addToHistory.
    */
   private final static int MAX_SESSION_SUGGESTIONS = 25;
   private static Map<String, List<String>> defaultSuggestions;
   private static final String[] encodedStrings;

   public synchronized void clearSession() {

      sessionSuggestions.clear();
   }

   @Override
   public synchronized List<String> findNames(String text) {

      return mergeSuggestions(text);
   }

   public synchronized void removeSuggestion(String name, String term) {

      List<String> suggestions = sessionSuggestions.get(name);

      // An unknown word is a no-op. Only session terms can be removed; defaults and recents stay.
      if (suggestions == null) return;

      suggestions.remove(term);
   }

   public synchronized void addRecent(String name, String term) {

      addToHistory(recentByWord, recentOrder, name, term);
   }

   public synchronized void addSession(String name, String term) {

      addToHistory(sessionSuggestions, null, name, term);
   }

   private List<String> getDefaultSuggestions(String name) {

      List<String> suggestions = new ArrayList<>();
      // The default list is copied into a new list, so callers of findNames can change the result
      // without altering the shared static map.
      List<String> forName = defaultSuggestions.get(name);

      if (forName != null) {
         suggestions.addAll(forName);
      }

      // An extra fixed entry is appended when the word has no default row or contains a dot, so a
      // dotted word gets it even if it has its own row.
      if (forName == null || name.indexOf('.') >= 0) {
         if (!suggestions.contains(encodedStrings[16])) suggestions.add(encodedStrings[15]);
      }

      return suggestions;
   }

   private List<String> mergeSuggestions(String name) {

      List<String> suggestions = getDefaultSuggestions(name);
      List<String> coll = recentByWord.get(name);

      // Recents are added only while the result has fewer than 10 items. With 3 defaults and 12
      // recents, at most 7 distinct recents get in; if the defaults alone reach 10, no recent is
      // added.
      for (int i = 0; coll != null && i < coll.size() && suggestions.size() < MAX_SUGGESTIONS; i++) {
         String term = coll.get(i);
         if (!suggestions.contains(term)) {
            suggestions.add(term);
         }
      }

      coll = sessionSuggestions.get(name);

      // Session terms keep filling up to 25, so they can still appear after the recents stopped at
      // 10.
      for (int i = 0; coll != null && i < coll.size() && suggestions.size() < MAX_SESSION_SUGGESTIONS; i++) {
         String term = coll.get(i);
         if (!suggestions.contains(term)) {
            suggestions.add(term);
         }
      }

      return suggestions;
   }

   private <T> void addToHistory(Map<T, List<String>> map, Queue<T> queue, T key, String term) {

      // Eviction runs before the add, and only when the queue already holds more than 25 words, so
      // up to 26 words are remembered at once. If the evicted word is the key being added, it is
      // re-created below as a new entry.
      if (queue != null) {
         if (queue.size() > MAX_RECENTS) {
            map.remove(queue.remove());
         }
      }

      List<String> terms = map.get(key);

      if (terms == null) {
         terms = new ArrayList<>();
         terms.add(term);
         map.put(key, terms);
         if (queue != null) {
            queue.add(key);
         }
      } else {
         // Removing first keeps each term unique and moves a repeated term to the front. If the
         // list then exceeds 10, the term at the end is dropped, so an 11th distinct term pushes
         // out the oldest.
         terms.remove(term);
         terms.add(0, term);
         if (terms.size() > MAX_SUGGESTIONS) {
            terms.remove(terms.size() - 1);
         }
      }
   }

   static {
      // Decodes the packed string table: length-prefixed segments, first block with key 48, second with key 86
      String[] decoded = new String[20];
      // Pre-filling means any slot the loop never reaches still holds a non-null String, so the
      // table rows built below contain no null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int segmentLength = 20;
      int pos = -1;
      int key = 48;
      boolean secondBlock = false;
      while (packedLength > 0) {
         pos++;
         // The first segment uses the preset length; pos was advanced one step first, skipping the
         // length char read after the previous segment.
         String segment = packed.substring(pos, pos + segmentLength);
         decoded[count++] = decodeString(key, toXorChars(segment));
         pos += segmentLength;
         if (pos < packedLength) {
            segmentLength = packed.charAt(pos);
            continue;
         }
         if (secondBlock) {
            break;
         }
         secondBlock = true;
         packed = "";
         packedLength = "".length();
         segmentLength = 6;
         pos = -1;
         key = 86;
      }
      encodedStrings = decoded;

      defaultSuggestionTable = new String[][] {
            {encodedStrings[7], encodedStrings[1]},
            {encodedStrings[9], encodedStrings[0], encodedStrings[19]},
            {encodedStrings[6], encodedStrings[10], encodedStrings[12]},
            {encodedStrings[8], ""},
            {encodedStrings[17], encodedStrings[13]},
            {encodedStrings[18], encodedStrings[4]},
            {encodedStrings[11], encodedStrings[14]},
            {encodedStrings[5], ""},
            {encodedStrings[2], ""},
            {encodedStrings[3], ""}
      };

      defaultSuggestions = new HashMap<>();

      for (String[] row : defaultSuggestionTable) {
         // Column 0 becomes the key and the remaining columns the suggestions, so a two-column row
         // maps to a one-element list. The copy into ArrayList makes each list independent of the
         // row array.
         List<String> list = new ArrayList<>(Arrays.asList(row).subList(1, row.length));
         defaultSuggestions.put(row[0], list);
      }
   }

   private static char[] toXorChars(final String s) {
      char[] data = s.toCharArray();
      if (data.length == 1) {
         data[0] ^= 0x44;
      }
      return data;
   }

   /**
    * XORs each char in place with keyVal mixed with one of seven constants chosen by index mod 7,
    * then interns the result.
    */
   private static String decodeString(final int keyVal, final char[] data) {
      for (int n = 0; n < data.length; n++) {
         int cc;
         switch (n % 7) {
            case 0: {
               cc = 90;
               break;
            }
            case 1: {
               cc = 10;
               break;
            }
            case 2: {
               cc = 71;
               break;
            }
            case 3: {
               cc = 124;
               break;
            }
            case 4: {
               cc = 116;
               break;
            }
            case 5: {
               cc = 98;
               break;
            }
            default: {
               cc = 68;
               break;
            }
         }
         data[n] = (char)(data[n] ^ (keyVal ^ cc));
      }
      return new String(data).intern();
   }
}
