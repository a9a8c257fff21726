/*
 * Removes several files from CVS with one shared comment. performTask checks the CVS status of
 * every url first and aborts at the first status of 6, before anything is touched. It then calls
 * removeSelectedNodes to delete from disk those selected project-view nodes whose url is in the
 * list, and finally gives each url its own CVSOperation.remove. initComponents builds a comment
 * area with a placeholder and a read-only list of the file names, one per line. Continue is
 * enabled only while the comment is not blank.
 */
package com.borland.primetime.teamdev.cvsimp.wizard;

import com.borland.primetime.help.HelpTopic;
import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.teamdev.cvsimp.CVSOperation;
import com.borland.primetime.ui.AbstractProgressWizard;
import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class RemoveMultiFilesWizard extends AbstractProgressWizard
{

  private Url[] urls;
  private String errorMessage = Res.message57;
  private Browser browser;
  private JTextArea commentArea = new JTextArea(4,20);
  private JTextArea fileListArea = new JTextArea(4,25);
  private JScrollPane commentScrollPane = new JScrollPane();
  private JScrollPane listScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  private JPanel customPanel = new JPanel();
  private GridBagLayout layout = new GridBagLayout();

  // Deletes the selected, listed files from disk.
  private boolean removeSelectedNodes()
  {
    // The nodes come from the active browser's project-view selection, not from urls, so a listed
    // file that is not selected is not deleted here; urls only filter the selection.
    Browser b = Browser.getActiveBrowser();
    Node[]  selectedNodes = b.getProjectView().getSelectedNodes();

    for (int i = 0; i < selectedNodes.length; i++)
    {
      Node s = selectedNodes[i];

      try
      {
        // Nodes that are not FileNodes are skipped without error.
        if(!(s instanceof FileNode))
        {
          continue;
        }

        FileNode fileNode = (FileNode)s;
        // Read-only files are skipped without any message, and the loop goes on to the next node.
        if( isListed(fileNode) && !fileNode.isReadOnly() )
        {
          // Unsaved edits are saved before the node is closed; after that the file is deleted
          // through VFS and the node is detached from its parent.
          if(fileNode.isModified())
            fileNode.save();

          b.closeNode( fileNode );
          VFS.delete(fileNode.getUrl());
          fileNode.setParent(null);
         }
      }
      catch (Exception e)
      {
        // The first failure stops the loop. Nodes already handled stay deleted.
        b.getStatusView().setText(Strings.format(Res.message62,s.getDisplayName()));
        // The tree is refreshed on failure as well, so the view shows the files already deleted.
        b.getProjectView().refreshTree();
        return false;
      }
    }
    b.getProjectView().refreshTree();
    return true;
  }

  private boolean isListed(FileNode s)
  {
      for( int j = 0; j < urls.length; j++ )
      {
        // Urls are matched by their string form in one linear pass per node, so n selected nodes
        // and m urls take up to n times m comparisons.
        if( s.getUrl().toString().equals(urls[j].toString()) )
          return true;
      }
    return false;
  }
  protected HelpTopic getHelpTopic()
  {
    return PrimetimeHelp.TOPIC_DCVS_RemoveFiles;
  }

  protected boolean performTask()
  {
    CVSOperation op = new CVSOperation(browser);

    for(int i=0; i<urls.length; i++)
    {
      int status = op.getStatus(urls[i]);

      // a status of 6 aborts the removal
      if( status == 6)
      {
        // The name of the first file with status 6 fills the pattern built from the two joined
        // resource strings.
        errorMessage = Strings.format(Res.message2+Res.message3,urls[i].getFileObject().getName());
        return false;
      }
    }

    // Local files are deleted only after every status check passes; a failure stops the removal.
    if( !removeSelectedNodes() )
      return false;

    boolean isSmooth = true;
    for(int i=0; i<urls.length; i++)
    {
      // Each file gets its own operation with the same comment. One failed remove makes the
      // task fail, after the others have been tried.
      op = new CVSOperation(browser);
      isSmooth &= op.remove(urls[i],commentArea.getText());
    }
    return isSmooth;
  }

  protected JPanel getCustomPanel()
  {
    return customPanel;
  }

  protected String getDoneErrorText()
  {
    return errorMessage;
  }

  protected String getDoneSuccessText()
  {
    return Res.message13;
  }

  protected String getWaitText()
  {
    return Res.message60;
  }

  protected String getIntroText()
  {
    return Res.message5;
  }

  void onCaretMoved(CaretEvent e)
  {
    if( commentArea.getText().trim().length()==0 )
      setContinueBtnEnabled(false);
    else
      setContinueBtnEnabled(true);
  }

  void initComponents()
  {
    listScrollPane.getViewport().add(fileListArea);
    // The preferred size is taken before the list text is set, so the pane is sized from the
    // area's 4 rows and 25 columns, not from the number of files.
    listScrollPane.setPreferredSize(fileListArea.getPreferredSize());

    commentArea.addCaretListener(new CaretListener()
    {
      public void caretUpdate(CaretEvent e)
      {
        onCaretMoved(e);
      }
    });
    commentArea.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        if (commentArea.getText().trim().equals(CommitFileWizard.NO_COMMENT))
        {
          commentArea.selectAll();
        }
      }
    });
    commentArea.setText(CommitFileWizard.NO_COMMENT);
    commentArea.setLineWrap(true);
    commentArea.setWrapStyleWord(!LocaleInfo.JAPANESE);
    commentArea.setMargin(new Insets(0,4,0,4));
    commentArea.selectAll();

    commentScrollPane.getViewport().add(commentArea);
    commentScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    commentScrollPane.getVerticalScrollBar().setFocusable(false);

    StringBuffer sb = new StringBuffer();
    // Each name is followed by a newline, so for a.java and b.java the text is "a.java\nb.java\n".
    for(int i=0; i<urls.length; i++)
    {
      sb.append(urls[i].getFileObject().getName()).append('\n');
    }

    fileListArea.setBackground(new Color(206,206,206));
    fileListArea.setText(sb.toString());
    fileListArea.setEditable(false);

    customPanel.setLayout(layout);
    customPanel.add(commentScrollPane, new GridBagConstraints(0,0,1,1,0.5,0.5,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));
    // The list's vertical weight of 1.0 against the comment's 0.5 gives the list two thirds of any
    // extra height.
    customPanel.add(listScrollPane, new GridBagConstraints(0,1,1,1,0.5,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));

    // Continue starts enabled because the placeholder comment is not blank, and the caret listener
    // updates it on each edit.
    setContinueBtnEnabled(true);
  }

  public RemoveMultiFilesWizard(Browser b, Url[] u)
  {
    super(Res.message68);
    setModal(false);
    urls = u;
    browser = b;
    initComponents();
  }
}
