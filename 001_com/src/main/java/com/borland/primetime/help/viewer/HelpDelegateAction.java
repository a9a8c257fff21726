package com.borland.primetime.help.viewer;

public class HelpDelegateAction extends HelpAction {
}
