package com.borland.primetime.build;

import com.borland.primetime.ide.Browser;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.node.ProjectGroup;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.util.Strings;
import com.borland.primetime.vfs.Buffer;
import com.borland.primetime.vfs.FileFilesystem;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class provides an Ant-compatible build process.
**/
public class BuildProcess implements Runnable {

    /**
     * Lazily loaded class objects used only as lock monitors: run() locks on the BuildProcess
     * class and runBuild() locks on the BuilderManager class.
     */
    static Class _classBuilderManager;
    static Class _classBuildProcess;
    protected ArrayList buildListeners;
    /**
     * Shared by every BuildProcess. All access synchronizes on the list itself.
     */
    private static ArrayList staticBuildListeners = new ArrayList(2);
    /**
    * Identifies the column number in a compiler message is unknown.
    **/
    public final static int UNKNOWN_COLUMN = -1;
    /**
    * Identifies the line number in a compiler message is unknown.
    **/
    public final static int UNKNOWN_LINE = -1;
    private ModalTask _task;
    private String[] _targets;
    private Hashtable _properties;
    private boolean _autoCancel;
    private boolean _errorOccurred;
    private boolean _cancelled = false;
    private BuildProjectAdapter _engine;
    private Project _project;

    /**
    * This class holds information about an Ant target.
    **/
    static public class Target {
        private Object[] _buildTasks;
        private String description;
        private String depends[];
        private String name;

        /**
        * Gets an array of IBuildTasks for this target.
        **/
        public Object[] getBuildTasks() { return _buildTasks; }
        public String getDescription() { return description; }
        /**
        * Gets the dependencies this Target has.
        * @return String[]
        **/
        public String[] getDependencies() { return depends; }
        public String getName() { return name; }
        Target(String name, String[] depends, String description, Object[] tasks) {
            this.name = name;
            this.depends = depends;
            this.description = description;
            _buildTasks = tasks;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the call can sit inside a
     * synchronized(...) expression.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Every fire method walks a snapshot copy, so a listener may add or remove listeners while
     * being notified.
     */
    void fireTaskFinished(Object task)
    {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).taskFinished(this, task);
    }

    void fireTaskStarted(Object task)
    {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).taskStarted(this, task);
    }

