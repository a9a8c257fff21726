/*
 * Builds and reads a search database file that keeps three B-trees in one Storage: token text
 * mapped to a numeric id, pairs of token id and url id, and a list of excluded words. Before set
 * is called, create or append must have run so that the trees, keys and counter exist. set keys
 * each token by its lowercase text, or by its collation key bytes when a collator is given. It
 * reuses the token's id or assigns the next one from counter, then records a token-url pair. open
 * loads an existing file for getPosition lookups, and save writes all three trees before closing
 * the storage.
 */
package com.borland.primetime.help.helpdb;

import com.borland.primetime.help.common.BookConfig;
import com.borland.primetime.help.common.ConsoleOut;
import com.borland.primetime.help.dataset.db.BTree;
import com.borland.primetime.help.dataset.db.CollationKeyElement;
import com.borland.primetime.help.dataset.db.IntKeyElement;
import com.borland.primetime.help.dataset.db.Key;
import com.borland.primetime.help.dataset.db.KeyElement;
import com.borland.primetime.help.dataset.db.Storage;
import com.borland.primetime.help.dataset.db.StringKeyElement;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.Collator;
import java.util.Locale;
import java.util.Vector;

/**
 * This class provides access to the Search Database file.
 * @see Db
 */
public class DbSearch implements Db
{
	private BookConfig config = BookConfig.getMainConfig();
	private Storage storage;
	private KeyElement[] keyElements;
	public BTree tokenTree;
	private Key tokenKey;
	private KeyElement[] urlKeyElements;
	public BTree urlidTree;
	private Key urlidKey;
	private KeyElement[] exclusionKeyElements;
	public BTree exclusionTree;
	private Key exclusionKey;
	private String fileName;
	private int tokenId;
	/**
	 * Last token id handed out; set pre-increments it, so create's -1 makes the first id 0, while
	 * append starts it at the token tree's count.
	 */
	public int counter;
	private String token;
	public Collator collator;
	private Locale locale;


	/**
	 * Constructor for DbSearch.
	 */
	public DbSearch( Collator collator, Locale locale )
	{
		this.collator = collator;
		this.locale = locale;
	}


