package com.borland.primetime.insight.template;

import com.borland.primetime.editor.EditorManager;
import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * This class provides a PropertyPageFactory for the CodeTemplates page
 * in the property dialogs for the Editor in general.
 */
public class TemplatePropertyGroup implements PropertyGroup {

    public static final String PAGE_NAME = Res.templates;

    private static final InfoBooleanProperty usableProperty =
        new InfoBooleanProperty("CodeTemplate", "usable");

    public TemplatePropertyGroup() {
    }

    /**
     * Called once the stored properties are read: the registered template sets load their
     * recorded templates then, whenever their OpenTools ran.
     */
    public void initializeProperties() {
        TemplateSet[] sets = TemplateManager.getRegisteredTemplateSets();
        for (int i = 0; i < sets.length; i++)
            sets[i].readProperties();
    }

    public PropertyPageFactory getPageFactory(Object topic) {
        // The topic is matched by reference. Every topic other than the editor topic gets no page.
        if(topic == EditorManager.EDITOR_TOPIC)
            return new PropertyPageFactory(PAGE_NAME, Res.codeTemplatePreferences) {

                public PropertyPage createPropertyPage() {
                    return new TemplateGroupPropertyPage();
                }
            };
        return null;
    }

    /**
     * Registers one group with the property manager. The version arguments are not used.
     */
    public static void initOpenTool(byte major, byte minor) {
        PropertyManager.registerPropertyGroup(new TemplatePropertyGroup());
    }
}
