package com.borland.primetime.vfs;

import com.borland.primetime.util.RegularExpression;
import com.borland.primetime.util.Streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps the content of one Url in memory. It is also its own BufferUpdater: when pendingUpdater is
 * this, the content has not been read yet and is loaded from the filesystem on first use. Modified
 * buffers are tracked in a class-wide set.
 */
public final class Buffer implements BufferUpdater
{
	
    /**
     * The state bits combine: modified 1, read only 2, loading 4, so 3 means modified and read
     * only.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_READONLY_BIT = 2;
    private static final int STATE_MODIFIED_BIT = 1;
	
	/**
	 * The buffer is loading. 
	 * 
	 * @see #setLoading
	 * @see #isLoading
	 */
	public static final int STATE_LOADING = 4;
	
	/**
	 * The buffer contents are read only.
	 * No changes may be made.
	 * 
	 * @see #setReadOnly
	 * @see #isReadOnly
	 */
	public static final int STATE_READONLY = STATE_READONLY_BIT;
	
	/**
	 * The buffer has been modified and the changes not yet written back to the filesystem.
	 * <p>
	 * When the state bit changes, the buffer is added to or removed from
	 * the set of modified buffers.
	 * 
	 * @see #setModified
	 * @see #isModified
	 */
	public static final int STATE_MODIFIED = STATE_MODIFIED_BIT;
	
	/**
	 * The source last modified time of a buffer whose underlying file
	 * has no known last modified time, e.g. because it does not exist yet.
	 * 
	 * @see #getSourceLastModified
	 */
	public static final long MODIFIED_NEVER = Long.MIN_VALUE;
	
	/**
	 * Both times start at MODIFIED_NEVER. revert then reads the source time and defers loading, so
	 * nothing is read until the content is needed.
	 */
	public Buffer(Url url)
	{
		this.sourceLastModified = MODIFIED_NEVER;
		this.lastModified = MODIFIED_NEVER;
		this.url = url;
		revert();
	}
	
