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
import java.util.Vector;

/**
 * This class provides acess to the Index Database file.
 * @see Db
 */
public class DbIndex implements Db
{

	private BookConfig config = BookConfig.getMainConfig();

	// An Index is divided into a main entry and a subentry. The
	// main entry is the same as the Index entry in the book. The
	// subentry is a combination of the subentry in the index PLUS
	// any "see also" information. The sub entry must be padded so
	// that it sorts as a subentry of the primary entry.
	public static final String SUBINDEX_PAD = "  ";
	private Storage storage;
	private KeyElement[] keyElements;
	public BTree indexTree;
	private Key indexKey;

	// Each topic entry contains the fields: index entry id, topic title,
	// topic id, topic url
	private KeyElement[] topicKeyElements;
	public BTree topicTree;
	private Key topicKey;

	// The following fields are index entry values that get
	// valorized by the callback methods.
	private String entry, subEntry;
	private String seeAlso;
	private String topicTitle;
	private String topicUrl;
	private char firstChar;

	private String fileName;
	private int entryId;
	public int counter;

	// Index entries already processed
	private Vector entries;

	public Collator collator;

	private static final byte[] SEPARATOR = { 0x01, 0x01 };

	public static final String SEEASLO_PAD = "    ";
	public static final String SUBSEEALSO_PAD = " ";


	/**
	 * Constructor for DbIndex.
	 */
	public DbIndex( Collator collator )
	{
		this.collator = collator;
	}


