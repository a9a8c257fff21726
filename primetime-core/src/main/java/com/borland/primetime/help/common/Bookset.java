/*
 * Keeps a list of books and, for that set, builds two bitmaps over the help database, one bit per
 * index entry and one per search token, set when the entry refers to a url of a book in the set.
 * Each bitmap is an int array holding 32 entries per int, split into BookSegment blocks of
 * SEGMENTSIZE ints that record their first entry, whether they are mapped and how many bits they
 * set. getIndexMap and getSearchMap build every block under a progress task, and the id conversion
 * methods map any unmapped block on demand, so the matching builder must have run before them. The
 * id methods translate between an absolute entry number and its rank among the set bits.
 */
package com.borland.primetime.help.common;

import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.helpdb.DbIndex;
import com.borland.primetime.help.helpdb.DbSearch;
import com.borland.primetime.help.util.HelpModalTask;
import com.borland.primetime.help.util.Util;
import com.borland.primetime.help.viewer.HelpViewer;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Class is not thread-safe.
 */
public class Bookset {
  private String name;
  /**
   * Starts empty; removeBook can leave it null, which the lookup methods check before use.
   */
  private Book[] books = new Book[0];
  /**
   * Bit j%32 of word j/32 is set when index entry j belongs to the set.
   */
  private int[] indexBits;
  private int[] tokenBits;
  private boolean indexMapped;
  private boolean tokenMapped;
  private BookSegment[] indexSegments;
  private BookSegment[] tokenSegments;
  /**
   * True while either map is being built; both builders return early while it is set, so only one
   * build runs at a time.
   */
  private boolean mapping;
  /**
   * Position of the latest term that had no matching url itself, or -1; as a field it carries from
   * one segment's mapping into the next.
   */
  private int pendingStart = -1;

  public Bookset(String name) {
    this.name = name;
  }

  public Bookset(String name, Vector v) {
    // The vector must hold only Book objects, otherwise toArray throws ArrayStoreException.
    this(name, (Book[])v.toArray(new Book[v.size()]));
  }

