package com.borland.primetime.help.dataset.db;

import com.borland.primetime.help.common.ConsoleOut;

class HexDump
{

	// A buffer to hold the characters that correspond to the hex values.
	private static byte[] buffer = new byte[16];

	// The current length of the buffer.
	private static int bufferLength = 0;


	/**
	 * Dump a range of bytes in groups of 16 bytes.
	 * @param name The name of the structure being dumped.
	 * @param b An array of bytes.
	 * @param off The offset in the array to start dumping.
	 * @param len The length of the bytes to dump.
	 */
	static void dump( String name, byte b[], int off, int len )
	{
		int n = len + off;
		ConsoleOut.println( name + ":  Dumping off " + off + " len " + n );
		// The buffer is static and shared by every dump, so it is reset here.
		bufferLength = 0;
		for( int i = off; i < n; i++ )
		{
			// Each new 16-byte row first prints the characters of the previous row. At i == off
			// the buffer is empty, so only a blank line is printed.
			if ( ( i - off ) % 16 == 0 )
			{
				printBuffer();
			}

			buffer[bufferLength++] = b[i];

			// Be careful not to do negative conversions since hex conversions are
			// almost always unsigned hex.
			int x = ( (int)b[i] ) & 0xff;
			// This pads to two digits, e.g. 10 prints as "0a".
			if ( x < 16 )
			{
				ConsoleOut.print( "0" + Integer.toString( x, 16 ) + " " );
			}
			else
			{
				ConsoleOut.print( Integer.toString( x, 16 ) + " " );
			}
		}
		// This prints the characters of the last, possibly partial, row.
		printBuffer();
		ConsoleOut.println( "------------" );
	}


	private static void printBuffer()
	{
		// Print out the characters corresonding to the buffer.
		ConsoleOut.print( "  " );
		for( int i = 0; i < bufferLength; i++ )
		{
			int x = ( (int)buffer[i] ) & 0xff;
			// Only ASCII 33 to 126 print as themselves, while space and all other bytes print as
			// '.'.
			if ( x < 127 && x > 32 )
			{
				ConsoleOut.print( String.valueOf( (char)x ) );
			}
			else
			{
				ConsoleOut.print( "." );
			}
		}
		bufferLength = 0;

		// Get ready for the next segment of 16 bytes.
		ConsoleOut.println( "" );
	}
}
