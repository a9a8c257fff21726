/*
 * A build output event that, besides the URL and invalidation flag passed to the base class,
 * carries the produced class name and the URL of its source node.
 */
package com.borland.primetime.build;

import com.borland.primetime.vfs.Url;

/**
 * Class output created for compilers
 */
public class ClassOutputEvent extends BuildOutputEvent {
    
  private Url sourceUrl;

  public Url getSourceUrl() {
    return sourceUrl;
  }

  private String className;

  public String getClassName() {
    return className;
  }

  public ClassOutputEvent(Object source, Url url, boolean needToInvalidate,
                          String className, Url sourceNodeUrl) {
    super(source, url, needToInvalidate);
    this.className = className;
    this.sourceUrl = sourceNodeUrl;
  }
}
