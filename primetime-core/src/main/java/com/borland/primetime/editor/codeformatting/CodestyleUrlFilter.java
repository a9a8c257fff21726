/*
 * Limits the chooser to URLs whose extension is exactly codestyle, under a localized description.
 */
package com.borland.primetime.editor.codeformatting;

import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.ui.UrlFilter;

class CodestyleUrlFilter implements UrlFilter {

  //PUBLIC METHODS
  public String getDescription() {
    return Res.filterDescription;
  }

  public boolean accept(Url url){
    // The comparison is case-sensitive.
    if (url.getFileExtension().equals("codestyle")){
      return true;
    }
    return false;
  }

}