  public Bookset(String name, Book[] books) {
    this.name = name;
    this.books = books;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Grows the array by one copied slot and puts b last; a null book is ignored.
   */
  public void addBook(Book b) {
    if(b == null)
      return;
    if(books == null)
      books = new Book[1];
    else {
      Book[] bookArr = new Book[books.length+1];
      System.arraycopy(books, 0, bookArr, 0, books.length);
      books = bookArr;
    }
    books[books.length-1] = b;
  }

  public void removeBook(Book b) {
    if(books == null)
      return;
    // Matches by reference; removing the only book leaves books null rather than empty.
    if(books.length == 1 && books[0] == b)
      books = null;
    else {
      Book[] newArr = new Book[books.length-1];
      int i = 0;
      for(int j=0; j<books.length; j++) {
        if(books[j] != b)
          newArr[i++] = books[j];
      }
      books = newArr;
    }
  }

  /**
   * Returns the first book whose title equals name, or null; name must not be null.
   */
  public Book getBookByName(String name) {
    if(books == null)
      return null;
    for(int i=0; i<books.length; i++) {
      if(name.equals(books[i].getTitle()))
        return books[i];
    }
    return null;
  }

  public Book[] getBooks() {
    return books;
  }

  public void resort() {
    // nothing for now
  }

  /**
   * Exchange sort by start url id, smallest first, e.g. ids 40, 10, 25 end as 10, 25, 40.
   */
  private void sortBooks() {
    if(books == null)
      return;
    for(int i=0; i<books.length; i++) {
      for(int j=i+1; j<books.length; j++) {
        if(books[i].getStartUrlid() > books[j].getStartUrlid()) {
          Book b = books[j];
          books[j] = books[i];
          books[i] = b;
        }
      }
    }
  }

  /**
   * Turns a 0-based rank among the set bits into an absolute index entry number, or -1 when relId
   * is not below the total. Whole segments are skipped by their mapped counts, then words inside
   * the chosen segment by their bit counts, and bitIndexOf picks the bit in the final word.
   * Example: with 3 hits before word j = 0b1011 and relId 5, 3+3 > 5, so the 3rd set bit, bit 3,
   * gives j*32+3.
   */
  public int getRealIndexId(int relId) {
    int hits = 0;
    for(int i=0; i<indexSegments.length; i++) {
      if(!indexSegments[i].mapped)
        mapIndexSegment(indexSegments[i]);
      int currentHits = indexSegments[i].getMappedCount();
      if(hits+currentHits > relId) {
        // this segment is the right one.
        int pos = i*BookSegment.SEGMENTSIZE;
        for(int j=pos; j<pos+BookSegment.SEGMENTSIZE; j++) {
          int a = Util.countBits(indexBits[j]);
          if(hits+a > relId)
            // we've found the one.
            return (j*32)+bitIndexOf(indexBits[j], (relId-hits)+1);
          else
            hits += a;
        }
      }
      else
        hits += currentHits;
    }
    return -1;
  }

  /**
   * Returns the position, counted from the low bit, of the index-th set bit (1-based), e.g. i =
   * 0b1010 and index 2 give 3; if i has fewer set bits, the number of set bits is returned
   * instead.
   */
  private int bitIndexOf(int i, int index) {
    int pos = 0;
    for(int j=0; j<32; j++) {
      if((i & 1) != 0)
        if(++pos == index)
          return j;
      i = (i >>> 1);
    }
    return pos;
  }

  /**
   * Inverse of getRealIndexId: counts the set bits of entries below entryId. Segments before the
   * target add their mapped counts, then whole words, then the low bits of the partial word.
   * Example: entryId = segmentLen+40 adds segment 0's count, the bits of word SEGMENTSIZE and the
   * low 8 bits of the next word.
   */
  public int getRelativeIndexId(int entryId) {
    int count = 0;
    int segmentLen = BookSegment.SEGMENTSIZE*32;
    int inSegment = entryId / segmentLen;
    for(int i=0; i<inSegment; i++) {
      if(!indexSegments[i].mapped)
        mapIndexSegment(indexSegments[i]);
      count += indexSegments[i].getMappedCount();
    }
    int beyond = entryId % segmentLen;
    // When entryId starts a segment nothing more is added, so a slot one past the last segment is
    // never read.
    if(beyond > 0) {
      if(!indexSegments[inSegment].mapped)
        mapIndexSegment(indexSegments[inSegment]);
      int startOffset = indexSegments[inSegment].offset / 32;
      for(int i=startOffset; i<startOffset+beyond/32; i++)
        count += Util.countBits(indexBits[i]);
      int remainder = beyond % 32;
      if(remainder > 0) {
        int val = indexBits[startOffset+(beyond/32)];
        // Keeps the low remainder bits, e.g. remainder 8 shifts by 24 to keep 0xff; remainder is
        // 1..31 here, since Java reduces a 32-bit shift to 0, which would keep the whole word.
        int i = val & (0xffffffff >>> (32-remainder));
        count += Util.countBits(i);
      }
    }
    return count;
  }

  /**
   * Builds the index map on first use, then sums the segment counts.
   */
  public int getIndexCount() {
    if(!indexMapped)
      getIndexMap();
    return countMapped(indexSegments);
  }

  /**
   * Same rank-to-entry walk as getRealIndexId, over the token bitmap.
   */
  public int getRealTokenId(int relId) {
    int hits = 0;
    for(int i=0; i<tokenSegments.length; i++) {
      if(!tokenSegments[i].mapped)
        mapTokenSegment(tokenSegments[i]);
      int currentHits = tokenSegments[i].getMappedCount();
      if(hits+currentHits > relId) {
        // this segment is the right one.
        int pos = i*BookSegment.SEGMENTSIZE;
        for(int j=pos; j<pos+BookSegment.SEGMENTSIZE; j++) {
          int a = Util.countBits(tokenBits[j]);
          if(hits+a > relId)
            // we've found the one.
            return (j*32)+bitIndexOf(tokenBits[j], (relId-hits)+1);
          else
            hits += a;
        }
      }
      else
        hits += currentHits;
    }
    return -1;
  }

  public int getTokenCount() {
    if(!tokenMapped)
      getSearchMap();
    return countMapped(tokenSegments);
  }

  /**
   * Same count as getRelativeIndexId, over the token bitmap.
   */
  public int getRelativeTokenId(int entryId) {
    int count = 0;
    int segmentLen = BookSegment.SEGMENTSIZE*32;
    int inSegment = entryId / segmentLen;
    for(int i=0; i<inSegment; i++) {
      if(!tokenSegments[i].mapped)
        mapTokenSegment(tokenSegments[i]);
      count += tokenSegments[i].getMappedCount();
    }
    int beyond = entryId % segmentLen;
    if(beyond > 0) {
      if(!tokenSegments[inSegment].mapped)
        mapTokenSegment(tokenSegments[inSegment]);
      int startOffset = tokenSegments[inSegment].offset / 32;
      for(int i=startOffset; i<startOffset+beyond/32; i++)
        count += Util.countBits(tokenBits[i]);
      int remainder = beyond % 32;
      if(remainder > 0) {
        int val = tokenBits[startOffset+(beyond/32)];
        int i = val & (0xffffffff >>> (32-remainder));
        count += Util.countBits(i);
      }
    }
    return count;
  }

  /**
   * Tries reference identity first, then equals, returning true on the first hit in either pass.
   */
  public boolean contains(Book book) {
    if(books == null)
      return false;
    for(int i=0; i<books.length; i++) {
      if(books[i] == book)
        return true;
    }
    for(int i=0; i<books.length; i++) {
      if(books[i].equals(book))
        return true;
    }
    return false;
  }

  /**
   * Leaves an empty array rather than null.
   */
  public void removeAllBooks() {
    books = new Book[0];
  }

  /**
   * True when any book claims the url id; both mapping methods ask this for each candidate url.
   */
  public boolean isUrlInSet(int urlid) {
    if(books == null)
      return false;
    for(int i=0; i<books.length; i++) {
      if(books[i].isUrlIn(urlid))
        return true;
    }
    return false;
  }

  /**
   * Yields 0 for a null array or when any slot is still null, otherwise the sum of the mapped
   * counts.
   */
  private int countMapped(BookSegment[] seg) {
    int count = 0;
    if(seg == null)
      return 0;
    for(int i=0; i<seg.length; i++) {
      if(seg[i] == null)
        return 0;
      count += seg[i].getMappedCount();
    }
    return count;
  }

  public void getIndexMap() {
    // Returns at once when the index map is done or any build is running.
    if(indexMapped)
      return;
    if(mapping)
      return;
    mapping = true;
    HelpModalTask progress = new HelpModalTask(Res._IndexDataProgressDescription, false);
    progress.setHint("swingtask.waitCursorInterval", new Integer(200));
    progress.start();
    DbIndex dbIndex = HelpViewer.getHelpViewer().getDbIndex();
    // Without an index tree no bitmap or segments are made, yet indexMapped is still set, so the
    // counts read 0.
    if(dbIndex.indexTree != null) {
      // One bit per index entry rounded up to whole ints, e.g. 100 entries need 4 ints; segments
      // round up the same way over ints.
      indexBits = new int[(dbIndex.indexTree.getCount()+31)/32];
      for(int i=0; i<indexBits.length; i++)
        indexBits[i] = 0;
      int segmentsCount = (indexBits.length + BookSegment.SEGMENTSIZE - 1) / BookSegment.SEGMENTSIZE;
      indexSegments = new BookSegment[segmentsCount];
      for(int i=0; i<segmentsCount; i++) {
        indexSegments[i] = new BookSegment();
        indexSegments[i].offset = BookSegment.SEGMENTSIZE*32*i;
        // Progress is the share of segments done before this one, e.g. segment 3 of 8 shows 37.
        progress.setStatus(MessageFormat.format(Res._IndexDataProgress, new String[] {""+((i*100)/segmentsCount)}));
        mapIndexSegment(indexSegments[i]);
      }
    }
    progress.stop();
    mapping = false;
    indexMapped = true;
  }

  /**
   * Walks up to SEGMENTSIZE*32 index entries from the segment's offset and sets the bit of each
   * entry whose word maps to a topic key with a url in the set. An entry whose string element does
   * not start with two spaces is a term; a term without its own match is held in pendingStart, and
   * its bit is also set when a later entry matches before the next term. Any exception is printed
   * and leaves mapped false, so a later lookup maps the segment again.
   */
  private void mapIndexSegment(BookSegment segment) {
    DbIndex dbIndex = HelpViewer.getHelpViewer().getDbIndex();
    Key indexKey = dbIndex.indexTree.getKey();
    Key topicKey = dbIndex.topicTree.getKey();
    try {
      int count = 0;
      dbIndex.indexTree.findPosition(segment.offset);
      int segEnd = segment.offset+BookSegment.SEGMENTSIZE*32;
      for(int j=segment.offset; j<segEnd; j++) {
        boolean urlMatch = false;
        boolean isTerm = false;
        if(!indexKey.getStringElement(1).startsWith("  ")) {
          pendingStart = -1;
          isTerm = true;
        }

        int word = indexKey.getIntElement(2);
        topicKey.setElement(0, word);
        dbIndex.topicTree.findKey();
        // The first key found is tested alone; only on a miss is the word looked up again and its
        // following keys scanned.
        if(isUrlInSet(topicKey.getIntElement(2))) {
          indexBits[j/32] |= (1 << (j%32));
          ++count;
          urlMatch = true;
        }
        else {
          topicKey.setElement(0, word);
          dbIndex.topicTree.findKey();
          // Stops at the first url in the set, at a key for another word, or at the end of the
          // topic tree.
          while(word == topicKey.getIntElement(0)) {
            if(isUrlInSet(topicKey.getIntElement(2))) {
              indexBits[j/32] |= (1 << (j%32));
              ++count;
              urlMatch = true;
              break;
            }
            if(dbIndex.topicTree.nextKey() == Key.FOUND_NOTHING)
              break;
          }
        }
        if(urlMatch && pendingStart != -1) {
          indexBits[pendingStart/32] |= (1 << (pendingStart%32));
          pendingStart = -1;
          ++count;
        }
        if(!urlMatch && isTerm)
          pendingStart = j;
        // Ends early when the index tree runs out, leaving the rest of the segment's bits clear.
        if(dbIndex.indexTree.nextKey() == Key.FOUND_NOTHING)
          break;
      }
      segment.mappedCount = count;
      segment.mapped = true;
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Token counterpart of getIndexMap, sharing its mapping guard and progress scheme.
   */
  public void getSearchMap() {
    if(tokenMapped)
      return;
    if(mapping)
      return;
    mapping = true;
    HelpModalTask progress = new HelpModalTask(Res._FindDataProgessDescription, false);
    progress.setHint("swingtask.waitCursorInterval", new Integer(200));
    progress.start();

    // One bit per search token, rounded up to whole ints.
    tokenBits = new int[(HelpViewer.getHelpViewer().getDbSearch().tokenTree.getCount()+31)/32];
    for(int i=0; i<tokenBits.length; i++)
      tokenBits[i] = 0;
    int segmentsCount = (tokenBits.length+BookSegment.SEGMENTSIZE-1) / BookSegment.SEGMENTSIZE;
    tokenSegments = new BookSegment[segmentsCount];
    for(int i=0; i<segmentsCount; i++) {
      tokenSegments[i] = new BookSegment();
      tokenSegments[i].offset = BookSegment.SEGMENTSIZE*32*i;
      progress.setStatus(MessageFormat.format(Res._FindDataProgress, new String[] {""+((i*100)/segmentsCount)}));
      mapTokenSegment(tokenSegments[i]);
    }
    progress.stop();
    mapping = false;
    tokenMapped = true;
  }

  /**
   * Sets the bit of each token in the segment whose word id has a urlid-tree key with element 1 in
   * the set; there is no term handling here. Exceptions are printed and leave the segment
   * unmapped.
   */
  private void mapTokenSegment(BookSegment segment) {
    boolean urlMatch;
    DbSearch dbSearch = HelpViewer.getHelpViewer().getDbSearch();
    Key tokenKey = dbSearch.tokenTree.getKey();
    Key urlKey = dbSearch.urlidTree.getKey();
    tokenKey.clearKey();
    int count = 0;      // count of terms in set
    try {
      dbSearch.tokenTree.findPosition(segment.offset);
      int segEnd = segment.offset+BookSegment.SEGMENTSIZE*32;
      for(int j=segment.offset; j<segEnd; j++) {
        urlMatch = false;
        int word = tokenKey.getIntElement(2);
        urlKey.setElement(0, word);
        dbSearch.urlidTree.findKey();
        while(word == urlKey.getIntElement(0)) {
          if(isUrlInSet(urlKey.getIntElement(1))) {
            urlMatch = true;
            break;
          }
          if(dbSearch.urlidTree.nextKey() == Key.FOUND_NOTHING)
            break;
        }
        if(urlMatch) {
          tokenBits[j/32] |= (1 << (j%32));
          ++count;
        }
        if(dbSearch.tokenTree.nextKey() == Key.FOUND_NOTHING)
          break;
        // Also stops once j passes the token tree's count.
        if(dbSearch.tokenTree.getCount() < j)
          break;
      }
      segment.mappedCount = count;
      segment.mapped = true;
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Shows the set's name.
   */
  public String toString() {
    return name;
  }
}
