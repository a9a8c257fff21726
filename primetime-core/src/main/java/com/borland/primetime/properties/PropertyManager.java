package com.borland.primetime.properties;

import com.borland.primetime.util.LocaleInfo;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Manages available property pages and calls into PropertyDialog to
 * display the property pages of a specific object.
 * <br><br>
 * This class has only static methods, so never try to create it.  Instead,
 * call the static methods of this class to access the PropertyManager.
 */
public class PropertyManager {
	/**
	 * Get a list of available property categories.
	 * @return a String array of property categories
	 */
	public static synchronized String[] getCategories() {
		// Only PropertyGroupCategory groups with a non-null category contribute. Categories appear
		// in registration order, and duplicates are kept.
		ArrayList al = new ArrayList();
		Iterator iter = pageGroups.iterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof PropertyGroupCategory) {
				PropertyGroupCategory group = (PropertyGroupCategory) o;
				String category = group.getCategory();
				if (category != null) {
					al.add(category);
				}
			}
		}
		return (String[]) al.toArray(new String[al.size()]);
	}

	// used to sort PageFactoryEntry objects
	private static class PageFactoryEntry
	implements Comparable {
		int order;
		PropertyPageFactory factory;

		public PageFactoryEntry(int order, PropertyPageFactory factory) {
			this.order = order;
			this.factory = factory;
		}

		/**
		 * order is not compared. Collections.sort is stable, so factories that compare equal keep
		 * their registration order.
		 */
		public int compareTo(Object o) {
			return factory.compareTo(((PageFactoryEntry)o).factory);
		}
	}

	public static synchronized PropertyPageFactory[] getPageFactories(Object target) {
		ArrayList al = new ArrayList();
		int order = 0;
		Iterator iter = pageGroups.iterator();
		while (iter.hasNext()) {
			// Every registered group must be a PropertyGroup, or this cast throws.
			PropertyGroup group = (PropertyGroup) iter.next();
			PropertyPageFactory factory = group.getPageFactory(target);
			if (factory != null) {
				al.add(new PageFactoryEntry(order++, factory));
			}
		}
		Collections.sort(al);
		// The entries are replaced in place, so the list now holds the factories themselves.
		for (int i = 0; i < al.size(); ++i) {
			al.set(i, ((PageFactoryEntry) al.get(i)).factory);
		}
		// check if <target> wants to filter the list
		if (target instanceof PropertyPageFactoryFilter) {
			PropertyPageFactoryFilter filter = (PropertyPageFactoryFilter) target;
			// The filter receives the sorted list and may return a different list. Every element
			// must be a PropertyPageFactory, or toArray throws ArrayStoreException.
			al = filter.filterPropertyPageFactories(al, target);
		}
		return (PropertyPageFactory[]) al.toArray(new PropertyPageFactory[al.size()]);
	}

	private static boolean initialized = false;
	private static ArrayList pageGroups = new ArrayList();

	/**
	 * Groups registered before readProperties are initialized there. Groups registered later are
	 * initialized immediately.
	 */
	public static synchronized void registerPropertyGroup(PropertyGroup group) {
		pageGroups.add(group);
		// if readProperties has already been called, initialize the specified
		// group's properties
		if (initialized) {
			group.initializeProperties();
		}
	}

	/**
	 * Starts at -1, so a writeProperties before any read writes unless GlobalProperty reports
	 * version -1.
	 */
	private static long propertiesVersion = -1;

	public static synchronized void writeProperties() {
		// The write is skipped when nothing has changed since the last read or write.
		if (GlobalProperty.getVersion() != propertiesVersion) {
			GlobalProperty.writeProperties();
			propertiesVersion = GlobalProperty.getVersion();
		}
	}

	public static synchronized void readProperties() {
		GlobalProperty.readProperties();
		// The version is recorded right after reading, so unchanged values are not written back.
		propertiesVersion = GlobalProperty.getVersion();
		Iterator iter = pageGroups.iterator();
		while (iter.hasNext()) {
			PropertyGroup group = (PropertyGroup) iter.next();
			group.initializeProperties();
		}
		// This is set only after every group already registered has been initialized.
		initialized = true;
	}

	private static Url settingsRootUrl;
	private static Url installRootUrl;

	/**
	 * Initialize the property manager to point to a given settings directory.
	 *
	 * @param settingsRoot the settings directory
	 */
	public static void initializeProperties(Url settingsRoot) {
		settingsRootUrl = settingsRoot;
	}

	/**
	 * This method displays a property dialog containing the set of
	 * applicable property pages for a given object, and displays
	 * the page with the specified property page name.
	 * @param owner <code>Component</code> to which the dialog can be centered
	 * @param title text used as the dialog's title
	 * @param target object whose properties are to be edited
	 * @param pageName text having the same name as the page that is to be
	 *    displayed in the tabbed pane
	 * @return <code>true</code> if the properties were saved; <code>false</code>
	 *    if the dialog was cancelled or no property pages are available
	 * @see #showPropertyDialog(Component owner, String title, Object target)
	 * @see #showPropertyDialog(Component owner, String title, String pageName)
	 * @see #showPropertyDialog(Component owner, String title)
	 */
	public static boolean showPropertyDialog(Component owner, String title, Object target, String pageName) {
		PropertyPageFactory pageFactories[] = getPageFactories(target);
		if (pageFactories.length == 0) {
			// With no applicable pages, no dialog is created.
			return false;
		}
		PropertyDialog dialog = new PropertyDialog(owner, title, target, pageFactories, pageName);
		dialog.validate();
		dialog.setVisible(true);
		// The dialog is modal, so setVisible returns only after it is hidden. result is a plain
		// field, so it can still be read after dispose.
		dialog.dispose();
		return dialog.getState();
	}
	
	/**
	 * This method displays a property dialog containing the set of
	 * applicable property pages for a given object, and displays
	 * the page that was last selected.
	 * @param owner <code>Component</code> to which the dialog can be centered
	 * @param title text used as the dialog's title
	 * @param target object whose properties are to be edited
	 * @return <code>true</code> if the properties were saved; <code>false</code>
	 *    if the dialog was cancelled or no property pages are available
	 * @see #showPropertyDialog(Component owner, String title, Object target, String pageName)
	 * @see #showPropertyDialog(Component owner, String title, String pageName)
	 * @see #showPropertyDialog(Component owner, String title)
	 */
	public static boolean showPropertyDialog(Component owner, String title, Object target) {
		return showPropertyDialog(owner, title, target, PropertyDialog.getLastSelectedPage());
	}
	
	/**
	 * This method displays a property dialog containing the set of
	 * applicable property pages for a <code>null</code> target, and displays
	 * the page with the specified property page name.
	 * @param owner <code>Component</code> to which the dialog can be centered
	 * @param title text used as the dialog's title
	 * @param pageName text having the same name as the page that is to be
	 *    displayed in the tabbed pane
	 * @return <code>true</code> if the properties were saved; <code>false</code>
	 *    if the dialog was cancelled or no property pages are available
	 * @see #showPropertyDialog(Component owner, String title, Object target, String pageName)
	 * @see #showPropertyDialog(Component owner, String title, Object target)
	 * @see #showPropertyDialog(Component owner, String title)
	 */
	public static boolean showPropertyDialog(Component owner, String title, String pageName) {
		return showPropertyDialog(owner, title, null, pageName);
	}
	
	/**
	 * This method displays a property dialog containing the set of
	 * applicable property pages for a <code>null</code> target, and displays
	 * the page that was last selected.
	 * @param owner <code>Component</code> to which the dialog can be centered
	 * @param title text used as the dialog's title
	 * @return <code>true</code> if the properties were saved; <code>false</code>
	 *    if the dialog was cancelled or no property pages are available
	 * @see #showPropertyDialog(Component owner, String title, Object target, String pageName)
	 * @see #showPropertyDialog(Component owner, String title, Object target)
	 * @see #showPropertyDialog(Component owner, String title, String pageName)
	 */
	public static boolean showPropertyDialog(Component owner, String title) {
		return showPropertyDialog(owner, title, null, PropertyDialog.getLastSelectedPage());
	}


	/**
	 * @param settingsFilename name of settings file
	 * @return url of settings file with locale extension
	 */
	public static Url getSettingsUrl(String settingsFilename) {
		if (settingsRootUrl == null) {
			// settingsRootUrl stays null until initializeProperties is called.
			return null;
		}

		String settingsName = settingsFilename;
		String settingsExt = "";

		int dotPos = settingsFilename.lastIndexOf('.');
		// dotPos > 0 means a name starting with its only dot, such as ".cfg", has no extension.
		// With LANGUAGE "fr", "user.properties" becomes "user_fr.properties".
		if (dotPos > 0) {
			settingsName = settingsFilename.substring(0, dotPos);
			settingsExt = settingsFilename.substring(dotPos);
		}

		// When ENGLISH is true, the localized name is just the plain file name.
		String localizedName = settingsFilename;
		if (!LocaleInfo.ENGLISH) {
			localizedName = settingsName + "_" + LocaleInfo.LANGUAGE
							+ settingsExt;
		}

		// In the English version only user.properties uses the localized name.
		Url settingsUrl;
		if (LocaleInfo.ENGLISHVERSION && !"user.properties".equals(settingsFilename)) {
			settingsUrl = settingsRootUrl.getRelativeUrl(settingsFilename);
		}
		else {
			settingsUrl = settingsRootUrl.getRelativeUrl(localizedName);
		}

		// If the settings file does not exist, copy the default settings
		// file from the install's defaults directory if there is one.
		if (!VFS.exists(settingsUrl)) {
			Url installRootUrl = getInstallRootUrl();
			if (installRootUrl != null) {
				Url distributionSettings = installRootUrl.getRelativeUrl(
						"defaults/" + localizedName);
				// If there is no localized default, the plain-named default is used instead.
				if (!VFS.exists(distributionSettings)) {
					distributionSettings = installRootUrl.getRelativeUrl(
							"defaults/" + settingsFilename);
				}

				if (VFS.exists(distributionSettings)) {
					try {
						// A failed copy is ignored. The Url is returned even if the file still
						// does not exist.
						VFS.copy(distributionSettings, settingsUrl);
					}
					catch (java.io.IOException e) {
					}
				}
			}
		}

		return settingsUrl;
	}
	
	/**
	 * Return the Url to the settings
	 * @return settings root
	 */
	public static Url getSettingsRootUrl() {
		return settingsRootUrl;
	}

	/**
	 * Return the Url to the extras directory.
	 * @return extras directory
	 */
	public static Url getExtrasUrl() {
		Url installRoot = getInstallRootUrl();
		return installRoot == null ? null : installRoot.getRelativeUrl("extras");

	}

	/**
	 * Return the Url to the thirdparty directory.
	 * @return thirdparty directory
	 */
	public static Url getThirdPartyUrl() {
		Url installRoot = getInstallRootUrl();
		return installRoot == null ? null : installRoot.getRelativeUrl("thirdparty");
	}

	/**
	 * Return the Url to the installation directory.
	 * @return installation directory
	 */
	public static Url getInstallRootUrl() {

		if (installRootUrl == null) {
			// The system property takes precedence over the classpath search. An invalid value is
			// printed and the search falls back to the classpath. When both fail, the result stays
			// null and the search runs again on the next call.
			String urlString = System.getProperties().getProperty("com.borland.primetime.install");
			if (urlString != null) {
				try {
					installRootUrl = new Url(urlString);
					return installRootUrl;
				}
				catch (com.borland.primetime.vfs.InvalidUrlException e) {
					e.printStackTrace();
				}
			}

			String classPath = System.getProperties().getProperty(
					"java.class.path");

			java.util.StringTokenizer st = new java.util.StringTokenizer(
					classPath, File.pathSeparator);
			while (st.hasMoreTokens()) {
				try {
					File f = new File(st.nextToken());
					f = f.getCanonicalFile();
					com.borland.primetime.vfs.Url classPathUrl =
							new com.borland.primetime.vfs.Url(f);
					com.borland.primetime.vfs.Url classDirUrl =
							classPathUrl.getRelativeUrl(
									f.isDirectory() ? "com/borland/primetime/properties/PropertyManager.class"
							: "]/com/borland/primetime/properties/PropertyManager.class");

					if (com.borland.primetime.vfs.VFS.exists(classDirUrl)) {
						// For example, an entry install/lib/x.jar gives install/lib, which the
						// step below turns into install. The first classpath entry that contains
						// this class decides the result.
						installRootUrl = classPathUrl.getParent();

						// a lib or patch directory on the classpath lies below the install root
						String dirname = installRootUrl.getName().toLowerCase();
						if ("lib".equals(dirname) || "patch".equals(dirname)) {
							installRootUrl = installRootUrl.getParent();
						}

						break;
					}

				}
				catch (IOException e) {
				}
			}
		}

		return installRootUrl;
	}

	private static final String defaultsDirName = "defaults";

	/**
	 * The private constructor keeps this class from being instantiated.
	 */
	private PropertyManager() {
	}

}
