/*
 * On non-Mac platforms, when the clearcase-enabled property is true and the ClearCase version
 * check passes, mounts the configured VOBs and then starts the configured views. Each configured
 * name runs its command only if ClearCaseHelper lists it.
 */
package com.borland.primetime.teamdev.clearcase;

import com.borland.primetime.properties.InfoBooleanProperty;
import com.borland.primetime.util.Platform;

import java.util.HashMap;

public class CCProjectInit {
	private static void startViews() {
		String[] views = ClearCase.CLEARCASE_GLOBAL_VIEW.getValues();
		if (views.length > 0) {
			try {
				ClearCaseHelper.CCStorageElement[] viewElements = ClearCaseHelper.listViews();

				// The map serves as a set of listed view names; its values stay null.
				HashMap viewElementsMap = new HashMap();
				for (int ci = 0; ci < viewElements.length; ci++)
					viewElementsMap.put(viewElements[ci].name, null);

				for (int i = 0; i < views.length; i++) {
					if (viewElementsMap.containsKey(views[i])) {
						String viewPath = views[i];
						CommandRunnerThread.runCommand("startview",
							viewPath);
						// Removing the name after it runs means a name listed twice in the
						// configuration starts only once.
						viewElementsMap.remove(views[i]);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private static void mountViews() {
		String[] volumes = ClearCase.CLEARCASE_GLOBAL_MOUNT.getValues();
		if (volumes.length > 0) {
			try {
				ClearCaseHelper.CCStorageElement[] vobElements =
					ClearCaseHelper.listVobs();
				HashMap vobElementsMap = new HashMap();
				for (int ci = 0; ci < vobElements.length; ci++)
					vobElementsMap.put(vobElements[ci].name, null);

				for (int i = 0; i < volumes.length; i++) {
					if (vobElementsMap.containsKey(volumes[i])) {
						String vobPath = volumes[i];
						CommandRunnerThread.runCommand("mount", vobPath);
						// Removing the name here means a duplicate configured volume is mounted
						// only once.
						vobElementsMap.remove(volumes[i]);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private static final InfoBooleanProperty enabledProperty =
		 new InfoBooleanProperty("TeamDev", "clearcase-enabled");
	public static void initOpenTool(byte majorVer, byte minorVer) {
		if (!Platform.MAC &&
			enabledProperty.getBoolean() &&
			ClearCase.checkVersionAvailable()) {
			mountViews();
			startViews();
		}
	}
}
