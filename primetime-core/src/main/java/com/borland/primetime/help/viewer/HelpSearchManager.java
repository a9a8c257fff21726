/*
 * Runs full-text searches over help topics for the help viewer and keeps per-field histories of
 * entered search strings for combo boxes. search() first narrows candidate topics through the
 * token glossary, then either returns them directly or starts a low-priority background thread.
 * That thread matches each candidate's document, or every URL of every book in the current subset,
 * against the all, any, exact and exclude words. Each accepted topic joins a shared found list,
 * optionally re-sorted, which is sent whole to listeners between "start" and "stop" events. The
 * stopped flag, locked through this instance, is polled before each book, entry and URL.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookBlock;
import com.borland.primetime.help.common.BookEntry;
import com.borland.primetime.help.common.Bookset;
import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.helpdb.DbUrlList;
import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.help.util.Util;

import ice.dombase.LexBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * The constructor is private, so callers reach the one instance through getSearchManager() and
 * share its histories, options and search state.
 */
public class HelpSearchManager {
  /**
   * Cap on each history list; addToHistory drops the oldest entry beyond this count.
   */
  private static final int MAX_HISTORY_SIZE = 32;

  /**
   * Read by every matching step; collectCandidates sets entries of its word arrays to null, and
   * search() and isTextIn may replace it.
   */
  HelpSearchOptions options;
  /**
   * Copy made at the start of each search(); restored into options afterwards and read by
   * getSearchWords while a background search runs.
   */
  HelpSearchOptions optionsSnapshot;

  /**
   * Most recent string first; each list holds at most MAX_HISTORY_SIZE entries.
   */
  private ArrayList historyAll = new ArrayList(MAX_HISTORY_SIZE);
  private ArrayList historyAny = new ArrayList(MAX_HISTORY_SIZE);
  private ArrayList historyExact = new ArrayList(MAX_HISTORY_SIZE);
  private ArrayList historyExclude = new ArrayList(MAX_HISTORY_SIZE);

  private DbSearch dbSearch;
  private DbUrlList dbUrlList;
  /**
   * Cancellation flag written under the lock on this; also set once the background thread
   * finishes, which getSearchWords uses to tell whether a search is running.
   */
  boolean stopped;
  /**
   * Last started background thread; search() asks it to stop and waits for it before starting
   * another.
   */
  private Thread searchThread;
  /**
   * Heading texts of the document being matched, filled by matchUrl before matchPattern reads
   * them; refreshed only when heading-first sorting is on.
   */
  private char[][] headings;

  /**
   * Topics accepted by the current background search; recordTopic sends a copy of the whole list
   * with each event.
   */
  private LinkedList foundTopics = new LinkedList();

  private static HelpSearchManager instance;
  public static HelpSearchManager getSearchManager() {
    if (instance == null)instance = new HelpSearchManager();
    return instance;
  }

  /**
   * Keeps the search and URL databases obtained from the help viewer at creation; all later
   * lookups use these references.
   */
  private HelpSearchManager() {
    dbSearch = HelpViewer.getHelpViewer().getDbSearch();
    dbUrlList = HelpViewer.getHelpViewer().getDbUrlList();
  }

  public void setOptions(HelpSearchOptions options) {
    this.options = options;
  }

  /**
   * Creates default options on first access; search() dereferences options without this fallback,
   * so options must be set or fetched before searching.
   */
  public HelpSearchOptions getOptions() {
    if (options == null) {
      options = new HelpSearchOptions();
    }
    return options;
  }

  /**
   * Null or blank strings are ignored; the other three add methods follow the same rule for their
   * own lists.
   */
  public void addSearchTextAll(String s) {
    if (s != null && s.trim().length() > 0) {
      addToHistory(historyAll, s);
    }
  }

  public void addSearchTextAny(String s) {
    if (s != null && s.trim().length() > 0) {
      addToHistory(historyAny, s);
    }
  }

  public void addSearchTextExact(String s) {
    if (s != null && s.trim().length() > 0) {
      addToHistory(historyExact, s);
    }
  }

  public void addSearchTextExclude(String s) {
    if (s != null && s.trim().length() > 0) {
      addToHistory(historyExclude, s);
    }
  }

