package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;
import com.borland.primetime.help.dataset.db.IntKeyElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * The url database file (prefix_url.dat): the pages of the books by id, by path and by file
 * name, the directories that hold the book jars, and the data version with its locale.
 */
public class DbUrlList
{
  /** The data version written by this scanner. */
  public static final String VERSION = "jbx";

  private Storage storage;
  private Locale locale;
  private String version;

  /** path, jar ("*" when the page is not in a jar) */
  public BTree urlTree;
  /** id, path, jar ("*" when the page is not in a jar), title */
  public BTree idTree;
  /** file name without directory, path */
  public BTree fileTree;
  /** directory of book jars */
  public BTree jarLocationTree;
  /** version, locale */
  public BTree versionTree;
  public Key idKey;


  public DbUrlList( Locale locale )
  {
    this.locale = locale;
  }


  public void create( String path, String prjname )
  {
    try
    {
      storage = new Storage( new File( path, prjname + "_url.dat" ).getAbsolutePath(), 4, true, true );
      openTrees( true );
      Key key = versionTree.getKey();
      key.setElement( 0, VERSION );
      key.setElement( 1, locale == null ? "" : locale.toString() );
      versionTree.addKey();
      version = VERSION;
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  public void open( String path, String prjname )
  {
    open( path, prjname, false );
  }


  public void append( String path, String prjname )
  {
    if ( !new File( path, prjname + "_url.dat" ).exists() )
    {
      create( path, prjname );
      return;
    }
    open( path, prjname, true );
  }


  private void open( String path, String prjname, boolean writable )
  {
    try
    {
      File file = new File( path, prjname + "_url.dat" );
      if ( !file.exists() ) throw new FileNotFoundException( file.toString() );
      storage = new Storage( file.getAbsolutePath(), 4, false, writable );
      openTrees( false );
      Key key = versionTree.getKey();
      key.clearKey();
      if ( versionTree.findKey() != Key.FOUND_NOTHING )
      {
        version = key.getStringElement( 0 );
        String[] parts = ( key.getStringElement( 1 ) + "__" ).split( "_", -1 );
        if ( parts[ 0 ].length() > 0 ) locale = new Locale( parts[ 0 ], parts[ 1 ], parts[ 2 ] );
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
    StringKeyElement string = new StringKeyElement();
    IntKeyElement integer = new IntKeyElement();
    urlTree = new BTree( storage, "urlTree", new KeyElement[] { string, string }, create );
    idTree = new BTree( storage, "idTree", new KeyElement[] { integer, string, string, string }, create );
    fileTree = new BTree( storage, "fileTree", new KeyElement[] { string, string }, create );
    jarLocationTree = new BTree( storage, "jarLocationTree", new KeyElement[] { string }, create );
    versionTree = new BTree( storage, "versionTree", new KeyElement[] { string, string }, create );
    idKey = idTree.getKey();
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
   * Adds a page.
   * @param jar the jar holding the page, null, "" or "*" when it is a plain file
   */
  public void set( int id, String file, String jar, String title )
  {
    try
    {
      if ( jar == null || jar.length() == 0 ) jar = "*";
      if ( title == null ) title = "";
      idKey.setElement( 0, id );
      idKey.setElement( 1, file );
      idKey.setElement( 2, jar );
      idKey.setElement( 3, title );
      idTree.addKey();
      Key key = urlTree.getKey();
      key.setElement( 0, file );
      key.setElement( 1, jar );
      urlTree.addKey();
      key = fileTree.getKey();
      key.setElement( 0, file.substring( file.lastIndexOf( '/' ) + 1 ) );
      key.setElement( 1, file );
      fileTree.addKey();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  public void setJarLocation( String location )
  {
    try
    {
      Key key = jarLocationTree.getKey();
      key.setElement( 0, location );
      jarLocationTree.addKey();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  /** Returns the title of the page with the given id, or "" if there is none. */
  public String getTitle( int id )
  {
    try
    {
      idKey.setElement( 0, id );
      if ( idTree.findKey() == Key.FOUND_EXACT ) return idKey.getStringElement( 3 );
    }
    catch( Exception e )
    {
    }
    return "";
  }


  /** The locale the data was scanned in, or the one given to the constructor. */
  public Locale getLocale()
  {
    return locale;
  }


  /** The version of the data. */
  public String getVerion()
  {
    return version;
  }
}
