/*
 * Action button that reports no pop bar and is otherwise built from the given context and action
 * like any ActionButton.
 */
package com.borland.primetime.ide;

import com.borland.primetime.actions.ActionButton;

import javax.swing.Action;

class ProjectActionButton extends ActionButton {
    protected boolean hasPopBar() {
      return false;
    }

    ProjectActionButton(ProjectView projectView, Object context,
                            Action action) {
      super(context, action);
    }
  }
