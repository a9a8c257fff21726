package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.common.Book;
import com.borland.primetime.help.common.BookBlock;
import com.borland.primetime.help.common.BookEntry;
import com.borland.primetime.help.common.SkuData;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

/**
 * The contents database file (prefix_toc.dat): the topic tree and the books, book entries and
 * blocks it was scanned from. Topic 0 is the root; topic ids start at 1.
 */
public class DbToc
{
  private static final int MAX_LEVEL = 32;

  private Storage storage;

  /** title, topic id */
  public BTree topicTree;
  /** topic id, title */
  public BTree idTree;
  /** parent topic id, child topic id; each list ends with -1 */
  public BTree childTree;
  /** topic id, url id, anchor */
  public BTree urlTree;
  /** book id, title, sku, identifier, grouped (1 or 0) */
  public BTree bookTree;
  /** book entry id, book id, title, sku, tag name */
  public BTree bookEntryTree;
  /** block id, book entry id, sku, start url id, end url id */
  public BTree bookBlockTree;
  /** sku id, sku name */
  public BTree skuNameTree;
  public Key urlKey;

  /** The next topic id. */
  public int counter = 1;
  public int bookCounter;
  public int bookEntryCounter;
  public int bookBlockCounter;

  /** The last topic id set at each level; level 0 is the root. */
  private int[] levelIds = new int[ MAX_LEVEL + 1 ];
  private int depth;


