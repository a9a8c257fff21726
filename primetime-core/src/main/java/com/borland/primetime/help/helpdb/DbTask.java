package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.common.DuplicateDivIdException;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.Vector;

/**
 * The task database file (prefix_task.dat). A feature is a task div of a page; a task is a
 * BTASK keyword naming the features it groups. Task 0 is the root of the tasks.
 */
public class DbTask
{
  private Storage storage;

  /** div id, title, feature id */
  public BTree featureTree;
  /** feature id, div id */
  public BTree featureIdTree;
  /** feature id, url id, anchor */
  public BTree urlTree;
  /** task name, task id */
  public BTree taskTree;
  /** task id, task name */
  public BTree taskIdTree;
  /** task id, feature id */
  public BTree idTree;
  /** parent task id, child task id */
  public BTree childTree;
  public Key idKey;
  public Key urlKey;
  public Key featureKey;
  public Key featureIdKey;

  /** The next task id. */
  public int taskCounter = 1;
  private int featureCounter;


  public void create( String path, String prjname )
  {
    try
    {
      storage = new Storage( new File( path, prjname + "_task.dat" ).getAbsolutePath(), 4, true, true );
      openTrees( true );
      addTask( "", 0 );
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
    if ( !new File( path, prjname + "_task.dat" ).exists() )
    {
      create( path, prjname );
      return;
    }
    open( path, prjname, true );
    taskCounter = taskTree.getCount();
    featureCounter = featureTree.getCount();
  }


  private void open( String path, String prjname, boolean writable )
  {
    try
    {
      File file = new File( path, prjname + "_task.dat" );
      if ( !file.exists() ) throw new FileNotFoundException( file.toString() );
      storage = new Storage( file.getAbsolutePath(), 4, false, writable );
      openTrees( false );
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
    featureTree = new BTree( storage, "featureTree", new KeyElement[] { s, s, i }, create );
    featureIdTree = new BTree( storage, "featureIdTree", new KeyElement[] { i, s }, create );
    urlTree = new BTree( storage, "urlTree", new KeyElement[] { i, i, s }, create );
    taskTree = new BTree( storage, "taskTree", new KeyElement[] { s, i }, create );
    taskIdTree = new BTree( storage, "taskIdTree", new KeyElement[] { i, s }, create );
    idTree = new BTree( storage, "idTree", new KeyElement[] { i, i }, create );
    childTree = new BTree( storage, "childTree", new KeyElement[] { i, i }, create );
    idKey = idTree.getKey();
    urlKey = urlTree.getKey();
    featureKey = featureTree.getKey();
    featureIdKey = featureIdTree.getKey();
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
   * Adds the task div of a page as a feature.
   * @return the new feature id
   * @exception DuplicateDivIdException when a feature with this div id exists already; it tells
   * the page and id of that one and the id given to this one
   */
  public int setFeature( String divId, char[] title, int titleLen, int urlId, char[] anchor, int anchorLen )
    throws DuplicateDivIdException
  {
    int id = featureCounter++;
    int oldId = -1;
    int oldUrlId = -1;
    try
    {
      featureKey.setElement( 0, divId );
      if ( featureTree.findKey() == Key.FOUND_EXACT )
      {
        oldId = featureKey.getIntElement( 2 );
        urlKey.setElement( 0, oldId );
        urlTree.findKey();
        oldUrlId = urlKey.getIntElement( 1 );
      }
      featureKey.setElement( 0, divId );
      featureKey.setElement( 1, new String( title, 0, titleLen ) );
      featureKey.setElement( 2, id );
      featureTree.addKey();
      featureIdKey.setElement( 0, id );
      featureIdKey.setElement( 1, divId );
      featureIdTree.addKey();
      urlKey.setElement( 0, id );
      urlKey.setElement( 1, urlId );
      urlKey.setElement( 2, new String( anchor, 0, anchorLen ) );
      urlTree.addKey();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    if ( oldId != -1 ) throw new DuplicateDivIdException( oldUrlId, oldId, id );
    return id;
  }


  /** Files the feature under the task named by the keyword, adding the task when new. */
  public void set( char[] keyword, int len, int featureId )
  {
    try
    {
      String name = new String( keyword, 0, len ).trim();
      if ( name.length() == 0 ) return;
      Key key = taskTree.getKey();
      key.setElement( 0, name );
      int taskId;
      if ( taskTree.findKey() == Key.FOUND_EXACT )
      {
        taskId = key.getIntElement( 1 );
      }
      else
      {
        taskId = taskCounter++;
        addTask( name, taskId );
        Key child = childTree.getKey();
        child.setElement( 0, 0 );
        child.setElement( 1, taskId );
        childTree.addKey();
      }
      idKey.setElement( 0, taskId );
      idKey.setElement( 1, featureId );
      idTree.addKey();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  private void addTask( String name, int taskId ) throws Exception
  {
    Key key = taskTree.getKey();
    key.setElement( 0, name );
    key.setElement( 1, taskId );
    taskTree.addKey();
    key = taskIdTree.getKey();
    key.setElement( 0, taskId );
    key.setElement( 1, name );
    taskIdTree.addKey();
  }


  /**
   * Adds to each task page under docRoot/tasks the pages of the other features filed under the
   * same tasks, before the end of its body.
   */
  public void generateCrossRefs( File docRoot, String encoding, DbUrlList urlList )
  {
    try
    {
      Key feature = featureIdTree.getKey();
      feature.clearKey();
      Vector divIds = new Vector();
      if ( featureIdTree.findKey() == Key.FOUND_NOTHING ) return;
      do
      {
        divIds.add( feature.getStringElement( 1 ) );
      }
      while( featureIdTree.nextKey() != Key.FOUND_NOTHING );
      for( int featureId = 0; featureId < divIds.size(); featureId++ )
      {
        File file = new File( new File( docRoot, "tasks" ), divIds.get( featureId ) + ".html" );
        StringBuffer refs = new StringBuffer();
        int[] tasks = find( idTree, 1, featureId, 0 );
        for( int i = 0; i < tasks.length; i++ )
        {
          int[] features = find( idTree, 0, tasks[ i ], 1 );
          for( int j = 0; j < features.length; j++ )
          {
            if ( features[ j ] != featureId ) refs.append( link( features[ j ], urlList ) );
          }
        }
        if ( refs.length() == 0 || !file.exists() ) continue;
        try
        {
          byte[] bytes = new byte[ (int)file.length() ];
          FileInputStream in = new FileInputStream( file );
          try
          {
            in.read( bytes );
          }
          finally
          {
            in.close();
          }
          String text = new String( bytes, encoding );
          int end = text.toLowerCase().lastIndexOf( "</body>" );
          if ( end == -1 ) end = text.length();
          text = text.substring( 0, end ) + "<ul>\n" + refs + "</ul>\n" + text.substring( end );
          FileOutputStream out = new FileOutputStream( file );
          try
          {
            out.write( text.getBytes( encoding ) );
          }
          finally
          {
            out.close();
          }
          ConsoleOut.println( "Info: Task cross references added to " + file );
        }
        catch( Exception e )
        {
          e.printStackTrace();
        }
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  /** Returns element result of the keys whose element match equals value, by scanning tree. */
  private int[] find( BTree tree, int match, int value, int result ) throws Exception
  {
    Vector found = new Vector();
    Key key = tree.getKey();
    key.clearKey();
    if ( tree.findKey() != Key.FOUND_NOTHING )
    {
      do
      {
        if ( key.getIntElement( match ) == value ) found.add( new Integer( key.getIntElement( result ) ) );
      }
      while( tree.nextKey() != Key.FOUND_NOTHING );
    }
    int[] ints = new int[ found.size() ];
    for( int i = 0; i < ints.length; i++ ) ints[ i ] = ( (Integer)found.get( i ) ).intValue();
    return ints;
  }


  /** A list item linking to the page of a feature, named by the feature title. */
  private String link( int featureId, DbUrlList urlList ) throws Exception
  {
    featureIdKey.setElement( 0, featureId );
    featureIdTree.findKey();
    featureKey.setElement( 0, featureIdKey.getStringElement( 1 ) );
    featureTree.findKey();
    String title = featureKey.getStringElement( 1 );
    urlKey.setElement( 0, featureId );
    urlTree.findKey();
    String anchor = urlKey.getStringElement( 2 );
    urlList.idKey.setElement( 0, urlKey.getIntElement( 1 ) );
    urlList.idTree.findKey();
    String page = urlList.idKey.getStringElement( 1 ) + ( anchor.length() == 0 ? "" : "#" + anchor );
    String jar = urlList.idKey.getStringElement( 2 );
    if ( !jar.equals( "*" ) ) page = "jar:file:" + jar + "!/" + page;
    return "<li><a href=\"" + page + "\">" + title + "</a></li>\n";
  }


  /**
   * Returns a row for each subtask of the task start and each feature filed under it: the number
   * of nodes under it (0 for a feature), its task id or, for a feature, its url id, and its name.
   * end, when not null, is the last subtask id listed.
   */
  public String[][] getTaskNodes( Object start, Object end )
  {
    Vector rows = new Vector();
    try
    {
      int taskId = Integer.parseInt( start.toString() );
      int last = end == null ? Integer.MAX_VALUE : Integer.parseInt( end.toString() );
      int[] children = find( childTree, 0, taskId, 1 );
      for( int i = 0; i < children.length && children[ i ] <= last; i++ )
      {
        Key key = taskIdTree.getKey();
        key.setElement( 0, children[ i ] );
        taskIdTree.findKey();
        String name = key.getStringElement( 1 );
        int count = find( childTree, 0, children[ i ], 1 ).length + find( idTree, 0, children[ i ], 1 ).length;
        rows.add( new String[] { "" + count, "" + children[ i ], name } );
      }
      int[] features = find( idTree, 0, taskId, 1 );
      for( int i = 0; i < features.length; i++ )
      {
        urlKey.setElement( 0, features[ i ] );
        urlTree.findKey();
        int urlId = urlKey.getIntElement( 1 );
        featureIdKey.setElement( 0, features[ i ] );
        featureIdTree.findKey();
        featureKey.setElement( 0, featureIdKey.getStringElement( 1 ) );
        featureTree.findKey();
        rows.add( new String[] { "0", "" + urlId, featureKey.getStringElement( 1 ) } );
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    return (String[][])rows.toArray( new String[ rows.size() ][] );
  }


  /** Returns the rows of {@link #getTaskNodes} for a task picked at random. */
  public String[][] getRandomTaskNodes()
  {
    if ( taskTree.getCount() < 2 ) return new String[ 0 ][];
    return getTaskNodes( "" + ( 1 + new Random().nextInt( taskTree.getCount() - 1 ) ), null );
  }
}
