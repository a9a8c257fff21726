/*
 * Keeps the application's single shared list of booksets, each a named group of books, and the
 * bookset currently used to filter help content. Booksets are matched by exact name, and adding
 * one with a name already present replaces that entry in place. Saved sets are rebuilt from XML or
 * from a property string by looking up each book title in the bookset named ALL_BOOKS, so that set
 * must be registered first. The save path writes every other set back out in the shape the load
 * path reads. Replacing the list or the current set notifies BooksetListeners through
 * fireBooksetChanged.
 */
package com.borland.primetime.help.viewer;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookEntry;
import com.borland.primetime.help.common.Bookset;
import com.borland.primetime.help.util.Util;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Helper class to perform all operations on booksets. There should be only one instance of it for each
 * applicaiton. Class is singleton reflecting application model.
 * </p>
 *
 *
 */
public class BookSetManager implements Cloneable {
  public static String ALL_BOOKS = Res._AllBooks; //translate?
  public static final String SUBSET_NEW = Res._NewSubset; //translate?
  private final static String booksetTag = "Bookset";
  private final static String nameTag = "Name";
  private final static String bookTag = "Book";
  /**
   * Created on the first call to getBookSetManager and returned on every later call.
   */
  private static BookSetManager instance;

  private Vector booksets = new Vector();
  private Bookset currentBookset;
  /**
   * Only ever replaced by a new Vector, never changed in place, so a Vector being walked by
   * fireBooksetChanged stays fixed while listeners run; null until the first listener is added.
   */
  private transient Vector listeners;

  private BookSetManager() {
  }

  public static BookSetManager getBookSetManager() {
    if (instance == null)
      instance = new BookSetManager();
    return instance;
  }

  /**
   * Keeps names unique: a bookset whose name matches an entry takes that entry's position,
   * otherwise it is appended. No change event is fired.
   */
  public void addBookset(Bookset bookset) {
    for (int i = 0; i < booksets.size(); i++) {
      if (((Bookset) booksets.get(i)).getName().equals(bookset.getName())) {
        booksets.setElementAt(bookset, i);
        return;
      }
    }
    booksets.add(bookset);
  }

  public void removeBookset(String booksetName) {
    Bookset bookset = getBookset(booksetName);
    if (bookset != null)
      booksets.remove(bookset);
  }

  public void clear() {
    booksets.clear();
  }

  /**
   *
   * @param setName String
   * @param book Book
   */
  public void addBookForSet(String setName, Book book) {
    // An unknown set name gets a new empty bookset registered first, so adding a book never fails
    // for lack of a set.
    Bookset bookset = getBookset(setName);
    if (bookset == null) {
      bookset = new Bookset(setName, new Vector());
      addBookset(bookset);
    }
    bookset.addBook(book);
  }

  /**
   *
   * @param setName String
   * @param book Book
   */
  public void removeBookForSet(String setName, Book book) {
    Bookset bookset = getBookset(setName);
    if (bookset == null)
      return;
    bookset.removeBook(book);
  }

  /**
   * Linear search by exact, case-sensitive name; returns null when nothing matches.
   */
  public Bookset getBookset(String name) {
    for (int i = 0; i < booksets.size(); i++) {
      Bookset bookset = (Bookset) booksets.get(i);
      if (bookset.getName().equals(name))
        return bookset;
    }
    return null;
  }

  public Bookset[] getBooksetsList() {
    return (Bookset[]) booksets.toArray(new Bookset[booksets.size()]);
  }

  public String[] getBooksetNames() {
    String[] names = new String[booksets.size()];
    for (int i = 0; i < booksets.size(); i++) {
      names[i] = ((Bookset)booksets.get(i)).getName();
    }
    return names;
  }

  /**
   * Returns the live list rather than a copy, so callers' changes affect this manager without
   * firing any event.
   */
  public Vector getBooksets() {
    return booksets;
  }

  /**
   * The given Vector becomes the list itself, and listeners are then notified.
   */
  public void setBooksets(Vector vector) {
    booksets = vector;
    fireBooksetChanged(new BooksetEvent(this));
  }

  /**
   * Expects name::title;title, e.g. Mine::A;B gives a bookset Mine holding the ALL_BOOKS books
   * titled A and B, replacing any set already named Mine. Without :: indexOf returns -1 and
   * substring throws, and the ALL_BOOKS set must already be registered.
   */
  public void addBooksetFromPropertyValue(String propertyValue) {
    int index = propertyValue.indexOf("::");
    String booksetName = propertyValue.substring(0, index);
    String bookstitles = propertyValue.substring(index + 2);

    Bookset newBookset = new Bookset(booksetName);
    Bookset allBookset = getBookset(BookSetManager.ALL_BOOKS);
    StringTokenizer st = new StringTokenizer(bookstitles, ";");
    while (st.hasMoreTokens())
      newBookset.addBook(allBookset.getBookByName(st.nextToken()));
    addBookset(newBookset);
  }

  /**
   * The clone shares this object's listeners Vector and Bookset objects; only the list holding
   * them is new, so setBooksets on the copy notifies the same listeners. Returns null if cloning
   * fails.
   */
  public BookSetManager getCopy() {
    try {
      BookSetManager copy = (BookSetManager) this.clone();
      copy.setBooksets(new Vector(booksets));
      return copy;
    } catch (CloneNotSupportedException ex) {}
    return null;
  }