  /**
   * Each call builds a new model from an array copy of the list, so later history changes do not
   * appear in a model already handed out.
   */
  public ComboBoxModel getSearchHistoryAll() {
    return new DefaultComboBoxModel(historyAll.toArray());
  }

  public ComboBoxModel getSearchHistoryAny() {
    return new DefaultComboBoxModel(historyAny.toArray());
  }

  public ComboBoxModel getSearchHistoryExact() {
    return new DefaultComboBoxModel(historyExact.toArray());
  }
  public ComboBoxModel getSearchHistoryExclude() {
    return new DefaultComboBoxModel(historyExclude.toArray());
  }

  /**
   * A repeated string, compared with equals so case matters, moves to the front: ["b","a"] plus
   * "a" gives ["a","b"]. A new string goes in front, and if that makes 33 entries the one at index
   * 32, the oldest, is dropped.
   */
  private void addToHistory(List list, String s) {
    int index = list.indexOf(s);
    if (index != -1) {
      list.remove(index);
      list.add(0, s);
    } else {
      list.add(0, s);
      if (list.size() > MAX_HISTORY_SIZE) {
        list.remove(MAX_HISTORY_SIZE);
      }
    }
  }

  /**
   * Returns the glossary candidates directly when options.isAnyToken() is false; otherwise returns
   * null and delivers results through TopicFound events from the background thread.
   */
  public SearchTopic[] search() {
    // If the caller is interrupted while waiting for the old thread, the interrupt status is
    // restored and the new search goes ahead anyway.
    Thread previous = searchThread;
    if (previous != null && previous.isAlive()) {
      stop();
      try {
        previous.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    fireReportPregress(new SearchEvent("start", null));
    optionsSnapshot = new HelpSearchOptions(options);

    // Null when there is no token tree or no word produced glossary hits; a null candidate list
    // makes searchRange scan every book of the subset.
    final SearchTopic[] topics = (dbSearch.tokenTree == null) ? null : collectCandidates();

    ConsoleOut.println("Number of topics found from glossary: " +topics);

    // With sorting on, options is replaced by the copy made before collectCandidates ran, so the
    // scan works from that copy rather than the instance the glossary pass read.
    if (options.isSortByMatches() || options.isSortHeadingFirst()) {
      options = optionsSnapshot;
    }

    if (!options.isAnyToken()) {
      ConsoleOut.println("Searched token only");
      options = optionsSnapshot;
      fireReportPregress(new SearchEvent("stop", null));
      return topics;
    }

    // Cleared before the thread starts, so events from this run list only its own topics.
    foundTopics.clear();

    final HelpSearchOptions searched = options;
    // The thread restores the snapshot only if options is still the instance it started with, then
    // marks itself stopped so getSearchWords reads options again.
    Thread thread = new Thread() {
      public void run() {
        ConsoleOut.println("Background seaarching");
        searchRange(topics);
        // Options set meanwhile for the next search are kept.
        if (options == searched)
          options = optionsSnapshot;
        stopped = true;
        fireReportPregress(new SearchEvent("stop", null));
      }
    };
    thread.setPriority(Thread.MIN_PRIORITY);
    // Reset before the thread starts; a stop() after this point ends the scan at its next check.
    synchronized (this) {
      stopped = false;
    }
    searchThread = thread;
    thread.start();
    return null;
  }

  /**
   * Only sets the flag, so this returns before the thread has actually ended.
   */
  public synchronized void stop() {
    stopped = true;
  }

  // Narrows the candidate topics through the token glossary; all and any words
  // found there are cleared so the document search skips them.
  private SearchTopic[] collectCandidates() {
    SearchTopic[] result = null;
    SearchTopic[] resultAll = null;
    SearchTopic[] resultAny = null;
    SearchTopic[] resultExact = null;

    // Each all word's glossary topics are intersected with the running result: "java" giving {A,B}
    // and "swing" giving {B,C} leaves {B}. Words without glossary hits stay in the array for the
    // document scan.
    String[] sAll = options.getAllWords();

    if (sAll != null) {
      for (int i = 0; i < sAll.length; ++i) {
        if (usePattern(sAll[i])) continue;  // pattern match is handled by "slow" search
        SearchTopic[] topics = searchGlossary(sAll[i]);
        if (topics != null && topics.length > 0) {
          resultAll = (resultAll == null) ? topics : makeIntersection(resultAll, topics);
          sAll[i] = null;
        }
      }
    }

    // Any words are combined by union instead, so {A,B} and {B,C} give {A,B,C}.
    String[] sAny = options.getAnyWords();

    if (sAny != null) {
      for (int i = 0; i < sAny.length; ++i) {
        if (usePattern(sAny[i])) continue;  // pattern match is handled by "slow" search
        SearchTopic[] topics = searchGlossary(sAny[i]);

        if (topics != null && topics.length > 0) {
          resultAny = (resultAny == null) ? topics : makeUnion(resultAny, topics);
          sAny[i] = null;
        }
      }
    }

    String[] sExact = options.getExactWords();

    if (sExact != null) {
      for (int i = 0; i < sExact.length; ++i) {
        // A phrase is split into words and each word narrows by intersection, but the phrase stays
        // in the array because the document must still contain it whole.
        String[] dw = getDelimitedWords(sExact[i]);
        for (int j = 0; j < dw.length; ++j) {
          // The test is on the whole phrase, so with pattern matching on, a phrase holding a space
          // or other non-alphanumeric character skips all its words.
          if (usePattern(sExact[i])) continue;  // pattern match is handled by "slow" search
          SearchTopic[] topics = searchGlossary(dw[j]);
          if (topics != null && topics.length > 0) {
            resultExact = (resultExact == null) ? topics : makeIntersection(resultExact, topics);
          }
        }
      }
    }

    // Combine the partial results.
    if (resultAny != null) {
      // The partial sets are intersected, ignoring any that stayed null; if all are null the
      // result is null and the whole subset is scanned.
      resultAll = (resultAll == null) ? resultAny : makeIntersection(resultAll, resultAny);
    }

    if (resultExact != null) {
      resultAll = (resultAll == null) ? resultExact : makeIntersection(resultAll, resultExact);
    }

    result = resultAll;

    return result;
  }

  /**
   * Stores each candidate's match result on the topic itself and records it at once, so listeners
   * see hits as they are found.
   */
  private SearchTopic[] filterTopics(SearchTopic[] topics) {
    Vector v = new Vector();
    for (int i = 0; i < topics.length; ++i) {
      SearchResult res = matchTopic(topics[i]);
      if (res != null) {
        topics[i].result = res;
        v.add(topics[i]);
        recordTopic(topics[i]);
      }
    }

    return (SearchTopic[])v.toArray(new SearchTopic[v.size()]);
  }

  private SearchResult matchTopic(SearchTopic topic) {
    return searchUrl(topic.urlid);
  }

  private SearchTopic[] searchGlossary(String s) {
    ConsoleOut.println("Searching token in glossary: " +s);
    SearchTopic[] topics = lookupToken(s);
    return topics;
  }

  // Searches every book of the current subset, or filters the given topics.
  private SearchTopic[] searchRange(SearchTopic[] topics) {
    // Returns null on the candidate path; for the full scan it returns the union so far, also when
    // stopped early or when an exception, which is swallowed, ends the loop.
    SearchTopic[] result = null;
    if (topics == null) {
      try {
        Book[] books = BookSetManager.getBookSetManager().getBookset(options.getSubsetName()).getBooks();

        for (int i = 0; i < books.length; ++i) {
          result = makeUnion(result, searchBook(books[i]));
          synchronized (this) {
            if (stopped) {
                return result;
            }
          }
        }
      }
      catch (Exception e) {}
    }
    else {  // Filter incoming topics.
      filterTopics(topics);
    }

    return result;
  }

  /**
   * A book with entries but no hits yields an empty array rather than null; makeUnion keeps entry
   * results in entry order.
   */
  private SearchTopic[] searchBook(Book book) {
    synchronized (this) {
      if (stopped) return null;
    }

    BookEntry[] entries = book.getBookEntries();
    if (entries == null) return null;

    SearchTopic[] result = new SearchTopic[0];

    for (int i = 0; i < entries.length; ++i) {
      result = makeUnion(result, searchEntry(entries[i]));
    }

    return result;
  }

  /**
   * Each block covers an inclusive range of URL ids: block 10..12 tests ids 10, 11 and 12. Each
   * hit takes its title from the URL list and is recorded immediately.
   */
  private SearchTopic[] searchEntry(BookEntry entry) {
    synchronized (this) {
      if (stopped) return null;
    }

    BookBlock[] blocks = entry.getBookBlocks();
    if (blocks == null) return null;

    Vector v = new Vector();
    for (int i = 0; i < blocks.length; ++i) {
      int startUrlid = blocks[i].getStartUrlid();
      int endUrlid = blocks[i].getEndUrlid();
      for (int j = startUrlid; j <= endUrlid; ++j) {
        SearchResult searchResult = searchUrl(j);
        if (searchResult != null) {
          SearchTopic topic = new SearchTopic(dbUrlList.getTitle(j), j, null, searchResult);
          recordTopic(topic);
          v.add(topic);
        }
      }
    }

    return (SearchTopic[])v.toArray(new SearchTopic[v.size()]);
  }

  /**
   * With sorting on, the whole list is re-sorted on every hit, and each event carries the full
   * list so far, not only the new topic.
   */
  private void recordTopic(SearchTopic topic) {
    foundTopics.add(topic);
    if (options.isSortByMatches() || options.isSortHeadingFirst()) {
      sortTopics();
    }
    fireTopicFound(new SearchEvent((SearchTopic[])foundTopics.toArray(new SearchTopic[foundTopics.size()])));
  }

  /**
   * For each position i, a later topic with more matches, or with a heading hit when the one at i
   * has none, is swapped into i and becomes the new comparison. Counts 1,3,2 become 3,1,2 after
   * i=0 and 3,2,1 after i=1.
   */
  private void sortTopics() {
    for (int i = 0; i < foundTopics.size(); ++i) {
      SearchTopic topic = (SearchTopic)foundTopics.get(i);
      for (int j = i +1; j < foundTopics.size(); ++j) {
        SearchTopic topic2 = (SearchTopic)foundTopics.get(j);
        if (options.isSortByMatches() && topic2.result.getMatchResults().size() > topic.result.getMatchResults().size() ||
            options.isSortHeadingFirst() && topic2.result.isHeadingMatched() && !topic.result.isHeadingMatched()) {
          // Removing j before i keeps index i valid since j is larger; inserting at i and then at
          // j puts both back in swapped places.
          foundTopics.remove(j);
          foundTopics.remove(i);
          foundTopics.add(i, topic2);
          foundTopics.add(j, topic);
          topic = topic2;
        }
      }
    }
  }

  private SearchResult searchUrl(int urlid) {
    synchronized(this) {
      if (stopped) return null;
    }
    return matchUrl(urlid);
  }

  /**
   * Returns null when the viewer has no bytes for the id. Headings always come from the raw HTML,
   * because extractHeadings needs the tags that stripMarkup removes.
   */
  private SearchResult matchUrl(int urlid) {
    byte[] bytes = HelpViewer.getHelpViewer().getBytes(urlid);
    if (bytes == null) {
      return null;
    }
    String htmlString = Util.getHtmlString(bytes);
    String s = htmlString;

    if (!options.isRawHtml()) {
      s = stripMarkup(htmlString);
    }

    // Must run before matchDocument, since matchPattern reads the headings field in heading-first
    // mode.
    if (options.isSortHeadingFirst()) {
      headings = extractHeadings(htmlString);
    }

    return matchDocument(s.toCharArray());
  }

  /**
   * Matches for every word collect into one SearchResult. Null entries left by the glossary pass
   * are skipped, so a word the glossary resolved is not checked again.
   */
  private SearchResult matchDocument(char[] document) {
    SearchResult result = new SearchResult();

    String[] sAll = options.getAllWords();
    if (sAll != null) {
      for (int i = 0; i < sAll.length; ++i) {
        if (sAll[i] != null && matchPattern(document, sAll[i], result) == null) {
          return null;
        }
      }
    }

    // Any words constrain the document only if one is still non-null; every such word is tried, so
    // all its matches are counted.
    String[] sAny = options.getAnyWords();
    if (sAny != null) {
      boolean anyWord = false;
      boolean foundAny = false;

      for (int i = 0; i < sAny.length; ++i) {
        if (sAny[i] != null) {
          anyWord = true;
          if (matchPattern(document, sAny[i], result) != null) {
            foundAny = true;
          }
        }
      }

      if (anyWord && !foundAny) {
        return null;
      }
    }

    String[] sExact = options.getExactWords();
    if (sExact != null) {
      for (int i = 0; i < sExact.length; ++i) {
        if (sExact[i] != null && matchPattern(document, sExact[i], result) == null) {
          return null;
        }
      }
    }

    // One match of an exclude word rejects the document even when all other groups matched.
    String[] sExcl = options.getExcludeWords();
    if (sExcl != null) {
      for (int i = 0; i < sExcl.length; ++i) {
        if (sExcl[i] != null && matchPattern(document, sExcl[i], result) != null) {
          return null;
        }
      }
    }

    return result;
  }

  /**
   * Looks up a single token entry, keyed by the collation bytes when a collator exists and by the
   * lowercased word otherwise. Any exception is logged and the topics collected so far are
   * returned.
   */
  private SearchTopic[] lookupToken(String s) {
    Bookset bookSet = BookSetManager.getBookSetManager().getBookset(options.getSubsetName());
    ConsoleOut.println("Searching in bookset: " +bookSet.getName());
    Vector v = new Vector();
    try {
      Key key = dbSearch.tokenTree.getKey();
      Key key2 = dbSearch.urlidTree.getKey();
      if (dbSearch.collator == null) {
        s = s.toLowerCase();
        key.setElement(0, s);
      } else {
        byte[] buff = dbSearch.collator.getCollationKey(s).toByteArray();
        key.setElement(0, buff, buff.length, true);
      }

      dbSearch.tokenTree.findKeyPosition();
      // The entry landed on must hold a token starting with the searched word, ignoring case, so
      // "comp" accepts "compiler"; otherwise no topics.
      if (!match(s, key.getStringElement(1))) return new SearchTopic[0];
      int id = key.getIntElement(2);
      key2.setElement(0, id);
      dbSearch.urlidTree.findKey();
      if (id >= 0) {
        Key key3 = dbUrlList.idTree.getKey();
        // Reads consecutive rows while their first element still equals the token id; each row
        // gives a URL id whose title comes from the URL list.
        do {
          if (key2.getIntElement(0) != id) break;
          int urlId = key2.getIntElement(1);
          key3.setElement(0, urlId);
          dbUrlList.idTree.findKey();

          // Keep only topics within the current bookset.
          if (bookSet.isUrlInSet(urlId)) {
            String title = key3.getStringElement(3);
            title = title.trim();
            v.add(new SearchTopic(title, urlId, null));
          }
        }
        while (dbSearch.urlidTree.nextKey() != Key.FOUND_NOTHING);
      }
    } catch (Exception e) {
      ConsoleOut.println("** Debugging ** : Exception in SearchPanel.findTopics()");
    }

    return (SearchTopic[])v.toArray(new SearchTopic[v.size()]);
  }

  // Returns true if pattern matching is on and the word contains a non-alphanumeric character.
  public boolean usePattern(String s) {
    if (options.isPatternMatch()) {
    char[] buf = s.toCharArray();
      for (int i = 0; i < buf.length; ++i) {
        if (!(Character.isLetterOrDigit(buf[i]))) return true;
      }
    }

    return false;
  }

  /**
   * Keeps set1 in order, then appends set2 topics equal to none of set1; a null argument returns
   * the other array itself. {A,B} and {B,C} give {A,B,C}.
   */
  public static SearchTopic[] makeUnion(SearchTopic[] set1, SearchTopic[] set2) {
    if (set1 == null) return set2;
    if (set2 == null) return set1;

    Stack st1 = new Stack();
    int i = 0;
    for (; i < set1.length; ++i) {
      st1.add(set1[i]);
    }

    Vector v2 = new Vector();
    for (i = 0; i < set2.length; ++i) {
      v2.add(set2[i]);
    }

    Vector v = new Vector();
    while (!st1.isEmpty()) {
      // Each popped set1 topic removes at most one equal topic from the set2 copy.
      SearchTopic twin = findTopic((SearchTopic)st1.pop(), set2);
      if (twin != null) {
        v2.remove(twin);
      }
    }

    for (i = 0; i < set1.length; ++i) {
      v.add(set1[i]);
    }
    v.addAll(v2);

    return (SearchTopic[])v.toArray(new SearchTopic[v.size()]);
  }

  private static SearchTopic findTopic(SearchTopic topic, SearchTopic[] pool) {
    for (int i = 0; i < pool.length; ++i) {
      if (pool[i].equals(topic)) return pool[i];
    }

    return null;
  }

  /**
   * Keeps set1 topics, in set1 order, that equal some set2 topic; neither argument may be null.
   * {A,B,C} and {C,A} give {A,C}.
   */
  public static SearchTopic[] makeIntersection(SearchTopic[] set1, SearchTopic[] set2) {
    Vector v = new Vector();
    for (int i = 0; i < set1.length; ++i) {
      SearchTopic twin = findTopic(set1[i], set2);
      if (twin != null) {
        v.add(set1[i]);
      }
    }
    return (SearchTopic[])v.toArray(new SearchTopic[v.size()]);
  }

  /**
   * Removes from a copy of set1 the first equal copy of each set2 topic it holds: {A,B,C} minus
   * {B,D} gives {A,C}.
   */
  public static SearchTopic[] makeDifference(SearchTopic[] set1, SearchTopic[] set2) {
    Vector v = new Vector();

    for (int i = 0; i < set1.length; ++i) {
      v.add(set1[i]);
    }

    for (int i = 0; i < set2.length; ++i) {
      SearchTopic old = findTopic(set2[i], set1);
      if (old != null) {
        v.remove(set2[i]);
      }
    }
    return (SearchTopic[])v.toArray(new SearchTopic[v.size()]);
  }

  // match(String text, String pattern) returns true if (pattern) starts with (text) ignoring case.
  public static boolean match(String text, String pattern) {
    return pattern.toLowerCase().startsWith(text.toLowerCase());
  }

  // Return true if (input)word is in exclusion list.
  public boolean isExcluded(String word) {
    // True only when the lookup lands on a key equal to the lowercased word; any exception counts
    // as not excluded.
    try {
      Key key = dbSearch.exclusionTree.getKey();
      key.setElement(0, word.toLowerCase());
      dbSearch.exclusionTree.findKey();

      if (word.toLowerCase().equals(key.getStringElement(0))) return true;
    }
    catch (Exception e) {}

    return false;
  }

  /**
   * The options field stays replaced by these single-phrase options afterwards, so a later
   * search() uses them unless setOptions is called first.
   */
  public SearchResult isTextIn(SearchTopic topic, String s) {
    options = new HelpSearchOptions();
    options.setExactWords(new String[] {s});
    return matchTopicText(topic);
  }

  private SearchResult matchTopicText(SearchTopic topic) {
    // Not a step of the background search, so its stop request does not apply.
    return matchUrl(topic.urlid);
  }

  /**
   * A null pattern counts as a match. The loop stops after the first accepted hit unless sorting
   * by matches needs every hit counted; returns null if no hit passes the whole-word test.
   */
  private SearchResult matchPattern(char[] document, String pattern, SearchResult result) {
    if (pattern == null) return result;

    RegularExpression regExpr = new RegularExpression(pattern, options.isCaseSensitive());
    regExpr.setPatternMatch(options.isPatternMatch());
    regExpr.setRegExpMatch(options.isRegExp());

    int fromIndex = 0;
    RegularExpression.MatchResult mResult;
    boolean success = false;

    while (fromIndex < document.length) {
      mResult = regExpr.findSubstringMatch(document, fromIndex, document.length);
      if (mResult == RegularExpression.NO_MATCH) {
        break;
      }
      else {
        mResult.setMatched(new String(document, mResult.getStartIndex(), mResult.getLength()));
      }

      boolean wholeWord = true;

      // Document edges count as boundaries: "int" in "int x" is accepted, but in "print x" the
      // preceding 'r' rejects it and scanning continues.
      if (options.isWholeWordsOnly()) {
        int index = mResult.getStartIndex() -1;
        if (index >= 0) {
          if (!isWordDelimiter(document[index])) {
            wholeWord = false;
          }
        }

        index = mResult.getStartIndex() + mResult.getLength();
        if (index < document.length) {
          if (!isWordDelimiter(document[index])) {
            wholeWord = false;
          }
        }
      }

      if (wholeWord) {
        // Headings are tested until one word hits; the flag then stays set for the remaining
        // words.
        if (options.isSortHeadingFirst() && !result.isHeadingMatched()) {
          for (int i = 0; i < headings.length; ++i) {
            if (regExpr.findSubstringMatch(headings[i], 0, headings[i].length) != RegularExpression.NO_MATCH) {
              result.setHeadingMatched(true);
              break;
            }
          }
        }
        result.addMatchResult(mResult);
        success = true;
      }

      // Scanning resumes at the end of the current hit, accepted or not, so hits never overlap.
      fromIndex = mResult.getStartIndex() + mResult.getLength();

      if (success && !options.isSortByMatches()) break;
    }

    return success ? result : null;
  }

  /**
   * Whitespace and the listed punctuation, including the underscore, separate words; letters,
   * digits and any other symbol do not.
   */
  private boolean isWordDelimiter(char c) {
    if (Character.isWhitespace(c)) return true;
    switch (c) {
      case '<':
      case '>':
      case '=':
      case '.':
      case '?':
      case '!':
      case '-':
      case '/':
      case '~':
      case '|':
      case ':':
      case ',':
      case ';':
      case '\'':
      case '^':
      case '+':
      case '@':
      case '&':
      case '%':
      case '(':
      case ')':
      case '[':
      case ']':
      case '{':
      case '}':
      case '"':
      case '#':
      case '`':
      case '*':
      case '\\':
      case '_':
        return true;
    }
    return false;
  }

  /**
   * Concatenates all, any and exact words, leaving out exclude words. While a search runs the copy
   * taken at its start is read; null when the chosen options are null or all three arrays are
   * null.
   */
  public String[] getSearchWords() {
    HelpSearchOptions localOptions;
    synchronized (this) {
      localOptions = stopped ? options : optionsSnapshot;
    }
    String[] sa = null;
    if (localOptions != null) {
      String[] sAll = localOptions.getAllWords();
      String[] sAny = localOptions.getAnyWords();
      String[] sExac = localOptions.getExactWords();
      sa = concatWords(concatWords(sAll, sAny), sExac);
    }
    return sa;
  }

  /**
   * Returns one argument itself when the other is null, so the caller may get an options array
   * rather than a new one.
   */
  private String[] concatWords(String[] sa1, String[] sa2) {
    String[] result = null;
    if (sa1 == null) result = sa2;
    else if (sa2 == null) result = sa1;
    else {
      result = new String[sa1.length +sa2.length];
      System.arraycopy(sa1, 0, result, 0, sa1.length);
      System.arraycopy(sa2, 0, result, sa1.length, sa2.length);
    }
    return result;
  }


  /**
   * Runs of non-alphanumeric characters produce no empty words: "run-time, v2" gives "run", "time"
   * and "v2".
   */
  public static String[] getDelimitedWords(String s) {
    char[] buf = s.toCharArray();
    Vector v = new Vector();
    StringBuffer word = new StringBuffer();

    for (int i = 0; i < buf.length; ++i) {
      if (Character.isLetterOrDigit(buf[i])) {
        word.append(buf[i]);
      }
      else {
        if (word.toString().trim().length() > 0) {
          v.add(word.toString());
        }
        word.setLength(0);
      }
    }

    // Flush pending word.
    if (word.toString().trim().length() > 0) {
      v.add(word.toString());
    }

    return (String[])v.toArray(new String[v.size()]);
  }

  private String stripMarkup(String s) {
    StringBuffer sb = new StringBuffer();
    char[] buf = s.toCharArray();
    char c;
    // An exception, such as an index past the end when the text ends right after '<', stops
    // stripping and returns the text gathered so far.
    try {
      for (int i = 0; i < buf.length; ++i) {
        c = buf[i];
        // Comments are dropped whole. A tag becomes one space so that words on each side stay
        // apart. For example, "a&amp;b<br>c" becomes "a&b c".
        if (c == '<' && buf[i+1] == '!' && buf[i+2] == '-' && buf[i+3] == '-') {
          for (i = i + 4; i < buf.length; ++i) {
            if (buf[i] == '-' && buf[i+1] == '-' && buf[i+2] == '>') {
              i += 2;
              break;
            }
          }
        }
        else if (c == '&') {
          // An entity is decoded only when ';' comes within the next seven characters, so names of
          // up to six letters work; whitespace, '<' or '&' first, or a longer run, keeps the '&'
          // literally and scanning resumes just after it.
          StringBuffer esc = new StringBuffer();
          int startIdx = i;
          for (++i; ; ++i) {
            if (i >= buf.length) {
              break;
            }
            c = buf[i];
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == '<' || c == '&' || (i - startIdx) > 7) {
              i = startIdx;
              c = '&';
              break;
            }
            if (c == ';') {
              c = (char)LexBase.entityToChar(buf, startIdx+1, i - startIdx -1);
              break;
            }
            else {
              esc.append(c);
            }
          }
        }
        else if (c == '<') {
          for (++i; i < buf.length; ++i) {
            if (buf[i] == '>') {
              break;
            }
          }

          sb.append(' ');
          continue;
        }
        sb.append(c);
      }
    }
    catch (Exception e) {
    }
    return sb.toString();
  }

  private char[][] extractHeadings(String s) {
    StringBuffer sb = new StringBuffer();
    char[] buf = s.toCharArray();
    char c;
    Vector v = new Vector();
    boolean heading = false;
    try {
      for (int i = 0; i < buf.length; ++i) {
        c = buf[i];
        if (c == '<' && buf[i+1] == '!' && buf[i+2] == '-' && buf[i+3] == '-') {
          for (i = i + 4; i < buf.length; ++i) {
            if (buf[i] == '-' && buf[i+1] == '-' && buf[i+2] == '>') {
              i += 2;
              break;
            }
          }
        }
        else if (c == '&') {
          StringBuffer esc = new StringBuffer();
          int startIdx = i;
          for (++i; i < buf.length; ++i) {
            c = buf[i];
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == '<' || c == '&' || (i - startIdx) > 7) {
              i = startIdx;
              c = '&';
              break;
            }
            if (c == ';') {
              c = (char)LexBase.entityToChar(buf, startIdx+1, i - startIdx -1);
              break;
            }
            else {
              esc.append(c);
            }
          }
          if (heading) sb.append(c);
        }
        else if (c == '<') {
          // A closing tag </h2> to </h5>, in either case, saves the gathered text as one heading;
          // h1 and h6 never count, since only digits 2 to 5 pass.
          if (i < buf.length - 4 && buf[i+1] == '/' && Character.toLowerCase(buf[i+2]) == 'h' && buf[i+3] > '1' && buf[i+3] < '6') {
            v.add(sb.toString().toCharArray());
            sb.setLength(0);
            heading = false;
          }

          // An opening tag starts a heading only when at least ten characters follow its '<'. Tags
          // inside a heading are dropped without adding a space, so "<h2>Intro</h2>" gives
          // "Intro".
          if (i < buf.length - 10 && Character.toLowerCase(buf[i+1]) == 'h' && buf[i+2] > '1' && buf[i+2] < '6') {
            heading = true;
          }

          for (++i; i < buf.length; ++i) {
            if (buf[i] == '>') {
              break;
            }
          }
          continue;
        }
        else if (heading) sb.append(c);
      }
    }
    catch (Exception e) {
    }
    // One char array per closed heading; an exception keeps the headings already closed.
    return (char[][])v.toArray(new char[v.size()][]);
  }

