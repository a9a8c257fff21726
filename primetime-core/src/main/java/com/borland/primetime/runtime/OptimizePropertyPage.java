/*
 * Builds one nested page for each registered optimizer that supplies a page factory, and records
 * the chosen optimizer in the shared options map. Each nested page's index matches the optimizer
 * class name at the same index, so writeProperties maps the selected index to a class name and
 * populatePages maps the stored name back to an index.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.properties.PropertyPageFactory;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements the property page which contains the optimizers and defines the default
 * optimizer setting.
 */
public class OptimizePropertyPage extends NestingRuntimePropertyPage {

    /**
     * Filled in step with the factory list, so entry i names the optimizer whose page is nested
     * page i.
     */
    private ArrayList optimizerClassNames = new ArrayList();
    private Map optionsMap;
    private Project project;

    public void writeProperties() {
        super.writeProperties();
        int index = getSelectedIndex();
        // With no selection an empty string is stored under OPTIMIZABLE_TYPE.
        String clazz = index == -1 ? "" : (String) optimizerClassNames.get(index);
        RunConfiguration.OPTIMIZABLE_TYPE.setValue(optionsMap, clazz);
    }

    public void readProperties() {
        PropertyPage pp = (PropertyPage) getSelectedComponent();
        if (pp != null && pp.isVisible())
            pp.readProperties();
    }

    public void pageCanceled() {
        super.pageCanceled();

        optimizerClassNames.clear();
        project = null;
    }

/**
 * Calls pageCanceled.
 */
    public void removeNotify() {
        super.removeNotify();
        // Tears down the nested pages and class names whenever the page is removed from its
        // container.
        pageCanceled();
    }

/**
 * Populates the nested property pages from the registered optimizers and
 * selects the one stored in the map.
 */
    private void populatePages() {
        optimizerClassNames.clear();

        ArrayList pageFactories = new ArrayList();
        Optimizer optimizers[] = RuntimeManager.getOptimizers();
        for (int i = 0; i < optimizers.length; i++) {
            Optimizer o = optimizers[i];
            PropertyPageFactory ppf = o.getPageFactory(project, optionsMap);
            if (ppf != null) {
                optimizerClassNames.add(o.getClass().getName());
                pageFactories.add(ppf);
            }
        }

        createNestedPages((PropertyPageFactory[]) pageFactories.toArray(new PropertyPageFactory[pageFactories.size()]),
            true);
        // If the stored class has no page, indexOf gives -1 and the combo box keeps its default
        // selection.
        int index = optimizerClassNames.indexOf(RunConfiguration.OPTIMIZABLE_TYPE.getValue(optionsMap));
        if (index != -1)
            setSelectedIndex(index);
    }

    public OptimizePropertyPage(Project project, Map optionsMap) {
        // True makes every optimizer's page be written and validated, not only the one shown.
        super(true);
        this.project = project;
        this.optionsMap = optionsMap;
        populatePages();
    }
}
