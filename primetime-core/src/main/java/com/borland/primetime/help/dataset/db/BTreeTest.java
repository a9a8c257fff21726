package com.borland.primetime.help.dataset.db;

/**
 * Test class for checking out the BTree.
 *
 */
class BTreeTest
{
	Storage storage;
	KeyTree tree;
	Key testKey;
	KeyElement keyElements[];


	/**
	 * Constructor for BTreeTest.
	 */
	BTreeTest()
	{
		// The key elements must exist before openTree, which passes them to every KeyTree it
		// builds.
		createKeyElements();
	}


	/**
	 * Run all the tests.
	 *
	 * @param numKeys how many keys to insert
	 * @param deep whether to do a detailed test
	 *
	 * @exception Exception on error
	 */
	void runTests( int numKeys, boolean deep ) throws Exception
	{
		try
		{
		// Create a brand new Btree
		openTree( true );

		// Test some simple cases first
		addAndFindString( "jkl\u0081sdf\u0100unk" );
		addAndFindString( "j\u00FFunk" );
		addAndFindString( "abc" + (char)0xFFFF + (char)0xFF39 + (char)0xFF38 );
		addAndFindString( (char)0xFFF0 + "\u1234unk" );

		// Now add the int keys
		for( int i = 0; i < numKeys; i++ )
		{
			addIntKey( testKey, i );
		}

		for( int i = 0; i < numKeys; i++ )
		{
			tree.findPosition( i );
		}

		// Look up the position of each key
		int lastKey = -1;
		for( int i = 0; i < numKeys; i++ )
		{
			setIntKey( testKey, i );
			tree.findKeyPosition();

			testKey.getStringElement( 0 );

			int position = testKey.position;

			tree.findPosition( testKey.position );

		}

		for( int i = 0; i < numKeys; i++ )
		{
		}

		for( int i = 0; i < numKeys; i++ )
		{
			tree.findPosition( i );
		}

		// Verify that tree is the same even if storage is closed
		openTree( false );
		verifyRange( testKey, 0, numKeys );
		openTree( false );

		for( int i = 0; i < numKeys; i++ )
		{
			if ( deep )
			{
				// Keys below i are already deleted, so only i to numKeys - 1 should still be
				// found.
				verifyRange( testKey, i, numKeys );
			}

			deleteIntKey( testKey, i );
		}

		// Add them back in
		for( int i = 0; i < numKeys; i++ )
		{
			addIntKey( testKey, i );
		}

		openTree( false );
		verifyRange( testKey, 0, numKeys );
		// Delete from the front
		for( int i = 0; i < numKeys; i++ )
		{
			deleteIntKey( testKey, i );

			if ( deep )
			{
				// Keys below i were put back on earlier passes, so every key except i should be
				// present.
				verifyRange( testKey, 0, i );
				verifyRange( testKey, i + 1, numKeys );
			}

			// A key that is no longer found is added back, so all keys 0 to numKeys - 1 exist
			// again by the final check.
			if ( findIntKey( testKey, i ) != Key.FOUND_EXACT )
			{
				// Then add the last one we deleted
				addIntKey( testKey, i );
				if ( deep )
				{
					verifyRange( testKey, 0, numKeys );
				}
			}
		}
		verifyRange( testKey, 0, numKeys );

		// Verify that tree is the same even if storage is closed
		openTree( false );
		verifyRange( testKey, 0, numKeys );
		for( int i = 0; i < numKeys; i++ )
		{
			if ( deep )
			{
				verifyRange( testKey, i, numKeys );
			}

			deleteIntKey( testKey, i );
		}

		// Add them back in in same order
		openTree( false );
		for( int i = 0; i < numKeys; i++ )
		{
			addIntKey( testKey, i );
		}

		verifyRange( testKey, 0, numKeys );

		// Delete backwards
		openTree( false );
		// The keys are removed in reverse order, leaving the tree empty.
		for( int i = numKeys - 1; i > -1; i-- )
		{
			deleteIntKey( testKey, i );
		}
		openTree( false );
		}
		finally
		{
			if ( storage != null )
			{
				storage.close();
				storage = null;
			}
		}
	}


	/**
	 * Create the key elements: a string, an int and a long element.
	 *
	 */
	void createKeyElements()
	{
		keyElements = new KeyElement[ 3 ];
		keyElements[ 0 ] = new StringKeyElement();
		keyElements[ 1 ] = new IntKeyElement();
		keyElements[ 2 ] = new LongKeyElement();
	}


	/**
	 * Open or create a Storage and KeyTree.
	 *
	 * @exception Exception on error
	 */
	void openTree( boolean create ) throws Exception
	{
		// Open up a new storage and tree
		if ( storage != null )
		{
			storage.close();
			storage = null;
		}

		// The previous storage is closed first, and calls with create false reopen this same file,
		// so the checks that follow read back what was written earlier.
		storage = new Storage( "foo", 1, create, true );
		tree = new KeyTree( storage, "fooTree", keyElements, create );
		// testKey is fetched again from each new tree, so no key from a closed tree is reused.
		testKey = tree.getKey();
	}


	// Derive the int element value from the key number
	private int mixInt( int val )
	{
		// % binds tighter than <<, so the shift is 0 to 3. For example, 5 gives 5 + (255 << 1) =
		// 515.
		return val + ( 0xff << val % 4 );
	}


	// Derive the long element value from the key number
	private long mixLong( long val )
	{
		// The shift is 0 to 7. For example, 9 gives 9 + (255 << 1) = 519.
		return val + ( 0xffL << (int)( val % 8 ) );
	}


	private void setIntKey( Key key, int num ) throws Exception
	{
		key.setElement( 0, num + "onelongkeyandmanymoremsdfasdfasdfasdfasdfasfdsadfoasfdasdfasdfsadfasdfasdasdfasdfasdfasdfasdfasff" );
		key.setElement( 1, mixInt( num ) );
		key.setElement( 2, mixLong( num ) );
	}


	private void setStringKey( Key key, String string ) throws Exception
	{
		key.setElement( 0, string );
		// The int and long elements are fixed at zero, so string keys differ only in element 0.
		key.setElement( 1, 0 );
		key.setElement( 2, 0L );
	}


	private void addIntKey( Key key, int num ) throws Exception
	{
		setIntKey( key, num );
		tree.addKey();
	}


	private void deleteIntKey( Key key, int num ) throws Exception
	{
		setIntKey( key, num );
		tree.deleteKey();
	}


	private int findIntKey( Key key, int num ) throws Exception
	{
		setIntKey( key, num );
		return tree.findKey();
	}


	private int findIntKeyShowPath( Key key, int num ) throws Exception
	{
		setIntKey( key, num );
		return tree.findKeyShowPath();
	}


	// Look up each key in the range, from the top down
	private void verifyRange( Key key, int min, int max ) throws Exception
	{
		new StringBuffer();
		// max is exclusive, and min == max checks nothing.
		for( int i = max - 1; i >= min; i-- )
		{
			findIntKey( key, i );

			if ( findIntKey( key, i ) != Key.FOUND_EXACT )
			{
				throw new Exception( "Key " + i + " not found" );
			}

			if ( key.getIntElement( 1 ) != mixInt( i ) )
			{
				throw new Exception( "Key " + i + " has wrong int element" );
			}

			if ( key.getLongElement( 2 ) != mixLong( i ) )
			{
				throw new Exception( "Key " + i + " has wrong long element" );
			}
		}
	}


	private void addAndFindString( String string ) throws Exception
	{
		setStringKey( testKey, string );
		tree.addKey();
		tree.findKey();
	}
}
