/*
 * Lets Java code such as an applet read, write, delete, call and evaluate on a Rhino JavaScript
 * object. getWindow finds the applet's ECMAScript scripter and returns a JSObject for its viewport
 * wrapper. Each accessor enters a Rhino Context, converts values with wrapValue and unwrapValue,
 * and exits the Context in a finally block, so entries and exits stay paired even when a call
 * throws. JavaScriptException from scripts is rethrown as JSException.
 */
package netscape.javascript;

import ice.pilots.applet.ThePilot;
import ice.scripters.js.TheScripter;
import ice.storm.Pilot;
import ice.storm.Viewport;

import java.applet.Applet;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Subset of netscape JSObject for compatibility
 * 
 */
public class JSObject {
	TheScripter scripter;
	Scriptable scriptable;

	/**
	 * Returns null if the applet has no pilot, no ECMAScript scripter or no viewport; when the
	 * viewport has a parent, that parent's wrapper is used instead.
	 */
	public static JSObject getWindow(Applet applet) {
		Pilot ico = ThePilot.getAppletPilot(applet);
		if (ico != null) {
			TheScripter scripter = (TheScripter) ico.getScripter("ECMAScript");
			if (scripter != null) {
				Viewport viewport = ico.getPilotViewport();
				if (viewport != null){
					Viewport parent = viewport.getParent();
					if (parent != null)
						viewport = parent;
					Scriptable obj = scripter.getViewportWrapper(viewport);
					return new JSObject(scripter, obj);
				}
			}
		}
		return null;
	}

	public JSObject(TheScripter scripter, Scriptable scriptable) {
		this.scripter = scripter;
		this.scriptable = scriptable;
	}

	public Object getMember(String name) {
		Object result;
		Context.enter();
		try {
			Object val = ScriptableObject.getProperty(scriptable, name);
			result = wrapValue(val);
		} finally {
			Context.exit();
		}
		return result;
	}

	public Object getSlot(int index) {
		Object result;
		Context.enter();
		try {
			Object val = ScriptableObject.getProperty(scriptable, index);
			result = wrapValue(val);
		} finally {
			Context.exit();
		}
		return result;
	}

	public void setMember(String name, Object value) {
		Context.enter();
		try {
			Object obj = unwrapValue(value);
			ScriptableObject.putProperty(scriptable, name, obj);
		} finally {
			Context.exit();
		}
	}

	public void setSlot(int index, Object value) {
		Context.enter();
		try {
			Object obj = unwrapValue(value);
			ScriptableObject.putProperty(scriptable, index, obj);
		} finally {
			Context.exit();
		}
	}

	public void removeMember(String name) {
		Context.enter();
		try {
			ScriptableObject.deleteProperty(scriptable, name);
		} finally {
			Context.exit();
		}
	}

	/**
	 * A null args array means no arguments; JSObject and Applet arguments are converted first, and
	 * only JavaScriptException becomes JSException while other runtime errors pass through
	 * unchanged.
	 */
	public Object call(String functionName, Object[] args) throws CloneNotSupportedException {
		Context.enter();
		try {
			// Here args can be wrapped objects
			Object wrappedResult;
			try {
				Object[] unwrappedArgs = convertArguments(args);
				Object result = ScriptableObject.callMethod(scriptable, functionName, unwrappedArgs);
				wrappedResult = wrapValue(result);
			} catch (JavaScriptException jse) {
				throw new JSException(jse);
			}
			return wrappedResult;
		} finally {
			Context.exit();
		}
	}

	public Object eval(String string) {
		Context cx = Context.enter();
		try {
			Object wrappedResult;
			try {
				Object result = cx.evaluateString(scriptable, string, "JSObject", 0, null);
				wrappedResult = wrapValue(result);
			} catch (JavaScriptException jse) {
				throw new JSException(jse);
			}
			return wrappedResult;
		} finally {
			Context.exit();
		}
	}

	public String toString() {
		return scriptable.toString();
	}

	/**
	 * Converts a JavaScript value for Java callers: undefined becomes null,
	 * scriptable objects are wrapped in a JSObject unless they wrap an applet.
	 */
	private Object wrapValue(Object obj) {
		if (obj == Undefined.instance) {
			obj = null;
		} else if (obj instanceof Scriptable) {
			boolean isWrapped = false;
			if (obj instanceof Wrapper) {
				Wrapper wrapper = (Wrapper) obj;
				Object wrappedObject = wrapper.unwrap();
				if (wrappedObject instanceof Applet) {
					obj = wrappedObject;
					isWrapped = true;
				}
			}
			if (!isWrapped) {
				obj = new JSObject(scripter, (Scriptable) obj);
			}
		}
		return obj;
	}

	/**
	 * Reverse of wrapValue: a JSObject yields its underlying scriptable, an Applet becomes a
	 * NativeJavaObject in this object's top-level scope, and anything else passes unchanged.
	 */
	private Object unwrapValue(Object obj) {
		if (obj instanceof JSObject) {
			obj = ((JSObject) obj).scriptable;
		} else {
			if (obj instanceof Applet) {
				Scriptable scope = ScriptableObject.getTopLevelScope(scriptable);
				obj = new NativeJavaObject(scope, obj, null);
			}
		}
		return obj;
	}

	private Object[] convertArguments(Object[] args) throws CloneNotSupportedException {
		if (args == null) {
			args = ScriptRuntime.emptyArgs;
		} else {
			// The caller's array is copied only at the first element that changes, so it is never
			// modified and an array needing no conversion is returned as is.
			boolean needClone = true;
			// Walks from the last index down; e.g. for {"a", someJSObject} index 1 triggers the
			// clone and gets the scriptable, then index 0 is kept.
			for (int i = args.length; i-- != 0;) {
				Object arg = args[i];
				Object converted = unwrapValue(arg);
				if (converted != arg) {
					if (needClone) {
						args = (Object[]) args.clone();
						needClone = false;
					}
					args[i] = converted;
				}
			}
		}
		return args;
	}
}