	boolean hasContent()
	{
		// Not loaded yet: reading one byte decides, instead of loading everything. A missing
		// filesystem or any IO error counts as empty.
		if (pendingUpdater == this)
		{
			Filesystem fsys = url.getFilesystem();
			if (fsys == null)
			{
				return false;
			}
			InputStream in = null;
			try
			{
				in = fsys.getInputStream(url);
				return in.read() != -1;
			}
			catch (IOException e)
			{
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
					}
				}
			}
			return false;
		}
		else
		{
			// A buffer with another pending updater is always modified, so the null content is
			// never reached here.
			return isModified() || content.length > 0;
		}
	}
	private int state;
	private long lastModified;
	private long sourceLastModified;
	private byte[] content = new byte[0];
	private BufferUpdater pendingUpdater;
	private Url url;
	private ArrayList listeners;
	
	public synchronized void fireBufferStateChanged(int oldState, int newState)
	{
		if (listeners != null)
		{
			// Iterates over a copy, so a listener may add or remove listeners during the
			// notification.
			Iterator iterator = ((ArrayList) listeners.clone()).iterator();
			while (iterator.hasNext())
			{
				BufferListener listener = (BufferListener) iterator.next();
				listener.bufferStateChanged(this, oldState, newState);
			}
		}
	}
	
	public synchronized void fireBufferSaving()
	{
		if (listeners != null)
		{
			Iterator iterator = ((ArrayList) listeners.clone()).iterator();
			while (iterator.hasNext())
			{
				BufferListener listener = (BufferListener) iterator.next();
				listener.bufferSaving(this);
			}
		}
	}
	
	public synchronized void fireBufferLoaded()
	{
		if (listeners != null)
		{
			Iterator iterator = ((ArrayList) listeners.clone()).iterator();
			while (iterator.hasNext())
			{
				BufferListener listener = (BufferListener) iterator.next();
				listener.bufferLoaded(this);
			}
		}
	}
	
	public synchronized void fireBufferChanged(BufferUpdater updater)
	{
		if (listeners != null)
		{
			Iterator iterator = ((ArrayList) listeners.clone()).iterator();
			while (iterator.hasNext())
			{
				BufferListener listener = (BufferListener) iterator.next();
				listener.bufferChanged(this, updater);
			}
		}
	}

	/**
	 * Unregisters an existing buffer listener.
	 * 
	 * @param listener the listener
	 */
	public synchronized void removeBufferListener(BufferListener listener)
	{
		if (listeners == null)
		{
			return;
		}
		
		listeners.remove(listener);

		// Dropping the empty list lets the fire methods skip all work on their null check.
		if (listeners.isEmpty())
		{
			listeners = null;
		}
	}

	/**
	 * Registers a new buffer listener.
	 * Notifications are sent synchronously.
	 * 
	 * @param listener the listener
	 */
	public synchronized void addBufferListener(BufferListener listener)
	{
		if (listeners == null)
		{
			listeners = new ArrayList(2);
		}
		listeners.add(listener);
	}
	
	private static final Set modifiedBuffers = new HashSet();
	/**
	 * 0 means parentIndex is stale, 1 built and empty, 2 built with entries. Adding or removing a
	 * modified buffer resets it to 0.
	 */
	private static int cacheState = 1;
	private static final HashMap parentIndex = new HashMap();
	
	/**
	 * Applies any pending update to the content of all modified buffers.
	 */
	public static void updateModifiedBuffers()
	{
		Buffer[] bufs = getModifiedBuffers();
		for (int i = 0; i < bufs.length; i++)
		{
			bufs[i].updateContent();
		}
	}

	/**
	 * Return the number of currently modified buffers.
	 * 
	 * @return the number of currently modified buffers.
	 * 
	 * @see #isModified
	 * @see #save
	 */
	public static synchronized int getModifiedBufferCount()
	{
		return modifiedBuffers.size();
	}

	public static final Buffer[] EMPTY_ARRAY = new Buffer[0];
	
	/**
	 * Return the set of currently modified buffers.
	 */
	public static synchronized Buffer[] getModifiedBuffers()
	{
		return (Buffer[]) modifiedBuffers.toArray(EMPTY_ARRAY);
	}
		
	void setUrl(Url url)
	{
		this.url = url;
	}
	
	private static synchronized void removeModified(Buffer buf)
	{
		modifiedBuffers.remove(buf);
		cacheState = 0;
	}
	
	private static synchronized void addModified(Buffer buf)
	{
		modifiedBuffers.add(buf);
		cacheState = 0;
	}
	
	/**
	 * Rebuilds the index from parent urls to the urls of modified buffers
	 * without a source last modified time, up to the first existing parent.
	 */
	private static void rebuildParentIndex()
	{
		parentIndex.clear();
		Iterator it = modifiedBuffers.iterator();
		while (it.hasNext())
		{
			Buffer buf = (Buffer) it.next();
			// Only buffers whose file had no known time, such as one not yet on disk, are indexed.
			// Example: a new /a/b/c.txt where only /a exists maps /a/b to [c.txt] and /a to
			// [/a/b], then stops at /a.
			if (buf.sourceLastModified == MODIFIED_NEVER)
			{
				Url child = buf.getUrl();
				for (;;)
				{
					Url parent = child.getParent();
					if (parent == null)
					{
						break;
					}
					ArrayList children = (ArrayList) parentIndex.get(parent);
					if (children == null)
					{
						children = new ArrayList();
						parentIndex.put(parent, children);
					}
					// A directory shared by several new files is listed only once under its
					// parent.
					if (!children.contains(child))
					{
						children.add(child);
					}
					if (com.borland.primetime.vfs.VFS.exists(parent))
					{
						break;
					}
					child = parent;
				}
			}
		}
		cacheState = parentIndex.size() == 0 ? 1 : 2;
	}
		
	static synchronized Url[] listChildren(Url parent, RegularExpression[] filters, int depth)
	{
		if (cacheState == 0)
		{
			rebuildParentIndex();
		}
		// null means there are no extra children, as distinct from an empty array.
		if (cacheState == 1)
		{
			return null;
		}
		
		ArrayList children = (ArrayList) parentIndex.get(parent);
		if (children == null)
		{
			return null;
		}
		
		ArrayList result = null;
		Iterator it = children.iterator();
		while (it.hasNext())
		{
			Url child = (Url) it.next();
			// 3 keeps every child, 1 only children with children of their own,
			// any other value only children without
			if (depth != 3)
			{
				// A child counts as a directory when it is itself a key of the index.
				boolean isDir = parentIndex.containsKey(child);
				if (depth == 1 ? !isDir : isDir)
				{
					continue;
				}
			}
			// A null or empty filter array keeps every name; otherwise the name must exactly match
			// at least one filter.
			if (filters != null && filters.length > 0)
			{
				boolean matches = false;
				String name = child.getName();
				for (int i = 0; i < filters.length; i++)
				{
					if (filters[i].exactMatch(name))
					{
						matches = true;
						break;
					}
					
				}
				if (!matches)
				{
					continue;
				}
			}
			if (result == null)
			{
				result = new ArrayList();
			}
			result.add(child);
		}
		
		return result == null
			? null
			: (Url[]) result.toArray(new Url[result.size()]);
	}
	
	static synchronized boolean hasModifiedChildren(Url parent)
	{
		if (cacheState == 0)
		{
			rebuildParentIndex();
		}
		return cacheState != 1 && parentIndex.containsKey(parent);
	}
	
	private synchronized void setLoading(boolean yes)
	{
		setState(yes ? state |  STATE_LOADING : state & ~STATE_LOADING);
	}

	/**
	 * Tells if the buffer is currently loading the content from the filesystem.
	 * 
	 * @return true if and only if the buffer is currently loading the content from the filesystem
	 */
	public boolean isLoading()
	{
		return (state & STATE_LOADING) != 0;
	}
	
	/**
	 * <p>Mark the buffer as modified or clean.</p>
	 * 
	 * <p>If the buffer is modified and {@link #check} detects a changed
	 * last modified time of the underlying resource
	 * (see {@link #getSourceLastModified}), {@link VFS#fireBufferConflict}
	 * is called.</p>
	 *
	 *  @param yes if true buffer is marked as modified.
	 */
	public synchronized void setModified(boolean yes)
	{
		// Marking modified stamps the current time. Clearing copies the source time, so a clean
		// buffer reports the file's time.
		lastModified = yes ? System.currentTimeMillis() : sourceLastModified;
		setState(yes ? state |  STATE_MODIFIED : state & ~STATE_MODIFIED);
	}

	/**
	 * Tests whether this buffer is modified.
	 * See {@link #setModified} for details.
	 * 
	 * @return true if the buffer is modified otherwise false
	 */
	public boolean isModified()
	{
		return (state & STATE_MODIFIED) != 0;
	}
	
	private synchronized void setReadOnly(boolean yes)
	{
		setState(yes ? state |  STATE_READONLY : state & ~STATE_READONLY);
	}

	/**
	 * Tests if this buffer has been marked as read only.
	 * 
	 * @return true if the buffer is read only otherwise false
	 */
	public boolean isReadOnly()
	{
		return (state & STATE_READONLY) != 0;
	}
	
	private void setState(int newState)
	{
		// Order: bufferLoaded first, then the modified set, then the general state event. When the
		// modified bit clears, pending content is applied before the buffer leaves the set.
		if (state != newState)
		{
			int oldState = state;
			state = newState;
			if ((oldState & STATE_LOADING) != 0 && (newState & STATE_LOADING) == 0)
			{
				fireBufferLoaded();
			}
			if ((oldState & STATE_MODIFIED) != (newState & STATE_MODIFIED))
			{
				if ((newState & STATE_MODIFIED) != 0)
				{
					addModified(this);
				}
				else
				{
					updateContent();
					removeModified(this);
				}
			}
			fireBufferStateChanged(oldState, newState);
		}
	}
	
	/**
	 * Sets the last modified time of the underlying file.
	 */
	private void setSourceLastModified(long time)
	{
		sourceLastModified = time;
	}
	
	/**
	 * <p>Gets the time the underlying filesystem had when the buffer was last read,
	 * saved or examined by {@link #check}.</p>
	 * 
	 * @return the last modified time of the underlying file when the buffer was
	 * either saved, loaded or examined by {@link #check}.
	 * 
	 * @see #setModified
	 */
	public long getSourceLastModified()
	{
		return sourceLastModified;
	}

	/**
	 * <p>Gets the time the buffer was marked as modified or cleaned.</p>
	 * 
	 * @return the last system time the buffer was either saved, loaded or
	 * edited.
	 */
	public long getLastModified()
	{
		return lastModified;
	}
	
	/**
	 * <p>Processes any pending {@link BufferUpdater} to update this
	 * instances internal in memory result of {@link #getContent()}.</p>
	 * 
	 * <p>It is also called when the buffer is marked as not modified anymore.</p>
	 * 
	 * @see #setModified
	 */
	public synchronized void updateContent()
	{
		if (pendingUpdater != null)
		{
			// The updater is used once and dropped after it has supplied the content.
			content = pendingUpdater.getBufferContent(this);
			pendingUpdater = null;
		}
	}
	
	/**
	 * Sets the content of this buffer and set it to modified using a custom
	 * {@link BufferUpdater}, which provides the content when it is needed.
	 * Calls {@link BufferListener#bufferChanged} for this buffer.
	 * 
	 * @param updater the storage 
	 * @throws ReadOnlyException if the buffer is read only and an update is requested.
	 * 
	 * @see #setModified
	 * @see #isModified
	 */
	public synchronized void setContent(BufferUpdater updater) throws ReadOnlyException
	{
		if (isReadOnly())
		{
			throw new ReadOnlyException();
		}
		pendingUpdater = updater;
		// content stays null until updateContent runs, so readers must use getContent.
		content = null;
		setModified(true);
		fireBufferChanged(updater);
	}
	
	/**
	 * Reads the current content for this buffer from the filesystem
	 * of its {@link Url}.
	 */
	public byte[] getBufferContent(Buffer buffer)
	{
		byte[] data = null;
		InputStream is = null;
		setLoading(true);
		Filesystem fsys = url.getFilesystem();
		if (fsys == null)
		{
			setLoading(false);
			return EMPTY_CONTENT;
		}
		try
		{
			is = fsys.getInputStream(url);
			data = Streams.read(is);
			setSourceLastModified(fsys.getLastModified(url));
			setReadOnly(fsys.isReadOnly(url));
		}
		catch (FileNotFoundException e)
		{
			// For a missing file the content is empty and the source time is MODIFIED_NEVER. Once
			// modified, such a buffer appears in the parent index. Other IO errors keep the
			// previous time and also give empty content, which is read-only so that it is not
			// saved over the file it could not read.
			setSourceLastModified(MODIFIED_NEVER);
		}
		catch (IOException e)
		{
			setReadOnly(true);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		setLoading(false);
		return data == null ? EMPTY_CONTENT : data;
	}
	
	private static final byte[] EMPTY_CONTENT = new byte[0];
	
	/**
	 * Gets the current size of the content in bytes.
	 * 
	 * @return the size
	 * 
	 * @see #setContent(byte[])
	 * @see #getContent()
	 */
	public int getSize()
	{
		return getContent().length;
	}	
	
	/**
	 * Returns an {@link OutputStream} for replacing the buffer content.
	 * 
	 * @return  a new ByteArrayOutputStream whose data becomes the content of
	 * 				this buffer when the stream is closed.
	 * 
	 * @see #getInputStream()
	 */
	public OutputStream getOutputStream() throws ReadOnlyException
	{
		if (isReadOnly())
		{
			throw new ReadOnlyException();
		}
		OutputStream os = new ByteArrayOutputStream()
		{
			private boolean closed = false;

			public void close() throws IOException
			{
				// A second close does nothing, so the content is set only once. A read-only
				// failure becomes an IOException, because close may only throw that.
				if (!closed)
				{
					closed = true;
					super.close();
					try
					{
						setContent(toByteArray());
					}
					catch (ReadOnlyException e)
					{
						e.printStackTrace(System.err);
						throw new IOException();
					}
				}
			}
		};
		return os;
	}	
	
	/**
	 * Returns an {@link InputStream} with the content of this Buffer.
	 * Any pending update is applied first.
	 * 
	 * @return An InputStream on this buffer's content.
	 * 
	 * @see #setContent
	 * @see #getOutputStream()
	 */
	public InputStream getInputStream()
	{
		return getInputStream(false);
	}
	
	/**
	 * Returns an {@link InputStream} with the content of this buffer
	 * and optionally calls {@link #check()} first.
	 * <p>
	 * If the parameter is false, the behavior is exactly that of getInputStream().</p>
	 *  
	 * @param check check if modified time has changed before using this buffers data
	 * @return An InputStream on this buffer's content.
	 * 
	 * @see #setContent
	 * @see #getOutputStream()
	 */
	public InputStream getInputStream(boolean check)
	{
		if (check)
		{
			check();
		}
		return new ByteArrayInputStream(getContent());
	}
	
	/**
	 * Replaces the current content of the buffer, drops any pending
	 * {@link BufferUpdater} and marks the buffer as modified.
	 * Calls {@link BufferListener#bufferChanged} for this buffer. 
	 * 
	 * @param content the new content
	 * 
	 * @throws ReadOnlyException if the buffer data is read only and an update was requested.
	 * 
	 * @see #setContent
	 * @see #getSize()
	 */
	public synchronized void setContent(byte[] content) throws ReadOnlyException
	{
		if (isReadOnly())
		{
			throw new ReadOnlyException();
		}
		this.content = content;
		this.pendingUpdater = null;
		setModified(true);
		fireBufferChanged(null);
	}
	
	/**
	 * Gets the content of the buffer, applying any pending
	 * {@link BufferUpdater} first.
	 * 
	 * @return the content
	 * @see #setContent
	 */
	public byte[] getContent()
	{
		if (pendingUpdater != null)
		{
			updateContent();
		}
		return content;
	}
	
	/**
	 * Check if the underlying file for this buffer has changed
	 * since the last time the buffer was loaded, saved or checked,
	 * by comparing its last modified time.
	 * An unmodified buffer is reverted, a modified one reports a conflict.
	 * 
	 * @see #getSourceLastModified
	 */
	public synchronized void check()
	{
		Filesystem fsys = url.getFilesystem();
		if (fsys == null)
		{
			return;
		}
		// The read-only flag is refreshed on every check, even when the time is unchanged.
		setReadOnly(fsys.isReadOnly(url));
		
		long last = fsys.getLastModified(url);
		// Any difference, earlier or later, counts as a change on disk.
		if (last != getSourceLastModified())
		{
			setSourceLastModified(last);
			if (!isModified())
			{
				revert();
			}
			else
			{
				VFS.fireBufferConflict(this);
			}
		}
	}

	/**
	 * <p>Save the contents of this buffer to the underlying filesystem.</p>
	 * 
	 * <p>The modified flag of the buffer is cleared automatically.</p>
	 *
	 * @throws IOException if the buffer could not be saved.
	 *
	 *  @see #isModified
	 *  @see Filesystem#getOutputStream(Url)
	 */
	public synchronized void save() throws IOException
	{
		save(false);
	}

	/**
	 * <p>Save the contents of this buffer to the underlying filesystem,
	 * optionally appending to the existing data.</p>
	 * 
	 * <p>The modified flag of the buffer is cleared automatically.</p>
	 * 
	 * <p>Calls {@link BufferListener#bufferSaving} for this buffer.</p>
	 * 
	 * @param append	try to append the data.
	 * 
	 * @see #isModified
	 * @see Filesystem#getOutputStream(Url, boolean)
	 */
	public synchronized void save(boolean append) throws IOException
	{
		if (isReadOnly())
		{
			throw new ReadOnlyException();
		}
		// Listeners are told before the content is taken, so changes they make here are saved.
		fireBufferSaving();

		byte[] content = getContent();

		OutputStream os = null;
		Filesystem fsys = url.getFilesystem();
		if (fsys == null)
		{
			throw new IOException(Res.noFileSystemMessage + url);
		}
		try
		{
			if (append)
			{
				os = fsys.getOutputStream(url, true);
			}
			else
			{
				os = fsys.getOutputStream(url);
			}
			// close is inside the try, so a failure while closing fails the save. Nulling os keeps
			// the finally block from closing twice. The source time is read after the close so it
			// reflects the written file.
			os.write(content);
			os.close();
			os = null;
			setSourceLastModified(fsys.getLastModified(url));
			setModified(false);
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * <p>Discards any existing modification; the content is read again from
	 * the filesystem when it is next needed.</p>
	 * 
	 * <p>The modified flag of the buffer is cleared automatically.</p>
	 * 
	 * <p>Calls {@link BufferListener#bufferChanged} for this buffer.</p>
	 *  
	 *  @see #isModified
	 */
	public synchronized void revert()
	{
		Filesystem fsys = url.getFilesystem();
		// The source time is set first so that setModified(false) copies it into lastModified.
		setSourceLastModified(fsys == null ? MODIFIED_NEVER : fsys.getLastModified(url));
		setModified(false);
		setReadOnly(fsys != null && fsys.isReadOnly(url));
		// Nothing is read here; the next getContent loads the file again.
		pendingUpdater = this;
		fireBufferChanged(pendingUpdater);
	}

	/**
	 * Gets the location of the underlying content.
	 * 
	 * @return the location of the buffer
	 * 
	 * @see Url
	 */
	public Url getUrl()
	{
		return url;
	}

}
