/*
 * Shows file URLs in a JList with a check box on each row, keeping a boolean array whose indexes
 * match the list model. Rows toggle on a click that presses and releases on the same row, or on
 * space over the selected row. URLs with an exclude reason are drawn gray, italic and disabled
 * with the reason as tooltip, are unchecked, and ignore toggles. The getSelected methods return
 * the checked entries, not the list selection. setFileList installs the DefaultListModel that the
 * add, remove and move methods cast to, so it must run before them.
 */
package com.borland.primetime.ui;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
  * List of file URLs, each shown with a check box.
  */
public class FileCheckList extends JList
{ private Map excludeReasons = new HashMap();
  /**
   * Index i holds the check state of model element i; every method that changes the model resizes
   * or reorders this array to match.
   */
  private boolean[] checked = new boolean[0];


  /**
   * Moves the selected row by delta and swaps the two check flags; out-of-range targets or no
   * selection leave everything unchanged. For a one-step move this keeps each flag with its URL.
   */
  public void moveSelectedListElement (int delta)
  { int srcIndex = getSelectedIndex();
    int dstIndex = srcIndex + delta;
    DefaultListModel model = (DefaultListModel) getModel();

    if (srcIndex == -1 ||
        dstIndex < 0 ||
        dstIndex >= model.getSize())
    {
      return;
    }

    boolean isSrcChecked = checked[srcIndex];
    boolean isDstChecked = checked[dstIndex];

    model.add (dstIndex, model.remove (srcIndex));
    checked[dstIndex] = isSrcChecked;
    checked[srcIndex] = isDstChecked;

    setSelectedIndex (dstIndex);
    scrollRectToVisible (getCellBounds (dstIndex, dstIndex));
  }

  public boolean removeUrl (Url url)
  { boolean       ret   = false; // method return value
    DefaultListModel model = (DefaultListModel)getModel();
    int           index = model.indexOf (url);

    if( index!=-1 )
    { boolean[] chgChecked = new boolean[checked.length-1];
      if( index>0 )
      { System.arraycopy(checked, 0, chgChecked, 0, index);
      }
      if( index<(model.size()-1) )
      { System.arraycopy(checked, index+1, chgChecked,index, checked.length-(index+1));
      }

      checked = chgChecked;
      model.removeElement (url);
      ret=true;
    }

    return ret;
  }

  public boolean removeFile (String filePath)
  { return removeUrl (new Url ("file", filePath));
  }

  public boolean addUrl (Url url, boolean isChecked, boolean select)
  { boolean       ret   = false; // method return value
    DefaultListModel model = (DefaultListModel)getModel();
    int           index = model.indexOf (url);

    // A URL already present keeps its position; only its check flag and the selection are updated,
    // so duplicates are never added.
    if( index==-1 )
    { model.addElement (url);
      index = model.size()-1;

      boolean[] chgChecked = new boolean[1+checked.length];

      System.arraycopy(checked, 0, chgChecked, 0, checked.length);

      checked = chgChecked;
    }

    if( index!=-1 )
    { checked[index] = isChecked;
      // The URL becomes the list selection either way; the flag only decides whether the list
      // scrolls to it.
      setSelectedValue (url, select);
      ret=true;
    }
    return ret;
  }

  public boolean addFile (String filePath, boolean isChecked, boolean select)
  { return addUrl (new Url ("file", filePath), isChecked, select);
  }

  private ArrayList getCheckedUrls()
  { ListModel model = getModel();
    ArrayList selectedUrls = new ArrayList (model.getSize());
    for (int i=0; i<checked.length; i++)
    { if (checked[i] == true)
        selectedUrls.add (model.getElementAt (i));
    }
    return selectedUrls;
  }

  /**
   * Returns the file paths of checked entries in list order; an empty array if none are checked.
   */
  public String[] getSelectedFiles()
  { ArrayList selectedUrls = getCheckedUrls();
    String[] selectedFiles = new String[selectedUrls.size()];
    for (int i=0; i<selectedFiles.length; i++)
    { Url url = (Url)selectedUrls.get(i);
      selectedFiles[i] = url.getFile();
    }

    return selectedFiles;
  }

  public Url[] getSelectedUrls()
  { ArrayList selectedUrls = getCheckedUrls();
    return (Url[]) selectedUrls.toArray (new Url[selectedUrls.size()]);
  }

  /**
   * Copies the map rather than keeping it, and unchecks every listed URL so an excluded file is
   * never reported as checked.
   */
  public void setExcludeReasons (Map excludeReasons)
  { this.excludeReasons.clear();
    this.excludeReasons.putAll (excludeReasons);
    for (int i=getModel().getSize()-1; i>=0; i--)
    { Object url = getModel().getElementAt (i);
      if (excludeReasons.containsKey (url))
        checked[i] = false;
    }
  }

