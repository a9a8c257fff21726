package com.borland.primetime.ide;

import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.node.RootNode;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Displays a dialog with the available opened projects and groups. It sorts the
 * input into groups and singletons, and displays them with appropriate indenting
 * @see com.borland.primetime.node.Project
 * @see com.borland.primetime.node.ProjectGroup
 */
 
public class SelectProjectDialog extends AbstractSelectWindowDialog {
    
  /**
   * Converts the list of project groups and unassigned projects into a list of
   * select items: one for each project group header, one for each project in a
   * group, and one for each unassigned project
   * @see com.borland.primetime.ide.SelectProjectDialog.SelectProjectItem
   * @param nodes the array of nodes to put into the list, which is taken from the
   * array passed into makeSelectProjectDialog
   * @return the array of SelectProjectItems
   */
  private static SelectProjectItem[] createItems(RootNode[] nodes) {
    // Each group header is followed directly by its projects. Input order is kept throughout.
    List list = new ArrayList();
    for(int it=0;it<nodes.length;it++){
      RootNode node = nodes[it];
      if(node instanceof ProjectGroup){
        ProjectGroup group = (ProjectGroup)node;
        list.add(new SelectProjectItem(group, null));
        for(int it2=0;it2<group.getProjectCount();it2++){
          list.add(new SelectProjectItem(group, group.getProject(it2)));
        }
      }
      else {
        // Every entry that is not a group must be a Project, or this cast fails.
        list.add(new SelectProjectItem(null, (Project)node));
      }
    }
      
    return (SelectProjectItem[])list.toArray(new SelectProjectItem[list.size()]);
  }
    
  /**
   * Finds the item in the array that corresponds to the given project and group
   * @param items the array to search
   * @param group the group of the item you want
   * @param project the project of the item you want
   * @return the item in the array, or null
   */
  private static SelectProjectItem findItem(SelectProjectItem[] items, ProjectGroup group, Project project){
    // Matches by identity, not equals. A null group finds an unassigned project, and a null
    // project finds a group header. If nothing matches, null is returned and no item is
    // preselected.
    for(int it=0;it<items.length;it++){
      if(items[it].getProject()==project && items[it].getGroup()==group){
        return items[it];
      }
    }
    return null;
  }
    
  /**
   * Returns the project group of the selected item
   * @return the selected project group, or null
   */
  public ProjectGroup getSelectedProjectGroup(){
    // Null when nothing is selected.
    SelectProjectItem selectedElement = (SelectProjectItem)getSelectedElement();
    return (selectedElement!=null)?selectedElement.getGroup():null;
  }
    
  /**
   * Returns the project of the selected item
   * @return the selected project, or null
   */
  public Project getSelectedProject(){
    SelectProjectItem selectedElement = (SelectProjectItem)getSelectedElement();
    return (selectedElement!=null)?selectedElement.getProject():null;
  }
    
  /**
   * {@inheritDoc}
   */
  public String getShortText(Object item) {
    return((SelectProjectItem)item).getShortName();
  }
    
  /**
   * {@inheritDoc}
   */
  public Icon getIcon(Object item) {
    return((SelectProjectItem)item).getIcon2();
  }
    
  /**
   * {@inheritDoc}
   */
  public String getLongText(Object item){
    return((SelectProjectItem)item).getLongName();
  }
    
  /**
   * One entry in the list: a project group header, a project in a group, or a
   * project outside any group. A project in a group is shown with its icon
   * offset horizontally by ICON_INDENT.
   */
  private static class SelectProjectItem {
    private Project project;
    private ProjectGroup group;
    /**
     * Wraps the project's own icon, read on every call. The width grows by ICON_INDENT and
     * painting shifts right by the same amount. A 16 px icon becomes 35 px wide, drawn at x + 19.
     * getIcon2 returns it only when both group and project are set.
     */
    private Icon indentedIcon = new Icon(){ 
       public int getIconHeight(){return SelectProjectItem.getProjectOf(SelectProjectItem.this).getDisplayIcon().getIconHeight();}
       public int getIconWidth(){return ICON_INDENT+SelectProjectItem.getProjectOf(SelectProjectItem.this).getDisplayIcon().getIconWidth();}
       public void paintIcon(Component c, Graphics g, int x, int y){
         SelectProjectItem.getProjectOf(SelectProjectItem.this).getDisplayIcon().paintIcon(c, g, x+ICON_INDENT, y);
       }
    };
    
    /** The size of the indent in paintIcon() */
    private static final int ICON_INDENT=19;
    
    /**
     * Helper method to get the project of a SelectProjectItem object
     * @param item the item
     * @return the project
     */
    static Project getProjectOf(SelectProjectItem item){return item.project;}
      
    /**
     * Gets the name to be displayed in the long format of the list of projects
     * @return the name of the project if there is one, or the group if there is
     * none
     */
    String getLongName(){return getShortName();}
    
    /**
     * Gets the name to be displayed in the short format of the list of projects
     * @return the name of the project if there is one, or the group if there is
     * none
     */
    String getShortName(){
      // A group header has no project, so its name comes from the group URL.
      if(project==null){
        return group.getUrl().getName();
      }
      return project.getUrl().getName();
    }
    
    /**
     * Gets the icon to display next to the item
     * @return the project group's icon if there is no project, the indented
     * project icon if the project is in a group, else the project's icon
     */  
    Icon getIcon2(){
      // Group header, then project in a group, then unassigned project.
      if(project==null){
        return group.getDisplayIcon();
      }
      if(group!=null){
        return indentedIcon;
      }
      else{
        return project.getDisplayIcon();
      }
    }
      
    /**
     * The getter method for the project member
     * @return The project
     */
    Project getProject(){return project;}
    
    /**
     * The getter method for the group member
     * @return The project group
     */
    ProjectGroup getGroup(){return group;}
    
    /**
     * The constructor for SelectProjectItems
     * @param group the group that the project belongs to, or null for unassigned projects
     * @param project the project in question
     */
    public SelectProjectItem(ProjectGroup group, Project project){
      this.group=group;
      this.project=project;
    }
  }

  /**
   * The constructor for the SelectProjectDialog.
   * @param component the parent to this component
   * @param title the title text to display
   * @param items the project items to display in this dialog
   * @param selectedItem sets the current item
   * @see com.borland.primetime.ide.SelectProjectDialog.SelectProjectItem
   */
  private SelectProjectDialog(Component component, String title, SelectProjectItem[] items, SelectProjectItem selectedItem){
    super(component, title, Res.openProjectsLabel, Res.openProjectsLabelMnemonic.charAt(0), true, items, selectedItem, 0, false);
  }
    
  /**
   * Creates a SelectProjectDialog.
   * @param component the parent to this component
   * @param title the title text to display
   * @param projects the project items to display in this dialog
   * @param selectedGroup determines the current project group in the list
   * @param selectedProject determines which project in a given group is selected
   * @see com.borland.primetime.ide.SelectProjectDialog.SelectProjectItem
   */
    
  public static SelectProjectDialog makeSelectProjectDialog
  (Component component, String title, RootNode[] projects, ProjectGroup selectedGroup, Project selectedProject){
    SelectProjectItem[] items = createItems(projects);
    
    // Unmatched group and project pairs give a null selected item.
    SelectProjectItem item = findItem(items, selectedGroup, selectedProject);
    
    return new SelectProjectDialog(component, title, items, item);
  }
} // class SelectProjectDialog