	/**
	 * @see Db#create(String, String)
	 */
	public void create( String path, String prjname )
	{
		try
		{
			fileName = new File( path, prjname + "_search.dat" ).getAbsolutePath();
			storage = new Storage( fileName, 4, true, true );
			initKeyElements();
			tokenTree = new BTree( storage, "Token", keyElements, true );
			urlidTree = new BTree( storage, "UrlId", urlKeyElements, true );
			exclusionTree = new BTree( storage, "Exclusioin", exclusionKeyElements, true );
			tokenKey = tokenTree.getKey();
			urlidKey = urlidTree.getKey();
			exclusionKey = exclusionTree.getKey();
			// The exclusion words from the configuration are stored only when the trees are
			// created here or reopened by append, never by open.
			addExclusions();
			counter = -1;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	/**
	 * @see Db#open(String, String)
	 */
	public void open( String path, String prjname )
	{
		fileName = new File( path, prjname + "_search.dat" ).getAbsolutePath();
		try
		{
			File file = new File( fileName );
			if ( !file.exists() ) throw new FileNotFoundException( file.toString() );

			storage = new Storage( fileName, 4, false, false );
			initKeyElements();
			tokenTree = new BTree( storage, "Token", keyElements, false );
			urlidTree = new BTree( storage, "UrlId", urlKeyElements, false );
			// The exclusion tree is opened in its own try, so a failure there leaves exclusionKey
			// unset but still lets the token and url keys below be fetched.
			try
			{
				exclusionTree = new BTree( storage, "Exclusioin", exclusionKeyElements, false );
				exclusionKey = exclusionTree.getKey();
			}
			catch( Exception ex )
			{
			}

			tokenKey = tokenTree.getKey();
			urlidKey = urlidTree.getKey();
		}
		catch( FileNotFoundException fnfe )
		{
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	/**
	 * @see Db#append(String, String)
	 */
	public void append( String path, String prjname )
	{
		fileName = new File( path, prjname + "_search.dat" ).getAbsolutePath();
		try
		{
			File file = new File( fileName );
			// With no file on disk, append behaves exactly like create, including counter starting
			// at -1.
			if ( !file.exists() )
			{
				create( path, prjname );
				return;
			}

			storage = new Storage( fileName, 4, false, true );
			initKeyElements();
			tokenTree = new BTree( storage, "Token", keyElements, false );
			urlidTree = new BTree( storage, "UrlId", urlKeyElements, false );
			exclusionTree = new BTree( storage, "Exclusioin", exclusionKeyElements, false );

			// Init the token id, so that the update starts from this number
			counter = tokenTree.getCount();
			ConsoleOut.println( "Info: Original number of search entries=" + counter );

			tokenKey = tokenTree.getKey();
			urlidKey = urlidTree.getKey();
			exclusionKey = exclusionTree.getKey();
			addExclusions();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// Any failure while reopening for append ends the process with exit status 1.
			System.exit( 1 );
		}
	}


	/**
	 * @see Db#close()
	 */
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


	/**
	 * @see Db#save()
	 */
	public void save()
	{
		try
		{
			tokenTree.save();
			urlidTree.save();
			exclusionTree.save();
			close();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	/**
	 * @see Db#initKeyElements()
	 */
	public void initKeyElements()
	{
		keyElements = new KeyElement[ 3 ];
		if ( collator == null )
		{
			keyElements[ 0 ] = new StringKeyElement();
		}
		else
		{
			keyElements[ 0 ] = new CollationKeyElement();
		}

		keyElements[ 1 ] = new StringKeyElement();
		keyElements[ 2 ] = new IntKeyElement();
		urlKeyElements = new KeyElement[ 2 ];
		urlKeyElements[ 0 ] = new IntKeyElement();
		urlKeyElements[ 1 ] = new IntKeyElement();
		exclusionKeyElements = new KeyElement[ 1 ];
		exclusionKeyElements[ 0 ] = new StringKeyElement();
	}


	/**
	 * @see Db#set()
	 */
	public void set()
	{
	}


	/**
	 * @see Db#set(char[], int, int)
	 */
	public void set( char[] tokenC, int tokenLen, int urlId )
	{
		try
		{
			if ( tokenLen <= 0 ) return;

			token = ( new String( tokenC, 0, tokenLen ) ).trim();

			// If the token is empty, get out !
			if ( token.length() == 0 ) return;

			// The exclusion check always uses the lowercase form, while the collator branch below
			// keys on the original case and leaves case handling to the collator.
			String s = token.toLowerCase();

			// If token is not excluded ...
			if ( !config.isExcluded( s ) )
			{
				if ( collator == null )
				{
					tokenKey.setElement( 0, token.toLowerCase() );
				}
				else
				{
					byte[] buf = collator.getCollationKey( token ).toByteArray();
					tokenKey.setElement( 0, buf, buf.length, true );
				}

				// An exact match loads the stored elements into tokenKey, which is how element 2
				// yields the existing id. For example, "Java" then "java" without a collator both
				// key as "java", so the second call reuses the first id.
				if ( tokenTree.findKey() != Key.FOUND_EXACT )
				{
					tokenId = ++counter;
					tokenKey.setElement( 1, token );
					tokenKey.setElement( 2, tokenId );
					tokenTree.addKey();
				}
				else
				{
					tokenId = tokenKey.getIntElement( 2 );
				}

				// A pair is added for every non-excluded token, including repeats, so one token id
				// can point at many url ids.
				urlidKey.setElement( 0, tokenId );
				urlidKey.setElement( 1, urlId );
				urlidTree.addKey();
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	// Add exclusion list from BookConfig to the Exclusion key
	private void addExclusions()
	{
		Vector list = config.getExclusionList();
		// A null list adds nothing, and a failure on any word silently stops the loop at that
		// word.
		if ( list == null ) return;

		try
		{
			for( int i = 0; i < list.size(); i++ )
			{
				exclusionKey.setElement( 0, (String)list.get( i ) );
				exclusionTree.addKey();
			}
		}
		catch( Exception ex )
		{
		}
	}


	/**
	 * @see Db#getPosition(String)
	 */
	public int getPosition( String key ) throws Exception
	{
		if ( collator == null )
		{
			tokenKey.setElement( 0, key.toLowerCase() );
		}
		else
		{
			byte[] buf = collator.getCollationKey( key ).toByteArray();
			tokenKey.setElement( 0, buf, buf.length, true );
		}

		// FOUND_LESS_THAN leaves the key on the preceding entry, so one is added to give the slot
		// the key would occupy. For example, with "apple" at 0 and "cherry" at 1, searching
		// "banana" lands on 0 and returns 1.
		int status = tokenTree.findKeyPosition();
		int pos = tokenKey.getPosition();

		// Correct position if entry was not found exactly but
		// we are on the previous entry
		return status == Key.FOUND_LESS_THAN ? pos + 1 : pos;
	}
}
