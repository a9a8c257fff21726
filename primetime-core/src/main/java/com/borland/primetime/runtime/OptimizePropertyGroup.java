package com.borland.primetime.runtime;

import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyGroupCategory;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

/**
 * This property group is for configuring settings of optimizers.
 */
public class OptimizePropertyGroup implements PropertyGroupCategory, PropertyGroup {

/**
 * Returns "optimize".
 */
    public String getCategory() {
        return CATEGORY;
    }

/**
 * Initializes the property group.
 */
    public void initializeProperties() {}

/**
 * Returns a page factory for configuring optimizers if the context passed to it
 * is a RunConfiguration.
 */
    public PropertyPageFactory getPageFactory(Object context) {
        if (context instanceof RunConfiguration) {
            final RunConfiguration runConfiguration = (RunConfiguration)context;
            return new PropertyPageFactory(PAGE_NAME) {
                public PropertyPage createPropertyPage() {
                    return new OptimizePropertyPage(
                        runConfiguration.getProject(),
                        runConfiguration.getMap());
                }
            };
        }
        else
            return null;
    }

/**
 * The category which is "optimize".
 */
    public static final String CATEGORY = "optimize";

/**
 * The resource string for the name of the only page which this group provides.
 */
    public static final String PAGE_NAME = Res.optimizePageName;

/**
 * This method registers this property group with the PropertyManager.
 */
    public static void initOpenTool(byte majorVersion, byte minorVersion) {
        PropertyManager.registerPropertyGroup(new OptimizePropertyGroup());
    }

}
