package com.borland.primetime.help.viewer;

public class UrlMap {
}