  public synchronized void removeBooksetListener(BooksetListener l) {
    if (listeners != null && listeners.contains(l)) {
      // Copy-on-write: removal builds a new Vector, so a dispatch already walking the old one is
      // not disturbed.
      Vector v = (Vector)listeners.clone();
      v.removeElement(l);
      listeners = v;
    }
  }

  public synchronized void addBooksetListener(BooksetListener l) {
    // A listener that is already registered is not added a second time.
    Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      listeners = v;
    }
  }

  /**
   * Dispatches the event to every registered listener
   */
  protected void fireBooksetChanged(BooksetEvent e) {
    if (listeners != null) {
      // Reads the Vector once, so listeners added or removed during dispatch take effect only from
      // the next event.
      Vector listCopy = listeners;
      int count = listCopy.size();
      for (int i = 0; i < count; i++) {
        ( (BooksetListener) listCopy.elementAt(i)).booksetChanged(e);
      }
    }
  }

  public Bookset getCurrentBookset() {
    // Falls back to the ALL_BOOKS set on first use; if that set is not registered the result stays
    // null and the is...InCurrentBookset checks throw NullPointerException.
    if (currentBookset == null)
      currentBookset = getBookset(ALL_BOOKS);
    return currentBookset;
  }

  public void setCurrentBookset(Bookset currentBookset) {
    // A bookset not found in the list is registered through addBookset first, which replaces any
    // registered set with the same name.
    if (!booksets.contains(currentBookset)) {
      addBookset(currentBookset);
    }
    this.currentBookset = currentBookset;
    fireBooksetChanged(new BooksetEvent(this));
  }

  public void setCurrentBookset(String bookSetId) {
    Bookset name = getBookset(bookSetId);
    if (name != null)
      setCurrentBookset(name);
  }

  /**
   * An empty current bookset counts as holding every book, so each title passes; otherwise titles
   * must match exactly.
   */
  public boolean isBookInCurrentBookset(String bookTitle) {
    Book[] books = getCurrentBookset().getBooks();
    if (books == null || books.length == 0)
      return true;
    for (int i = 0; i < books.length; i++)
      if (books[i].getTitle().equals(bookTitle))
        return true;
    return false;
  }

  public boolean isBookEntryInCurrentBookset(String bookEntryTitle) {
    Book[] books = getCurrentBookset().getBooks();
    if (books == null || books.length == 0)
      return true;
    for (int i = 0; i < books.length; i++) {
      // Searches the entries of every book in the set and returns true on the first title match.
      BookEntry[] bookEntries = books[i].getBookEntries();
      for (int j = 0; j < bookEntries.length; j++)
        if (bookEntries[j].getTitle().equals(bookEntryTitle))
          return true;
    }
    return false;
  }

  /**
   * Returns true as soon as any book's isUrlIn accepts the url index.
   */
  public boolean isUrlInCurrentBookset(int urlIdx) {
    Book[] books = getCurrentBookset().getBooks();
    if (books == null || books.length == 0)
      return true;
    for (int i = 0; i < books.length; i++)
      if (books[i].isUrlIn(urlIdx))
        return true;
    return false;
  }

  /**
   * Reads child Bookset elements, each having a Name and Book children that each carry a Name,
   * which is the shape saveBooksetSettings writes. Book names are resolved against ALL_BOOKS, and
   * each set is added by name.
   */
  public void loadBooksetSettings(Element element) {
    Node[] bookSets = Util.getNodesFor(element, booksetTag);
    Bookset allBookset = getBookset(BookSetManager.ALL_BOOKS);

    for (int i = 0; i < bookSets.length; i++) {
      String name = Util.getFirstValueFor(bookSets[i], nameTag);
      Bookset bookset = new Bookset(name);

      Node[] bks = Util.getNodesFor(bookSets[i], bookTag);
      for (int j = 0; j < bks.length; j++)
        bookset.addBook(allBookset.getBookByName(Util.getFirstValueFor(bks[j], nameTag)));

      addBookset(bookset);
    }
  }

  public Element saveBooksetSettings(Document document) {
    Element booksetElements = document.createElement("Booksets");

    for (int i = 0; i < booksets.size(); i++) {
      Bookset bookset = (Bookset) booksets.get(i);
      // ALL_BOOKS is not written because loading resolves every other set against the ALL_BOOKS
      // set already registered.
      if (bookset.getName().equals(ALL_BOOKS))
        continue; //ignore "All books" bookset

      Node booksetNode = document.createElement(booksetTag);

      Node nameNode = document.createElement(BookSetManager.nameTag);
      nameNode.appendChild(document.createTextNode(bookset.getName()));
      booksetNode.appendChild(nameNode);

      Book[] books = bookset.getBooks();
      for (int j = 0; j < books.length; j++) {
        Node bookNode = document.createElement(bookTag);
        Node bookTitleNode = document.createElement(BookSetManager.nameTag);
        bookTitleNode.appendChild(document.createTextNode(books[j].getTitle()));
        bookNode.appendChild(bookTitleNode);

        booksetNode.appendChild(bookNode);
      }
      booksetElements.appendChild(booksetNode);
    }
    return booksetElements;
  }
}
