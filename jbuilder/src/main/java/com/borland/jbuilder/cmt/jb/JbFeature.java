package com.borland.jbuilder.cmt.jb;

import java.beans.FeatureDescriptor;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StreamTokenizer;

/**
 * A feature (property, event set or the bean itself) of a component. In a .pme file a feature is
 * one line of comma-terminated fields, starting with its name, its display name and whether it is
 * hidden or expert.
 */
public class JbFeature {
  JbComponent component;
  String name;
  String displayName;
  boolean hidden;
  boolean expert;
  /** True if the designer sets the feature after the other settings of a component. */
  protected boolean lateSetting;
  /** The descriptor the feature was made from, or null. */
  protected FeatureDescriptor fd;

  /**
   * Reads a feature line, its name being the current token.
   */
  public JbFeature(JbComponent owner, StreamTokenizer st) throws IOException {
    component = owner;
    name = st.sval;
    st.nextToken();
    displayName = readString(st);
    hidden = readBoolean(st);
    expert = readBoolean(st);
  }

  public JbFeature(JbComponent owner, FeatureDescriptor descriptor) {
    component = owner;
    fd = descriptor;
    name = descriptor.getName();
    displayName = descriptor.getDisplayName();
    hidden = descriptor.isHidden();
    expert = descriptor.isExpert();
  }

  public JbFeature(JbComponent owner, String name) {
    component = owner;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDisplayName() {
    return displayName != null ? displayName : name;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isExpert() {
    return expert;
  }

  /**
   * Writes the fields of the feature; subclasses add theirs and end the line.
   */
  void writeDescriptor(PrintStream pw) throws IOException {
    writeString(pw, name);
    writeString(pw, displayName);
    writeBoolean(pw, hidden);
    writeBoolean(pw, expert);
  }

  /** Writes a field and its ','; null is written as an empty field. */
  static void writeString(PrintStream pw, String s) {
    pw.print(s != null ? s : "");
    pw.print(',');
  }

  static void writeBoolean(PrintStream pw, boolean b) {
    writeString(pw, String.valueOf(b));
  }

  /**
   * Reads the next field and its ','.
   * @return the field, or null for an empty field
   */
  static String readString(StreamTokenizer st) throws IOException {
    String value = null;
    int token = st.nextToken();
    if (token == StreamTokenizer.TT_WORD)
      value = st.sval;
    else if (token == StreamTokenizer.TT_NUMBER)
      value = String.valueOf((long)st.nval);
    else if (token == '"' || token == '\'')
      value = st.sval;
    if (token != ',' && token != '\n' && token != StreamTokenizer.TT_EOF)
      st.nextToken();
    return value;
  }

  static boolean readBoolean(StreamTokenizer st) throws IOException {
    return "true".equals(readString(st));
  }
}
