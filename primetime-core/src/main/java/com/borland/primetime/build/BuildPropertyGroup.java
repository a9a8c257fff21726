/*
 * Defines the build options kept per project as string properties, each counted as on only when
 * its value is "1", and builds the Build property page from pages that registered code generators
 * supply. It also keeps a static list of file extensions whose error files are reported as not
 * viewable.
 */
package com.borland.primetime.build;

import com.borland.primetime.node.Project;
import com.borland.primetime.properties.NodeProperty;
import com.borland.primetime.properties.PropertyGroup;
import com.borland.primetime.properties.PropertyManager;
import com.borland.primetime.properties.PropertyPageFactory;
import com.borland.primetime.vfs.Url;

import java.util.ArrayList;

public class BuildPropertyGroup implements PropertyGroup {

	/**
	 * With the default "1", BuildProcess saves all modified buffers before each build.
	 */
	static public final NodeProperty AUTO_SAVE = new NodeProperty("sys", "Autosave", "1"); // default value of "1" means autosave if modified on build
	
	/**
	 * When "1", BuildProcess records an error on the first error problem, and each BuildTask then
	 * stops the build with a BuildException.
	 */
	static public final NodeProperty AUTO_CANCEL = new NodeProperty("sys", "Autocancel", "0");
	
	static public final NodeProperty AUTO_REFRESH = new NodeProperty("sys", "Autorefresh", "0");

	/**
	 * Entries are matched exactly against Url.getFileExtension in isErrorFileViewable.
	 */
	static private ArrayList unViewableExtensions = new ArrayList ();
	static public final String PAGE_NAME = Res.buildLabel;


	public PropertyPageFactory getPageFactory(Object target) {
		final Builder[] builders = BuilderManager.getBuilders();
		final ArrayList xx = new ArrayList ();
		for (int i = 0; i < builders.length; i++) {
			final Builder builder = builders[i];
			// Only builders that are also CodeGenerators contribute pages, and a null factory is
			// skipped.
			if (builder instanceof CodeGenerator) {
				final PropertyPageFactory ppf = ((CodeGenerator) builder).getPageFactory(target);
				if (ppf != null) xx.add(ppf);
			}
		}
		
		// Returns null rather than an empty composite when no generator offers a page.
		if (xx.size() > 0) { 
			final PropertyPageFactory[] dispatchables = (PropertyPageFactory[]) xx.toArray(new PropertyPageFactory[xx.size()]);
			return new CompositePageFactory(dispatchables, PAGE_NAME);
		}
		return null;
		
	}

	public void initializeProperties() {
	}

	public static boolean isAutoRefresh(Project project) {
		return "1".equals(AUTO_REFRESH.getValue(project));
	}

	public static boolean isErrorFileViewable(Url url) {		
		return !unViewableExtensions.contains(url.getFileExtension());
	}

	public static synchronized void registerUnViewableErrorFileExtension (String pattern) {
		// Null, empty and already registered patterns are ignored, so each extension appears once.
		if (pattern != null && !"".equals(pattern) && !unViewableExtensions.contains(pattern)) {
			unViewableExtensions.add(pattern);
		}		
	}

	public static void initOpenTool(byte major, byte minor) {
		// Registers a new group with PropertyManager; the version arguments are not read.
		PropertyManager.registerPropertyGroup(new BuildPropertyGroup());
	}
}