  // Listener support.

  transient private Vector listeners; // Locked through this.

  /**
   * Add and remove build a new Vector and swap the reference, so a fire method iterating the old
   * one is unaffected; duplicates are ignored.
   */
  public synchronized void addSearchEventListener(SearchEventListener listener) {
    Vector v = (listeners == null) ? new Vector(2) : (Vector)listeners.clone();
    if (!v.contains(listener)){
        v.addElement(listener);
        listeners = v;
    }
  }

  public synchronized void removeSearchEventListener(SearchEventListener listener) {
    if (listeners != null && listeners.contains(listener)){
        Vector v = (Vector)listeners.clone();
        v.removeElement(listener);
        listeners = v;
    }
  }

  protected void fireTopicFound(SearchEvent evt) {
    if (listeners != null) {
        // The reference is read once; during a scan TopicFound runs on the background thread.
        Vector listenerList = listeners;
        int count = listenerList.size();
        for (int i = 0; i < count; i++)
            ((SearchEventListener)listenerList.elementAt(i)).TopicFound(evt);
    }
  }

  /**
   * "start" fires on the caller of search(); "stop" fires on the background thread, or on the
   * caller when token-only mode ends the search.
   */
  protected void fireReportPregress(SearchEvent evt) {
    if (listeners != null) {
        Vector listenerList = listeners;
        int count = listenerList.size();
        for (int i = 0; i < count; i++)
            ((SearchEventListener)listenerList.elementAt(i)).ReportPregress(evt);
    }
  }
}
