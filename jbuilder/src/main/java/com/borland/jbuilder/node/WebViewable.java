package com.borland.jbuilder.node;

/**
 * A node whose file can be shown through a web server as well as edited.
 */
public interface WebViewable {
  public boolean isWebViewable();
  public void setWebViewable(boolean v);
}