  public void create( String path, String prjname )
  {
    try
    {
      storage = new Storage( new File( path, prjname + "_toc.dat" ).getAbsolutePath(), 4, true, true );
      openTrees( true );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  /** Opens the file for reading and loads its sku names. */
  public void open( String path, String prjname )
  {
    try
    {
      File file = new File( path, prjname + "_toc.dat" );
      if ( !file.exists() ) throw new FileNotFoundException( file.toString() );
      storage = new Storage( file.getAbsolutePath(), 4, false, false );
      openTrees( false );
      Key key = skuNameTree.getKey();
      key.clearKey();
      if ( skuNameTree.findKey() != Key.FOUND_NOTHING )
      {
        do
        {
          SkuData.setSkuName( key.getIntElement( 0 ), key.getStringElement( 1 ) );
        }
        while( skuNameTree.nextKey() != Key.FOUND_NOTHING );
      }
    }
    catch( FileNotFoundException fnfe )
    {
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  private void openTrees( boolean create ) throws Exception
  {
    KeyElement s = new StringKeyElement();
    KeyElement i = new IntKeyElement();
    topicTree = new BTree( storage, "topicTree", new KeyElement[] { s, i }, create );
    idTree = new BTree( storage, "idTree", new KeyElement[] { i, s }, create );
    childTree = new BTree( storage, "childTree", new KeyElement[] { i, i }, create );
    urlTree = new BTree( storage, "urlTree", new KeyElement[] { i, i, s }, create );
    bookTree = new BTree( storage, "bookTree", new KeyElement[] { i, s, i, s, i }, create );
    bookEntryTree = new BTree( storage, "bookEntryTree", new KeyElement[] { i, i, s, i, s }, create );
    bookBlockTree = new BTree( storage, "bookBlockTree", new KeyElement[] { i, i, i, i, i }, create );
    skuNameTree = new BTree( storage, "skuNameTree", new KeyElement[] { i, s }, create );
    urlKey = urlTree.getKey();
  }


  public void close()
  {
    try
    {
      if ( storage != null ) storage.close();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  public void save()
  {
    close();
  }


  /**
   * Adds a topic under the last topic of the level above.
   * @param level the heading level, 1 for a top topic
   * @param urlId the page of the topic
   * @return the topic id
   */
  public int set( char[] title, int titleLen, char[] anchor, int anchorLen, int level, int urlId )
  {
    int id = counter++;
    try
    {
      level = Math.max( 1, Math.min( Math.min( level, depth + 1 ), MAX_LEVEL ) );
      int parent = levelIds[ level - 1 ];
      levelIds[ level ] = id;
      depth = level;
      String name = new String( title, 0, titleLen ).trim();
      String anchorName = anchor == null ? "" : new String( anchor, 0, anchorLen );
      add( topicTree, name, id );
      Key key = idTree.getKey();
      key.setElement( 0, id );
      key.setElement( 1, name );
      idTree.addKey();
      urlKey.setElement( 0, id );
      urlKey.setElement( 1, urlId );
      urlKey.setElement( 2, anchorName );
      urlTree.addKey();
      addChild( parent, id );
      addChild( id, -1 );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    return id;
  }


  private void add( BTree tree, String name, int id ) throws Exception
  {
    Key key = tree.getKey();
    key.setElement( 0, name );
    key.setElement( 1, id );
    tree.addKey();
  }


  private void addChild( int parent, int child ) throws Exception
  {
    Key key = childTree.getKey();
    key.setElement( 0, parent );
    key.setElement( 1, child );
    childTree.addKey();
  }


  public void setBook( String title, int sku, String identifier, boolean grouped )
  {
    try
    {
      Key key = bookTree.getKey();
      key.setElement( 0, bookCounter++ );
      key.setElement( 1, title == null ? "" : title );
      key.setElement( 2, sku );
      key.setElement( 3, identifier == null ? "" : identifier );
      key.setElement( 4, grouped ? 1 : 0 );
      bookTree.addKey();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  /** Adds an entry to the last book set. */
  public void setBookEntry( String title, int sku, String tagName )
  {
    try
    {
      Key key = bookEntryTree.getKey();
      key.setElement( 0, bookEntryCounter++ );
      key.setElement( 1, bookCounter - 1 );
      key.setElement( 2, title == null ? "" : title );
      key.setElement( 3, sku );
      key.setElement( 4, tagName == null ? "" : tagName );
      bookEntryTree.addKey();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  /** Adds a block of urls to the last book entry set. */
  public void setBookBlock( int startUrlid, int endUrlid, int sku )
  {
    try
    {
      Key key = bookBlockTree.getKey();
      key.setElement( 0, bookBlockCounter++ );
      key.setElement( 1, bookEntryCounter - 1 );
      key.setElement( 2, sku );
      key.setElement( 3, startUrlid );
      key.setElement( 4, endUrlid );
      bookBlockTree.addKey();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  /** Writes the sku names, indexed by sku id. */
  public void setSkuNames( String[] names )
  {
    try
    {
      Key key = skuNameTree.getKey();
      for( int i = 0; i < names.length; i++ )
      {
        if ( names[ i ] == null ) continue;
        key.setElement( 0, i );
        key.setElement( 1, names[ i ] );
        skuNameTree.addKey();
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  /** Rebuilds the books with their entries and blocks. */
  public Book[] getBookData()
  {
    Vector books = new Vector();
    try
    {
      Key key = bookTree.getKey();
      key.clearKey();
      if ( bookTree.findKey() != Key.FOUND_NOTHING )
      {
        do
        {
          books.add( new Book( key.getIntElement( 0 ), key.getIntElement( 4 ) == 1 ? key.getStringElement( 1 ) : null,
            key.getIntElement( 2 ), key.getStringElement( 3 ) ) );
        }
        while( bookTree.nextKey() != Key.FOUND_NOTHING );
      }
      Vector entries = new Vector();
      key = bookEntryTree.getKey();
      key.clearKey();
      if ( bookEntryTree.findKey() != Key.FOUND_NOTHING )
      {
        do
        {
          BookEntry entry = new BookEntry( key.getIntElement( 0 ), key.getIntElement( 1 ), key.getStringElement( 2 ),
            key.getIntElement( 3 ), key.getStringElement( 4 ) );
          entries.add( entry );
          ( (Book)books.get( entry.getBookId() ) ).addBookEntry( entry );
        }
        while( bookEntryTree.nextKey() != Key.FOUND_NOTHING );
      }
      key = bookBlockTree.getKey();
      key.clearKey();
      if ( bookBlockTree.findKey() != Key.FOUND_NOTHING )
      {
        do
        {
          BookBlock block = new BookBlock( key.getIntElement( 0 ), key.getIntElement( 1 ), key.getIntElement( 2 ),
            key.getIntElement( 3 ), key.getIntElement( 4 ) );
          ( (BookEntry)entries.get( block.getBookEntryId() ) ).addBookBlock( block );
        }
        while( bookBlockTree.nextKey() != Key.FOUND_NOTHING );
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    return (Book[])books.toArray( new Book[ books.size() ] );
  }


  /** Returns the id of the top topic with the given title, or -1. */
  public int getBookTopicId( String title )
  {
    return getTopicId( title, 0 );
  }


  /** Returns the id of the topic with the given title under the given parent, or -1. */
  public int getTopicId( String title, int parentId )
  {
    try
    {
      title = title.trim();
      Key key = topicTree.getKey();
      Key child = childTree.getKey();
      key.setElement( 0, title );
      for( int found = topicTree.findKey(); found == Key.FOUND_EXACT && title.equals( key.getStringElement( 0 ) );
        found = topicTree.nextKey() )
      {
        int id = key.getIntElement( 1 );
        child.setElement( 0, parentId );
        child.setElement( 1, id );
        if ( childTree.findKey() == Key.FOUND_EXACT ) return id;
      }
    }
    catch( Exception e )
    {
    }
    return -1;
  }
}
