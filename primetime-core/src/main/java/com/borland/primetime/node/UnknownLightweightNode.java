package com.borland.primetime.node;

import com.borland.primetime.ide.BrowserIcons;
import com.borland.primetime.util.Strings;

import javax.swing.Icon;

/**
 * UnknownLightweightNode is a representation of a node that the IDE does not recognize.
 * Very few methods of this class are useful. It is derived from LightweightNode to
 * make things work somewhat.
 */
public class UnknownLightweightNode extends LightweightNode
{
    /**
     * Kept as given and shown next to the name in the long display name.
     */
    private String type;

    public String getLongDisplayName()
    {
        return Strings.format(Res.typedNameFormat, getName(), this.type);
    }

    public Icon getDisplayIcon()
    {
        // Every unknown node shows the same icon, whatever its type.
        return BrowserIcons.ICON_UNKNOWN;
    }

    public String getType()
    {
        return type;
    }

    public UnknownLightweightNode(Project p, Node parent, String name, String type)
    {
        super(p, parent, name);
        this.type = type;
    }

}