    void fireTargetFinished(String targetName)
    {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).targetFinished(this, targetName);
    }

    void fireTargetStarted(String targetName)
    {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).targetStarted(this, targetName);
    }
    /**
    * Fires the given build event to this object's build listeners.
    **/
    public void fireBuildOutputEvent(BuildOutputEvent be) {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).buildOutputEvent(this, be);
    }

    public void fireBuildInformation(ExternalTask task, BuildInformation[] roots) {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).buildInformation(this, task, roots);
    }

    public void fireBuildInformation(ExternalTask task, Url url, String information, int lineNumber, int columnNumber, boolean system) {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).buildInformation(this, task, url, information, lineNumber, columnNumber, system);
    }

    /**
    * Fires an arbitrary message to the build listeners.
    **/
    public void fireBuildMessage(String bowrl, String message) {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).buildMessage(this, bowrl, message);
    }

    public void fireBuildProblem(Url url, boolean error, String message, int lineNumber, int columnNumber, String problemText) {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).buildProblem(this, url, error, message, lineNumber, columnNumber, problemText);
        // Listeners always get the problem first. The error flag is recorded only when auto-cancel
        // is on, and BuildTask.execute then stops the build with a BuildException.
        if (error && _autoCancel) {
            _errorOccurred = true;
        }
    }

    public void fireBuildStatus(String status, int percentComplete) {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).buildStatus(this, status, percentComplete);
    }

    public void fireBuildStatus(String status, boolean done) {
        Iterator i = iterateBuildListeners();
        while (i.hasNext())
            ((BuildListener)i.next()).buildStatus(this, status, done);
    }

    /**
     * Static listeners are notified before this process's own listeners, both at start and at
     * finish.
     */
    void fireBuildFinish()
    {
        Iterator si = iterateStaticBuildListeners();
        while (si.hasNext()) ((StaticBuildListener)si.next()).buildFinish(this);
        Iterator i = iterateBuildListeners();
        while (i.hasNext()) ((BuildListener)i.next()).buildFinish(this);
    }

    void fireBuildStart()
    {
        Iterator si = iterateStaticBuildListeners();
        while (si.hasNext()) ((StaticBuildListener)si.next()).buildStart(this);
        Iterator i = iterateBuildListeners();
        while (i.hasNext()) ((BuildListener)i.next()).buildStart(this);
    }

    static void fireProjectGroupBuildFinish(ProjectGroup group) {
        final Iterator i = iterateStaticBuildListeners();
        while (i.hasNext()) ((StaticBuildListener)i.next()).projectGroupBuildFinish(group);
    }

    static void fireProjectGroupBuildStart(ProjectGroup group) {
        final Iterator i = iterateStaticBuildListeners();
        while (i.hasNext()) ((StaticBuildListener)i.next()).projectGroupBuildStart(group);
    }

    /**
     * The copy is taken under the same lock as add/remove. With no listeners the list is null, and
     * a shared empty iterator is returned.
     */
    private synchronized Iterator iterateBuildListeners() {
        if (buildListeners != null) {
            return ((ArrayList)buildListeners.clone()).iterator();
        } else {
            return Collections.EMPTY_LIST.iterator();
        }
    }
    /**
    * Removes a build listener from this object.
    * @param listener BuildListener
    **/
    public synchronized void removeBuildListener(BuildListener listener) {
        if (buildListeners == null)
            return;
        buildListeners.remove(listener);
        // An emptied list is dropped back to null so iteration needs no copy.
        if (buildListeners.isEmpty())
            buildListeners = null;
    }
    /**
    * Adds a build listener to this object.
    * @param listener BuildListener
    **/
    public synchronized void addBuildListener(BuildListener listener) {
        if (buildListeners == null)
            buildListeners = new ArrayList (2);
        buildListeners.add(listener);
    }

    /**
     * Copies under the list's lock so dispatch runs outside it.
     */
    private static Iterator iterateStaticBuildListeners() {
        synchronized (staticBuildListeners) {
            final ArrayList liss = (ArrayList)staticBuildListeners.clone();
            return liss.iterator();
        }
    }

    /**
    * Removes a static build listener.
    * @param listener StaticBuildListener
    **/
    public static void removeStaticBuildListener(StaticBuildListener listener) {
        synchronized (staticBuildListeners) {
            staticBuildListeners.remove(listener);
        }
    }
    /**
    * Adds a static build listener.
    * @param listener StaticBuildListener
    **/
    public static void addStaticBuildListener(StaticBuildListener listener) {
        synchronized (staticBuildListeners) {
            staticBuildListeners.add(listener);
        }
    }
    /**
    * The map of output for all tasks.
    * @return Map
    **/
    public Map getAllOutput() { return Collections.EMPTY_MAP; }
    /**
    * Collection<output>
    **/
    public Collection getAllOutputForTask(Object task) { return Collections.EMPTY_LIST; }
    /**
    * Map<taskName, Map<sourceUrl, Collection<output>>>
    **/
    public Map getOutputForTask(Object task) { return Collections.EMPTY_MAP; }

    /**
    * Gets a List of IBuildOutput objects for the given id (taskName) and Url.
    * @return List
    **/
    public List getOutputForSource(Object taskName, Url url) { return Collections.EMPTY_LIST; }
    /**
    * Sets a "view" of files for a given task and source.
    **/
    public void trackOutput(Object taskName, Url url, Url view) { }
    /**
     * Locking on the class means only one BuildProcess in the JVM runs its engine at a time.
     */
    public void run() {
        synchronized(_classBuildProcess != null ? _classBuildProcess : (_classBuildProcess = loadClass("com.borland.primetime.build.BuildProcess"))) {
            _engine.build(_targets);
        }
    }
    /**
    * Builds the given targets.
    * @param wait if true, the build runs on a separate thread
    * @param target the targets to build
    **/
    public void build(boolean wait, String target[]) {
        // _targets must be set before run() is called, whether run() executes here or on the new
        // thread.
        this._targets = target;
        // Autosave always happens on the calling thread before the build starts. From a non-EDT
        // caller it blocks until the save finishes.
        autoSaveIfEnabled();
        if (wait) {
            Thread t = new Thread(this, "Build Thread");
            // The build thread runs one step below normal priority.
            t.setPriority(Thread.NORM_PRIORITY - 1);
            t.start();
        } else
            run();
    }
    /**
    * Builds the named target.
    * @param wait if true, the build runs on a separate thread
    * @param target the target to build
    **/
    public void build(boolean wait, String target) {
        build(wait, new String[] {target});
    }
    /**
    * Builds the "rebuild" target.
    **/
    public void build(boolean wait) {
        // "rebuild" is the default target name.
        build(wait, "rebuild");
    }

    // be sure to do this on the EDT only!
    private void saveModifiedBuffers()
    {
        // Every modified buffer is tried. Only the first failure's message is kept, and it is
        // shown in a single dialog after all saves.
        String msg = null;
        final Buffer[] bufs = Buffer.getModifiedBuffers();
        for (int i = 0; i < bufs.length; i++) {
            final Buffer buf = bufs[i];
            final Url bufurl = buf.getUrl();
            try { buf.save(true); }
            catch (Exception e) {
                if (msg == null) msg = Strings.format(Res.saveFileErrorFormat, bufurl.getName(), e.getMessage());
            }
        }
        if (msg != null) {
            JOptionPane.showMessageDialog(null, msg, Res.autosaveErrorLabel, JOptionPane.ERROR_MESSAGE);
        }
    }

    private void autoSaveIfEnabled() {
        // AUTO_SAVE defaults to "1", so saving is on unless the project sets another value.
        if ("1".equals(BuildPropertyGroup.AUTO_SAVE.getValue(_project))) {
            // saving may show a dialog, so it runs on the event dispatch thread
            if (SwingUtilities.isEventDispatchThread()) {
                saveModifiedBuffers();
            } else try {
                // If the save throws or the wait is interrupted, the build still goes ahead.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() { saveModifiedBuffers(); }
                });
            } catch (InvocationTargetException ex) {
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Pre-order walk: every builder sees a node before its build children. Once cancelled, whether
     * by cancel() or by the modal task's cancel request, no further nodes are visited.
     */
    private void updateNodeTree(Builder[] builders, Node node) {
        if (!isCancelled()) {
            if (_task != null) {
                _task.setStatus(Strings.format(Res.processingFormat, node.getDisplayName()));
                // allow user to gracefully cancel an otherwise lengthy operation
                if (_task.isCancelRequested()) cancel();
            }
            for (int i = 0; i < builders.length; i++) {
                builders[i].updateBuildProcess(this, node);
            }
            Node[] children =getBuildChildren2(node);
            for (int i2 = 0; i2 < children.length; i2++) {
                updateNodeTree(builders, children[i2]);
            }
        }
    }

    private void endUpdateBuilders() {
        Builder[] builders = BuilderManager.getBuilders();
        for (int i = 0; i < builders.length; i++) {
            builders[i].endUpdateBuildProcess(this);
        }
    }

    /**
     * Every builder gets begin before any node is visited. endUpdateBuilders runs only after all
     * roots are walked.
     */
    private void beginUpdateBuilders() {
        Builder[] builders = BuilderManager.getBuilders();
        for (int i = 0; i < builders.length; i++) {
            builders[i].beginUpdateBuildProcess(this);
        }
    }

    private void updateNode(Node node) {
        updateNodeTree(BuilderManager.getBuilders(),node);
    }

    /**
     * The project comes from the first root only. A missing project directory on the local file
     * system is created and becomes the engine's base directory. Other file systems leave the base
     * directory unset.
     */
    private void initProject(Node root) {
        this._project = root.getProject();
        final Url dir = this._project.getProjectPath();
        if (dir != null && dir.getFilesystem() == FileFilesystem.FILESYSTEM) {
            if (!VFS.exists(dir)) dir.getFileObject().mkdirs();
            this._engine.setBaseDir(dir.getFileObject());
        }
    }

    /**
     * Holding the BuilderManager class lock keeps builder updates of two processes from
     * interleaving. An empty roots array fails at roots[0].
     */
    private void runBuild(Node[] roots) {
        synchronized(_classBuilderManager != null ? _classBuilderManager : (_classBuilderManager = loadClass("com.borland.primetime.build.BuilderManager"))) {
            try {
                // A fresh engine is created for each process, so targets and dependencies from an
                // earlier build do not carry over.
                _engine = new BuildProjectAdapter(this);
                initProject(roots[0]);
                final String prep = Strings.format(Res.preparingBuildFormat, _project.getDisplayName());
                _task = new ModalTask(prep, true);
                // The task starts before builders run, so updateNodeTree can post status and see
                // cancel requests.
                _task.start();
                beginUpdateBuilders();
                for (int i = 0; i < roots.length; i++) {
                    updateNode(roots[i]);
                }
                endUpdateBuilders();
            } finally {
                // The modal task is stopped even when a builder throws.
                if (_task != null) {
                    _task.stop();
                    _task = null;
                }
            }
        }
    }

    /**
     * Walks node.getChildren(), not the BuildAware build children used by the make and clean
     * checks. Order: every builder for a node, then each child's subtree.
     */
    private static BuildAction[] collectMappableTargets(Builder[] builders, Node node) {
        Collection mappableTargets = new ArrayList ();
        BuildAction actions[];
        for (int i = 0; i < builders.length; i++) {
            actions = builders[i].getMappableTargets(node);
            if (actions.length > 0)
                mappableTargets.addAll(Arrays.asList(actions));
        }
        Node children[] = node.getChildren();
        for (int i2 = 0; i2 < children.length; i2++) {
            actions = collectMappableTargets(builders, children[i2]);
            if (actions.length > 0) mappableTargets.addAll(Arrays.asList(actions));
        }
        return (BuildAction[]) mappableTargets.toArray(new BuildAction[mappableTargets.size()]);
    }

    boolean hasErrorOccurred() {
        return _errorOccurred;
    }

    public boolean isCancelled() { return _cancelled; }

    /**
     * Only sets the flag. updateNodeTree and buildProjects check it between steps.
     */
    public void cancel() { _cancelled = true; }

    /**
    * Removes the given property.
    **/
    public Object removeProperty(Object key)
    {
        return _properties.remove(key);
    }
    /**
    * Gets the user-defined property.
    **/
    public Object getProperty(Object key)
    {
        return _properties.get(key);
    }
    /**
    * Adds a user-defined property to the Properties list if it doesn't
    * contain a property, otherwise updates the named property
    **/
    public void putProperty(Object key, Object value)
    {
        _properties.put(key, value);
    }
    /**
    * Gets the project being built.
    **/
    public Project getProject() {
        return this._project;
    }

    /**
    * Adds a dependency to the given target.
    **/
    public void addDependency(String targetName, String dependsOn) {
        this._engine.addDependencyIfAbsent(targetName, dependsOn);
    }
    /**
    * Gets a list of the targets in the current project along with each targets description,
    * the target dependencies and the target name.
    * @return Target[]
    **/
    public Target[] getTargets() {
        return this._engine.describeTargets();
    }

    /**
    * Gets all of the tasks of the given class for the named target.
    **/
    public Object[] getBuildTasks(String targetName, Class compareTo) {
        return this._engine.getTasksOfType(targetName, compareTo);
    }
    /**
    * Returns the first task of the given class for the named target, or null if there is none.
    **/
    public Object getFirstBuildTask(String targetName, Class compareTo) {
        Object[] tasks = getBuildTasks(targetName, compareTo);
        if (tasks.length > 0) {
            return tasks[0];
        } else {
            return null;
        }
    }
    /**
    * Creates a task of the given class with the given id through the build engine.
    **/
    public Object createTask(Class compareTo, String id) {
        return this._engine.createTask(compareTo, id);
    }

    public static BuildAction[] getMappableTargets(Project root) {
        return collectMappableTargets(BuilderManager.getBuilders(), root);
    }

    /**
     * BuildAware nodes supply their own build children. All other nodes use their plain children.
     */
    private static Node[] getBuildChildren2(Node node) {
        Node[] ret;
        if (node instanceof BuildAware) {
            ret = ((BuildAware)node).getBuildChildren();
        } else {
            ret = node.getChildren();
        }
        return ret;
    }

    /**
     * Answers whether this Node, or any of its build children,
     * is makeable by one of the given builders.
    **/
    private static boolean hasMakeableNode(Node root, Builder[] builders) {
        for (int i = 0; i < builders.length; i++) {
            if (builders[i].isMakeable(root)) {
                return true;
            }
        }
        Node[] children = getBuildChildren2(root);
        for (int i = 0; i < children.length; i++) {
            if (hasMakeableNode(children[i], builders)) return true;
        }
        return false;
    }
    /**
    * Answers whether this Node, or any of its build children,
    * is cleanable by one of the given builders.
    **/

    private static boolean hasCleanableNode(Node root, Builder[] builders) {
        for (int i = 0; i < builders.length; i++) {
            if (builders[i].isCleanable(root)) {
                return true;
            }
        }
        Node[] children = getBuildChildren2(root);
        for (int i = 0; i < children.length; i++) {
            if (hasCleanableNode(children[i], builders)) return true;
        }
        return false;
    }
    /**
    * Gets a value indicating whether this node or any of its children can be made.
    **/
    public static boolean isMakeable(Node root) {
        return hasMakeableNode(root, BuilderManager.getBuilders());
    }
    /**
    * Gets a value indicating whether this node knows how to be cleaned by this or any of its children.
    **/
    public static boolean isCleanable(Node root) {
        return hasCleanableNode(root,BuilderManager.getBuilders());
    }

    /**
     * The constructor runs the whole update phase. _autoCancel is read afterwards because _project
     * is set only inside runBuild, so errors reported during the update phase never set the error
     * flag.
     */
    public BuildProcess(Node[] roots) {
        this._errorOccurred = false;
        this._properties = new Hashtable();
        runBuild(roots);
        if (_project != null) _autoCancel = BuildPropertyGroup.AUTO_CANCEL.getValue(_project).equals("1");
    }
    /**
    * Creates a build process for a single node.
    **/
    public BuildProcess(Node rootNode) {
        this(new Node[] {rootNode});
    }

    /**
     * Builds one project at a time, in list order, each with its own BuildProcess. The group
     * finish event and dialog close run even on failure. A cancelled project stops the remaining
     * ones.
     */
    private static void buildProjects(Browser browser, List projects, HashMap nodeMap, String[] targets, ProjectGroup pg)
    {
        final int projectCount = projects.size();
        BuildDialog dlg = null;
        try {
            if (pg != null)
            {
                fireProjectGroupBuildStart(pg);
            }
            if (browser != null) {
                // A shared modal dialog is shown only for group builds or builds of several
                // projects with a browser.
                if (pg != null || projectCount > 1) {
                    dlg = new BuildDialog(browser, true); // modal.
                }
            }
            for (int i = 0; i < projectCount; i++) {
                final Project prj = (Project) projects.get(i);
                final ArrayList nodeList = (ArrayList) nodeMap.get(prj);
                final BuildProcess bp = new BuildProcess((Node[]) nodeList.toArray(new Node[nodeList.size()]));
                if (browser != null) {
                    // Only the first project's listener gets true for its last argument.
                    bp.addBuildListener(new BrowserBuildListener(browser, dlg, i == 0));
                }
                // Runs synchronously so each project finishes before the next starts. Any
                // background thread was already created by buildNodes.
                bp.build(false, targets);
                if (bp.isCancelled()) break;
            }
        } finally {
            if (pg != null) {
                fireProjectGroupBuildFinish(pg);
            }
            if (dlg != null) dlg.closeDialog();
        }
    }

    /**
    * Builds (re-builds) a dirty node, or does the right thing if the node is not dirty.
    * @param browser a browser, used for context
    * @param wait if block until done, or asynchronously?
    * @param targets the build targets
    * @param pg the ProjectGroup if this is a ProjectGroup build
    **/
    public static void buildNodes(final Browser browser, Node[] nodes, boolean wait, final String[] targets, final ProjectGroup pg) {
        // Null nodes do nothing. Nodes without a project are dropped.
        if (nodes != null) {
            final HashMap nodeMap = new HashMap (); // a Map<Project, ArrayList<Node>>
            // The list keeps first-seen project order because HashMap order is undefined. Example:
            // nodes a(P1), b(P2), c(P1) give P1:[a,c], P2:[b], and P1 is built first.
            final ArrayList projects = new ArrayList (); // used for colxn ordering. want to guarantee path attr value order.
            for (int i = 0; i < nodes.length; i++) {
                final Node node = nodes[i];
                final Project prj = nodes[i].getProject();
                if (prj != null) {
                    ArrayList nodeList = (ArrayList) nodeMap.get(prj);
                    if (nodeList == null) {
                        nodeList = new ArrayList ();
                        nodeMap.put(prj, nodeList);
                        projects.add(prj);
                    }
                    nodeList.add(node);
                }
            }
            if (!wait) buildProjects(browser, projects, nodeMap, targets, pg);
            else {
                Thread t = new Thread("Build Thread") {
                    public void run() {
                        buildProjects(browser, projects, nodeMap, targets, pg);
                    }
                };
                t.setPriority(Thread.NORM_PRIORITY - 1);
                t.start();
            }
        }
    }

    /**
    * Builds (re-builds) a dirty node, or does the right thing if the node is not dirty.
    * @param browser a browser, used for context
    * @param wait if block until done, or asynchronously?
    * @param targets the build targets
    **/
    public static void buildNodes(Browser browser, Node[] nodes, boolean wait, String[] targets) {
        buildNodes(browser,nodes,wait,targets,null);
    }
}