  private class ImmutableUrlListModel extends AbstractListModel
  { Url[] urls;
    public int getSize() { return urls.length; }
    public Object getElementAt(int index) { return urls[index]; }
    public ImmutableUrlListModel (Url[] urls) { this.urls = urls; }
  }

  /**
   * Resets check flags and exclusions. A URL in selFiles checks the first equal entry in files;
   * selected URLs not found in files are ignored. The list keeps the order of files.
   */
  public void setFileList (Url[] files, Url[] selFiles)
  { checked = new boolean[files.length];
    excludeReasons.clear();

    for (int selIndex = 0; selIndex < selFiles.length; ++selIndex)
    { for (int allIndex = 0; allIndex < files.length; ++allIndex)
      { if (files[allIndex].equals (selFiles[selIndex]))
        { checked[allIndex] = true;
          break;
        }
      }
    }

    Url[] sortedFiles = new Url[files.length];
    System.arraycopy (files, 0, sortedFiles, 0, files.length);

    DefaultListModel model = new DefaultListModel();
    for (int i = 0; i < sortedFiles.length; i++)
      model.addElement (sortedFiles[i]);
    setModel (model);
  }

  public void setFileList (String[] files, String[] selFiles)
  { Url[] filesU        = new Url[files   .length];
    Url[] selFilesU     = new Url[selFiles.length];
    for (int i=0; i<files.length; i++)
      filesU[i] = new Url ("file", files[i]);
    for (int i=0; i<selFiles.length; i++)
      selFilesU[i] = new Url ("file", selFiles[i]);
    setFileList (filesU, selFilesU);
  }

  ////////////// IMPLEMENTATION OF CLASS INFRASTRUCTURE /////////////////

  private class CheckBoxRenderer
    extends CheckBoxCellRenderer implements ListCellRenderer
  { private final FileCheckList list = FileCheckList.this;
    public Component getListCellRendererComponent(JList listPane,Object value,int index,boolean isSelected,boolean cellHasFocus)
    { setSelected (checked[index]);

      if (isSelected)
      { setBackground (listPane.getSelectionBackground());
        setForeground (listPane.getSelectionForeground());
      }
      else
      { setBackground (listPane.getBackground());
        setForeground (listPane.getForeground());
      }

      Url url = (Url)value;
      if (excludeReasons.containsKey (value))
      { setText (url.getName());
        setForeground (Color.gray);
        setFont (listPane.getFont().deriveFont (Font.ITALIC));
        setToolTipText (excludeReasons.get(value).toString());
        setEnabled (false);
      }
      else
      { if (VFS.exists(url))
        { setText (url.getName());
        }
        else
        { setText (Util.createErrorDisplayText (url.getName()));
          setForeground (Color.red);
        }
        setToolTipText (url.getFile());
        setEnabled (listPane.isEnabled());
        setFont (listPane.getFont());
      }
      setBorder(cellBorder);
      return this;
    }
    CheckBoxRenderer()
    { super();
      setOpaque (true);
    }
  }

  /**
   * One-pixel empty border shared by every renderer instance.
   */
  static Border cellBorder = new EmptyBorder(1,1,1,1);

  private void toggleItem (int index)
  { Object url = getModel().getElementAt (index);
    // Excluded URLs keep their flag, which setExcludeReasons has already cleared.
    if( !excludeReasons.containsKey (url) )
    { checked[index] = !checked[index];
    }
  }

  public FileCheckList()
  { setCellRenderer (new CheckBoxRenderer());
    setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
    addMouseListener (new MouseAdapter()
    { private final FileCheckList fileList = FileCheckList.this;
      private int pressedIndex;

      public void mouseReleased (MouseEvent ev)
      { if (fileList.isEnabled())
        { int index = fileList.locationToIndex (ev.getPoint());
          // Toggling only when press and release hit the same row keeps a drag across rows from
          // changing anything; pressedIndex is reset after a toggle.
          if( index != -1 && index == pressedIndex )
          { FileCheckList.toggleItemAt (fileList, index);
            pressedIndex = -1;
            fileList.repaint();
          }
        }
      }
      public void mousePressed (MouseEvent e)
      { if( fileList.isEnabled() )
        { pressedIndex = fileList.locationToIndex (e.getPoint());
        }
      }
    }
    );
    addKeyListener (new KeyAdapter()
    { private final FileCheckList fileList = FileCheckList.this;
      public void keyTyped(KeyEvent e)
      { if( e.getKeyChar()==' ' )
        { int index = fileList.getSelectedIndex();
          if( index != -1 )
          { FileCheckList.toggleItemAt (fileList, index);
            fileList.repaint();
          }
        }
      }
    }
    );
  }

  static void toggleItemAt (FileCheckList list, int index)
  { list.toggleItem (index);
  }

  static Map getExcludeReasons (FileCheckList list)
  { return list.excludeReasons;
  }

  /**
   * Returns the live array, so changes through it alter what the list renders and reports.
   */
  static boolean[] getChecked (FileCheckList list)
  { return list.checked;
  }
}
