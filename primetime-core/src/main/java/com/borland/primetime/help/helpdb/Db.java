package com.borland.primetime.help.helpdb;

/**
 * A help database file: its trees are created, opened, appended to, saved and closed together.
 * path is the data directory and prjname the data file prefix.
 */
public interface Db
{
  public void create( String path, String prjname );

  public void open( String path, String prjname );

  public void append( String path, String prjname );

  public void close();

  public void save();

  /** Builds the key element arrays of the trees. */
  public void initKeyElements();

  public void set();

  /** Returns the position in the main tree at which the given text is or would be. */
  public int getPosition( String key ) throws Exception;
}
