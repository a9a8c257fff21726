package com.borland.primetime.ide;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.tree.TreeCellRenderer;

/**
 * One entry of a MessageView tab: a text with an optional icon, tooltip, font,
 * colours, cell renderer and context action. Subclasses react to the user
 * through <code>selectAction</code> (selected) and <code>messageAction</code>
 * (double click or Enter); a plain Message passes <code>messageAction</code>
 * to its ActionListener. A help action may be set for the Help delegate.
 * <p>A message whose children are costly to make sets
 * <code>setLazyFetchChildren(true)</code>; the tree then shows an expand handle
 * and calls <code>fetchChildren</code> when it is first expanded.</p>
 * @see MessageView
 */
public class Message {
  private String text;
  private Icon icon;
  private ActionListener actionListener;
  private String toolTipText;
  private Font font;
  private Color foreground;
  private Color background;
  private TreeCellRenderer cellRenderer;
  private Action contextAction;
  private boolean lazyFetchChildren;
  private Action helpAction;

  public Message() {
  }

  public Message(String text) {
    this.text = text;
  }

  public Message(String text, Icon icon) {
    this.text = text;
    this.icon = icon;
  }

  public Message(String text, ActionListener actionListener) {
    this.text = text;
    this.actionListener = actionListener;
  }

  public Message(String text, Icon icon, ActionListener actionListener) {
    this.text = text;
    this.icon = icon;
    this.actionListener = actionListener;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public String getToolTipText() {
    return toolTipText;
  }

  public void setToolTipText(String toolTipText) {
    this.toolTipText = toolTipText;
  }

  /**
   * @return the font of the message, or null for the tree's font.
   */
  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  /**
   * @return the text colour while unselected, or null for the tree's.
   */
  public Color getForeground() {
    return foreground;
  }

  public void setForeground(Color foreground) {
    this.foreground = foreground;
  }

  public Color getBackground() {
    return background;
  }

  public void setBackground(Color background) {
    this.background = background;
  }

  /**
   * @return a renderer that replaces the MessageView's for this message, or null.
   */
  public TreeCellRenderer getCellRenderer() {
    return cellRenderer;
  }

  public void setCellRenderer(TreeCellRenderer cellRenderer) {
    this.cellRenderer = cellRenderer;
  }

  /**
   * @return an action added to the context menu of this message, or null.
   */
  public Action getContextAction() {
    return contextAction;
  }

  public void setContextAction(Action contextAction) {
    this.contextAction = contextAction;
  }

  public boolean isLazyFetchChildren() {
    return lazyFetchChildren;
  }

  public void setLazyFetchChildren(boolean lazyFetchChildren) {
    this.lazyFetchChildren = lazyFetchChildren;
  }

  /**
   * Asked before a lazy message's children are fetched.
   */
  public boolean hasChildren() {
    return true;
  }

  /**
   * Called when the children of this message are shown or hidden.
   */
  public void childrenShowing(boolean showing) {
  }

  /**
   * Called the first time a lazy message is expanded; adds the children with
   * <code>MessageView.addMessage(category, this, child)</code>.
   */
  public void fetchChildren(Browser browser) {
  }

  /**
   * Called when the message is selected.
   */
  public void selectAction(Browser browser) {
  }

  /**
   * Called when the message is double-clicked or Enter is pressed on it:
   * passes an ActionEvent with this message as its source to the listener.
   */
  public void messageAction(Browser browser) {
    if (actionListener != null)
      actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, text));
  }

  /**
   * @return the action the Help delegate runs while the message is selected,
   * or null for the help of the message view.
   */
  public Action getHelpAction() {
    return helpAction;
  }

  public void setHelpAction(Action helpAction) {
    this.helpAction = helpAction;
  }

  public String toString() {
    return text;
  }
}
