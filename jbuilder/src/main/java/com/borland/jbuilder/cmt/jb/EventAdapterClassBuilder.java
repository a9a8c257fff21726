/*
 * Generates a named adapter class in the component's source file for one event set of one
 * subcomponent, and installs a property setting that creates an instance of it. The constructor
 * fixes the adapter class name and looks up any class of that name already in the file.
 * createAdapter adds the class, its adaptee field and constructor, and the "new Name(this)"
 * setting. removeAdapter deletes the class, if one was found or created, and always removes the
 * setting. Both methods depend on the name chosen by the constructor, so an adapter is found and
 * removed under the same name it was created with.
 */
package com.borland.jbuilder.cmt.jb;

import com.borland.jbuilder.java.JavaNames;
import com.borland.jbuilder.jot.JotClassSource;
import com.borland.jbuilder.jot.JotMethodSource;

/**
 * Tool object that tracks the information relating to the
 * event adapters created for a given property setting for a given event set
 */
class EventAdapterClassBuilder extends JbEventAdapter {

    private String adapterClassName;

    /**
     * Remove the adapter class and the setting
     */
    void removeAdapter() {

        // adapterSource is null when the constructor found no class of this name or the adapter
        // was already removed, and clearing it afterwards keeps a second call from removing the
        // class again.
        if (adapterSource != null) {
            subcomponent.component.srcFile.removeClass(adapterSource);
            adapterSource = null;
        }
        // and remove the setting
        subcomponent.removePropertySetting(eventSet.adapterProperty.getName());

    }

    /**
     * create an adapter for the configured property setting
     */
    void createAdapter() {
        super.createAdapter();
        adapterSource = subcomponent.component.srcFile.addClass(null, false, getAdapterClassName(), false);
        // When the event set supplies an adapter base class, the generated class extends it and
        // listener methods are not generated (see the check below); otherwise it implements the
        // listener interface and addListenerMethods fills in its methods.
        if (eventSet.adapterClass != null) {
            adapterSource.setSuperclass(eventSet.adapterClass.getName());
        } else {
            adapterSource.addInterface(null, true, eventSet.listenerType.getName());
        }
        String shortClassName = JavaNames.getShortClassName(subcomponent.component.getName());
        // The adaptee field and the constructor parameter share the component's short class name
        // as their type, so the generated constructor accepts the enclosing component instance
        // passed by the setting below.
        adapterSource.addField(null, false, shortClassName, ADAPTEE_FIELD);
        JotMethodSource constructor = adapterSource.addConstructor(null, false);
        constructor.setParameterText(shortClassName + " " + ADAPTEE_FIELD);
        constructor.getCodeBlock().addAssignment(null, false, "this." + ADAPTEE_FIELD, ADAPTEE_FIELD);
        if (eventSet.adapterClass == null) {
            addListenerMethods();
        }

        // With an adapter class named Frame1_button1_actionAdapter, this yields "new
        // Frame1_button1_actionAdapter(this)", passing the component as the adaptee.
        String setValue = "new " + getAdapterClassName() + "(this)";
        JbPropertySetting setting = (JbPropertySetting) subcomponent.addPropertySetting(eventSet.adapterProperty, setValue);
        // Both caches are cleared so the subcomponent's next queries see the newly added setting.
        subcomponent.settingsCache = null;
        subcomponent.propertiesCache = null;
    }

    String getAdapteeFieldName() {
        return ADAPTEE_FIELD;
    }

    String getAdapterClassName() {
        return adapterClassName;
    }

    final static String ADAPTEE_FIELD = "adaptee";
    static String ADAPTER_BASE_NAME = "NamedAdapter";


    EventAdapterClassBuilder(JbSubcomponent subcomponent, JbEventSet eventSet, JbPropertySetting setting) {
        super(subcomponent, eventSet, setting);
        // Without a setting whose expression is a "new" with a type, the name is built from its
        // parts: a component whose short class name is Frame1, subcomponent button1 and event set
        // action give Frame1_button1_actionAdapter. Otherwise the existing setting's instantiated
        // type name is reused.
        if (setting == null || setting.statement == null || setting.statement.getExpression() == null ||
                setting.statement.getExpression().getNew() == null || setting.statement.getExpression().getNew().getType() == null) {
            String shortClassName = JavaNames.getShortClassName(subcomponent.component.getName());
            adapterClassName = shortClassName + "_" + subcomponent.getName() + "_" + eventSet.getName() + "Adapter";
        } else {
            adapterClassName = JavaNames.getShortClassName(setting.statement.getExpression().getNew().getType().getName());
        }
        // Finding an earlier generated class lets removeAdapter delete it even if createAdapter
        // was never called on this instance; the result is null when no class has this name.
        adapterSource = (JotClassSource) subcomponent.component.file.getClass(getAdapterClassName());
    }
}