	/**
	 * @see Db#create(String, String)
	 */
	public void create( String path, String prjname )
	{
		try
		{
			fileName = new File( path, prjname + "_index.dat" ).getAbsolutePath();
			storage = new Storage( fileName, 4, true, true );
			initKeyElements();
			indexTree = new BTree( storage, "Index", keyElements, true );
			topicTree = new BTree( storage, "Topic", topicKeyElements, true );
			indexKey = indexTree.getKey();
			topicKey = topicTree.getKey();

			// Init the vector that will hold the entries processed
			entries = new Vector();

			// Init the entry Id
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
		fileName = new File( path, prjname + "_index.dat" ).getAbsolutePath();
		try
		{
			File file = new File( fileName );
			if ( !file.exists() ) throw new FileNotFoundException( file.toString() );

			storage = new Storage( fileName, 4, false, false );
			initKeyElements();
			indexTree = new BTree( storage, "Index", keyElements, false );
			topicTree = new BTree( storage, "Topic", topicKeyElements, false );
			indexKey = indexTree.getKey();
			topicKey = topicTree.getKey();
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
		fileName = new File( path, prjname + "_index.dat" ).getAbsolutePath();
		try
		{
			File file = new File( fileName );
			if ( !file.exists() )
			{
				create( path, prjname );
				return;
			}

			storage = new Storage( fileName, 4, false, true );
			initKeyElements();
			indexTree = new BTree( storage, "Index", keyElements, false );
			topicTree = new BTree( storage, "Topic", topicKeyElements, false );

			// Init the entry id, so that the update starts from this number
			counter = indexTree.getCount();
			ConsoleOut.println( "Info: Original Index count = " + counter );

			indexKey = indexTree.getKey();
			topicKey = topicTree.getKey();

			// Init the vector containing the current entries
			entries = new Vector();

			// Clear the key so the search starts from the first index entry
			indexKey.clearKey();

			// Fill up entries with current index entries:
			// skip the sub (and see also) entries, because these are automatically
			// added so that they sort under the primary entry.
			int status = indexTree.findKey();
			if ( status != Key.FOUND_NOTHING )
			{
				while( true )
				{
					String name = indexKey.getStringElement( 1 );
					if ( !name.startsWith( SUBINDEX_PAD ) ) entries.add( name );

					status = indexTree.nextKey();
					if ( status == Key.FOUND_NOTHING ) break;
				}
			}
		}
		catch( FileNotFoundException fnfe )
		{
			System.exit( 1 );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	/**
	 * @see Db#close()
	 */
	public void close()
	{
		try
		{
			if ( storage != null )
			{
				storage.close();
			}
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
			indexTree.save();
			topicTree.save();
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
		keyElements = new KeyElement[ 4 ];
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
		keyElements[ 3 ] = new IntKeyElement();
		topicKeyElements = new KeyElement[ 4 ];
		topicKeyElements[ 0 ] = new IntKeyElement();
		topicKeyElements[ 1 ] = new StringKeyElement();
		topicKeyElements[ 2 ] = new IntKeyElement();
		topicKeyElements[ 3 ] = new StringKeyElement();
	}


	/**
	 * @see Db#set()
	 */
	public void set()
	{
	}


	/**
	 * @see Db#set(char[], int, int, char[], int, char[], int, int)
	 */
	public void set( char[] entryC, int entryLen, int clPos, char[] titleC, int titleLen, char[] urlC,
		int urlLen, int topicId )
	{
		set( entryC, entryLen, clPos, titleC, titleLen, urlC, urlLen, topicId, -1 );
	}


	/**
	 * Extension of the set method for treating "see also" entries.
	 * saPos is the position of the "see also" separator in the entry, or -1 if there is none.
	 * @see Db#set(char[], int, int, char[], int, char[], int, int)
	 */
	public void set( char[] entryC, int entryLen, int clPos, char[] titleC, int titleLen, char[] urlC,
		int urlLen, int topicId, int saPos )
	{
		try
		{
			// If entry length or topic title length is invalid, get out
			if ( entryLen <= 0 || titleLen <= 0 ) return;

			entry = new String( entryC, 0, entryLen );
			if ( saPos < clPos )
			{
				splitSubEntry( clPos );
				splitSeeAlso( saPos );
			}
			else
			{
				splitSeeAlso( saPos );
				splitSubEntry( clPos );
			}

			// Eliminate trailing spaces
			entry = entry.trim();

			// Get out if index entry is empty
			if ( entry.length() == 0 ) return;

			// Get out if index entry contains only "--"
			if ( "--".equals( entry ) ) return;

			// Get out if index entry is too long
			if ( entry.length() > 200 ) return;

			topicTitle = new String( titleC, 0, titleLen ).trim();
			topicUrl = new String( urlC, 0, urlLen ).trim();

			// Determine if the entry is already in the vector
			boolean newEntry = !entries.contains( entry );

			// Remember the new entry
			if ( newEntry ) entries.addElement( entry );

			// Main entry must be added before the subentry
			if ( newEntry && subEntry != null )
			{
				String oldSubEntry = subEntry;

				// Force subEntry to null so that prepareKey works properly
				subEntry = null;
				prepareKey();
				entryId = ++counter;
				indexKey.setElement( 1, entry );
				indexKey.setElement( 2, entryId );
				indexKey.setElement( 3, firstChar );
				indexTree.addKey();

				// Restore the value of the subentry
				subEntry = oldSubEntry;
			}

			// If subEntry contains something, then the key is also valorised by it
			entry = prepareKey();

			// Check if the key builts thus far already exists.
			// 1) if the key doesn't exists, then add enter the info in the Index btree.
			// 2) in any case get the entry id
			if ( indexTree.findKey() != Key.FOUND_EXACT )
			{
				entryId = ++counter;
				indexKey.setElement( 1, subEntry == null ? entry : SUBINDEX_PAD + subEntry );
				indexKey.setElement( 2, entryId );
				indexKey.setElement( 3, firstChar );
				indexTree.addKey();
			}
			else
			{
				entryId = indexKey.getIntElement( 2 );
			}

			// Additional index entry if "see also" field is present
			if ( seeAlso != null )
			{
				if ( subEntry == null ) subEntry = SUBSEEALSO_PAD + seeAlso;
				else subEntry += SUBSEEALSO_PAD + seeAlso;
				prepareKey();
				indexKey.setElement( 1, SEEASLO_PAD + "see also " + seeAlso );
				indexKey.setElement( 2, entryId );
				indexKey.setElement( 3, 0 );
				indexTree.addKey();
			}

			// In any case, add a row in topic table
			topicKey.setElement( 0, entryId );
			topicKey.setElement( 1, topicTitle );
			topicKey.setElement( 2, topicId );
			topicKey.setElement( 3, topicUrl );
			topicTree.addKey();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	// Split subentry (if any), isolating it from the main entry
	private void splitSubEntry( int clPos )
	{
		if ( clPos != -1 )
		{
			subEntry = entry.substring( clPos + 1 ).trim();
			if ( subEntry.length() == 0 ) subEntry = null;
			entry = entry.substring( 0, clPos );
		}
		else
		{
			subEntry = null;
		}
	}


	// Split "see also", isolating it from main and sub entries
	private void splitSeeAlso( int saPos )
	{
		if ( saPos != -1 )
		{
			seeAlso = entry.substring( saPos + 1 ).trim();
			if ( seeAlso.length() == 0 ) seeAlso = null;
			entry = entry.substring( 0, saPos );
		}
		else
		{
			seeAlso = null;
		}
	}


	/**
	 * It takes care to prepend the special character to numbers,
	 * and to calculate the sort key for the intersection between the main
	 * and sub entries.
	 * If a collator has been used, make a collation key from the main entry.
	 * In case also a subEntry is present, form these a new collation value,
	 * with the main and sub entries separated by a 0x1 0x1 byte serie.
	 */
	private String prepareKey() throws Exception
	{
		String subEntry2 = null;

		if ( collator == null )
		{
			// There's no collator ...
			String entry2 = subEntry == null ? entry : entry + '\b' + subEntry;
			firstChar = entry2.toUpperCase().charAt( 0 );

			// special character to be used if the first letter is a digit ...
			if ( Character.isDigit( firstChar ) )
			{
				entry2 = '\u0001' + entry2;
			}

			indexKey.setElement( 0, entry2.toLowerCase() );
		}
		else
		{
			int ix = entry.indexOf( '`' );
			String entry2;
			if ( ix == -1 )
			{
				entry2 = entry;
			}
			else
			{
				entry2 = entry.substring( ix + 1 );
				entry = entry.substring( 0, ix );

				// nothing after the ` : sort by the entry itself
				if ( entry2 == null || entry2.length() == 0 )
				{
					entry2 = entry;
				}
			}

			if ( subEntry != null )
			{
				ix = subEntry.indexOf( '`' );
				if ( ix == -1 )
				{
					subEntry2 = subEntry;
				}
				else
				{
					subEntry2 = subEntry.substring( ix + 1 );
					subEntry = subEntry.substring( 0, ix );
				}
			}

			firstChar = entry2.toUpperCase().charAt( 0 );
			byte[] buf = collator.getCollationKey( entry2 ).toByteArray();
			if ( subEntry2 != null )
			{
				byte[] subBuf = collator.getCollationKey( subEntry2 ).toByteArray();
				byte[] buf2 = new byte[ buf.length + subBuf.length + SEPARATOR.length ];
				System.arraycopy( buf, 0, buf2, 0, buf.length );
				System.arraycopy( SEPARATOR, 0, buf2, buf.length, SEPARATOR.length );
				System.arraycopy( subBuf, 0, buf2, buf.length + SEPARATOR.length, subBuf.length );
				buf = buf2;
			}

			indexKey.setElement( 0, buf, buf.length, true );
		}

		firstChar = config.getSortCharFor( firstChar );
		return entry;
	}


	/**
	 * @see Db#getPosition(String)
	 */
	public int getPosition( String key ) throws Exception
	{
		if ( collator == null )
		{
			indexKey.setElement( 0, key.toLowerCase() );
		}
		else
		{
			byte[] buf = collator.getCollationKey( key ).toByteArray();
			indexKey.setElement( 0, buf, buf.length, true );
		}

		int status = indexTree.findKeyPosition();
		int pos = indexKey.getPosition();

		// Correct position if entry was not found exactly but
		// we are on the previous entry
		return status == Key.FOUND_LESS_THAN ? pos + 1 : pos;
	}
}
