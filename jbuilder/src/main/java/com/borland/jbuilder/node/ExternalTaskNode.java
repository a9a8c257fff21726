/*
 * Represents an external build task in the project tree: a lightweight node that users may rename,
 * shown with a fixed icon and with a label built from its executable property. When the SE edition
 * is enabled, its class is registered under the "ExternalTask" type.
 */
package com.borland.jbuilder.node;

import com.borland.jbuilder.ide.JBuilderIcons;
import com.borland.jbuilder.info.JBuilderInfo;
import com.borland.primetime.node.LightweightNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.Strings;

import javax.swing.Icon;

public class ExternalTaskNode extends LightweightNode {

    public boolean isUserRenamable() {
        return true;
    }


    public String getLongDisplayName() {
        // Re-read on each call, so the label follows later changes to the executable property.
        String executable = ExternalTaskPropertyGroup.EXECUTABLE.getValue(this);
        String name;
        // A null or empty executable falls back to a fixed label instead of formatting an empty
        // name.
        if (executable != null && executable.length() > 0) name = Strings.format(Res.externalTaskNameFormat, executable);
        else name = Res.externalTaskNoExecutableName;
        return name;
    }


    public Icon getDisplayIcon() {
        return JBuilderIcons.ICON_EXTERNALBUILDTASK;
    }


    public static void initOpenTool(byte major, byte minor) {
        if (JBuilderInfo.isSeEnabled()) {
            // The class object is resolved once and cached in classType, then reused on later
            // calls.
            LightweightNode.registerLightweightNodeClass("ExternalTask", classType == null ?
                                                                         (classType = classForName("com.borland.jbuilder.node.ExternalTaskNode")) :
                                                                         classType);
        }
    }

    public ExternalTaskNode(Project project, Node type, String name) {
        super(project, type, name);
    }

    static Class classType;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so callers
     * need no try block.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
