/*
 * Metal-based popup menu UI that changes two behaviours of the basic one. It installs
 * SelectParentItemAction as the shared "selectParent" key action, which moves the menu selection
 * back up a level or over to the previous menu bar menu. For lightweight popups it also closes the
 * menu when the invoker's window is deactivated. installUI must store popupMenu before the
 * superclass install runs, because installListeners reads it. The inner listener attaches to the
 * invoker window while the popup shows and detaches when it hides.
 */
package com.borland.plaf.borland;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

public class BorlandPopupMenuUI
    extends BasicPopupMenuUI
{
    /**
     * Created at most once per installed popup, and only for lightweight popups; while non-null it
     * is registered as a listener on popupMenu.
     */
    private InvokerWindowListener invokerListener;
    private JPopupMenu            popupMenu;

    protected void
    uninstallListeners()
    {
        super.uninstallListeners();
        // Undoes the registration made in installListeners, so a later install can add a fresh
        // listener instead of keeping a stale one.
        if ( invokerListener != null ) {
            popupMenu.removePopupMenuListener( invokerListener );
            invokerListener = null;
        }
    }

    protected void
    installListeners()
    {
        super.installListeners();
        // The action map comes from UIManager and is shared by all popup menus, so the instanceof
        // check stops it from being replaced again on every install.
        ActionMap actionMap = (ActionMap) UIManager.get( "PopupMenu.actionMap" );

        if ( actionMap != null && !( actionMap.get( "selectParent" ) instanceof SelectParentItemAction ) )
            actionMap.put( "selectParent", new SelectParentItemAction() );

        // Heavyweight popups are skipped, so only lightweight ones are cancelled when the
        // invoker's window is deactivated.
        if ( invokerListener == null && popupMenu.isLightWeightPopupEnabled() ) {
            invokerListener = new InvokerWindowListener();
            popupMenu.addPopupMenuListener( invokerListener );
        }
    }

    public void
    installDefaults()
    {
        super.installDefaults();
    }

    public void
    installUI( JComponent c )
    {
        // Set before the superclass call because super.installUI runs installListeners, which
        // dereferences popupMenu.
        popupMenu = (JPopupMenu) c;
        super.installUI( c );
    }

    public static ComponentUI
    createUI( JComponent x )
    {
        return new BorlandPopupMenuUI();
    }

    private class InvokerWindowListener
        extends WindowAdapter
        implements PopupMenuListener
    {
        /**
         * Window of the invoker found when the popup opens; it is kept so the same window can be
         * unregistered when the popup closes.
         */
        private Window invokerWindow;

        public void
        windowDeactivated( WindowEvent e )
        {
            if ( popupMenu == null )
                return;

            ActionMap actionMap = (ActionMap) UIManager.get( "PopupMenu.actionMap" );

            if ( actionMap == null )
                return;

            ActionListener actionListener = actionMap.get( "cancel" );

            if ( actionListener == null )
                return;

            // Runs the popup action map's cancel action with no event; if any lookup above yields
            // null, the menu simply stays open.
            actionListener.actionPerformed( null );
        }

        public void
        popupMenuCanceled( PopupMenuEvent e )
        {
        }

        public void
        popupMenuWillBecomeInvisible( PopupMenuEvent e )
        {
            if ( popupMenu == null )
                return;

            // Detaching here keeps the listener off the window once the popup is gone and prevents
            // it from being added twice on the next show.
            if ( invokerWindow != null ) {
                invokerWindow.removeWindowListener( this );
                invokerWindow = null;
            }
        }

        public void
        popupMenuWillBecomeVisible( PopupMenuEvent e )
        {
            if ( popupMenu == null )
                return;

            Component invoker = popupMenu.getInvoker();
            // A popup with no invoker, or whose invoker is not inside a window, gets no window
            // listener.
            invokerWindow = invoker == null ? null : SwingUtilities.windowForComponent( invoker );
            if ( invokerWindow != null )
                invokerWindow.addWindowListener( this );
        }
    }

    protected static class SelectParentItemAction
        extends AbstractAction
    {
        protected static void
        selectParentItemLastElementDisabledCase( MenuElement path[] )
        {
            // Builds the selected path minus its last element; callers only pass paths longer than
            // one, e.g. [bar, File, filePopup, Recent, recentPopup] becomes [bar, File, filePopup,
            // Recent].
            MenuElement newPath[] = new MenuElement[path.length - 1];
            for ( int i = 0; i < path.length - 1; i++ )
                newPath[i] = path[i];

            MenuSelectionManager.defaultManager().setSelectedPath( newPath );
        }

        /**
         * Scans forward from start and returns the first non-null element whose component exists
         * and is enabled, or null if there is none.
         */
        private static MenuElement
        findNextEnabled( MenuElement menus[], int start )
        {
            MenuElement result = null;
            int menuCount = menus.length;
            int i = start;

            while ( i < menuCount ) {
                if ( menus[i] != null ) {
                    Component component = menus[i].getComponent();
                    if ( component != null && component.isEnabled() ) {
                        result = menus[i];
                        break;
                    }
                }
                i++;
            }

            return result;
        }

        /**
         * Applies the same test scanning backward from start down to index zero; a start of -1
         * returns null at once.
         */
        private static MenuElement
        findPreviousEnabled( MenuElement menus[], int start )
        {
            MenuElement result = null;
            int i = start;

            while ( i >= 0 ) {
                if ( menus[i] != null ) {
                    Component component = menus[i].getComponent();
                    if ( component != null && component.isEnabled() ) {
                        result = menus[i];
                        break;
                    }
                }
                i--;
            }

            return result;
        }

        public void
        actionPerformed( ActionEvent e )
        {
            MenuElement path[] = MenuSelectionManager.defaultManager().getSelectedPath();

            // Covers an open submenu under a menu bar menu, e.g. [bar, File, filePopup, Recent,
            // recentPopup] with filePopup at length-3; dropping the last popup leaves Recent
            // selected.
            if ( path.length > 3 &&
                    path[path.length - 3].getComponent() instanceof JPopupMenu &&
                    path[0] instanceof JMenuBar ) {
                selectParentItemLastElementDisabledCase( path );
                return ;
            }

            // Covers a path rooted in a standalone popup that ends in a popup; dropping that popup
            // returns to the item that opened it.
            if ( path.length > 1 &&
                    path[path.length - 1].getComponent() instanceof JPopupMenu &&
                    path[0] instanceof JPopupMenu ) {
                selectParentItemLastElementDisabledCase( path );
                return ;
            }

            // Covers a highlighted item inside a submenu, e.g. [bar, File, filePopup, Recent,
            // recentPopup, item]; two elements are dropped to return to Recent.
            if ( path.length > 3 &&
                    path[path.length - 3].getComponent() instanceof JMenu &&
                    !( (JMenu) path[path.length - 3].getComponent() ).isTopLevelMenu() ) {
                MenuElement newPath[] = new MenuElement[path.length - 2];
                System.arraycopy( path, 0, newPath, 0, path.length - 2 );
                MenuSelectionManager.defaultManager().setSelectedPath( newPath );
            }
            else
                if ( path.length > 0 && path[0].getComponent() instanceof JMenuBar ) {
                    // Otherwise, on a menu bar, selection moves to the previous enabled bar menu,
                    // wrapping from the first menu to the last.
                    MenuElement menus[] = null;
                    MenuElement prevMenu = null;
                    MenuElement nextMenu = null;

                    if ( path.length > 1 ) {
                        MenuElement allMenus[] = path[0].getSubElements();
                        int menuCount = allMenus.length;

                        // With bar menus File, Edit, View and Edit selected, prevMenu is File;
                        // with File selected, the search from -1 finds nothing and the wrap search
                        // from the end finds View.
                        for ( int i = 0; i < menuCount; i++ ) {
                            if ( allMenus[i] == path[1] ) {
                                prevMenu = findPreviousEnabled( allMenus, i - 1 );
                                if ( prevMenu == null )
                                    prevMenu = findPreviousEnabled( allMenus, allMenus.length - 1 );
                            }
                        }
                    }

                    if ( prevMenu != null ) {
                        MenuElement sub = ( (JMenu) prevMenu ).getPopupMenu();

                        // A top-level menu gets its popup opened with no item highlighted;
                        // otherwise the first enabled item of its popup becomes a fourth path
                        // element.
                        if ( ( (JMenu) prevMenu ).isTopLevelMenu() ) {
                            nextMenu = null;
                        }
                        else {
                            MenuElement submenus[] = sub.getSubElements();

                            if ( submenus.length > 0 ) {
                                nextMenu = findNextEnabled( submenus, 0 );
                            }
                        }

                        if ( nextMenu != null ) {
                            menus = new MenuElement[4];
                            menus[0] = path[0];
                            menus[1] = prevMenu;
                            menus[2] = sub;
                            menus[3] = nextMenu;
                        }
                        else {
                            menus = new MenuElement[3];
                            menus[0] = path[0];
                            menus[1] = prevMenu;
                            menus[2] = sub;
                        }

                        // If no enabled previous menu was found, this is skipped and the selection
                        // stays as it was.
                        MenuSelectionManager.defaultManager().setSelectedPath( menus );
                    }
                }
        }
    }
}
