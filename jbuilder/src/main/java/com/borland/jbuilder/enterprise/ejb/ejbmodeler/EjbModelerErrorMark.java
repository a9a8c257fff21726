package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.primetime.editor.LineMark;

/**
 * Marks the source line of an EJB designer error in the editor.
 */
public class EjbModelerErrorMark extends LineMark {
}
