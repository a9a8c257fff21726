/*
 * Loads an EJB group node's deployment descriptors into an EJB module and an EMT bean model, and
 * writes them back when the node is saved. refresh is the load path. It copies the descriptors,
 * reparses the schema and layout descriptors, and adds an ejb-borland.xml when none exists. It
 * rebuilds the module only when the ejb-jar.xml or ejb-borland.xml timestamps changed. It then
 * creates the EMT, reads bean sources through file lists built from the module, attaches reference
 * syncers and lets the app server plug-in fill the schema tree. getContent is the save path: it
 * commits the EMT and merges the schema, layout, server and module descriptors into the shared
 * descriptors array. The static createSavableEmtFromNode performs a reduced, read-only version of
 * the load for a single node.
 */
package com.borland.jbuilder.enterprise.ejb.ejbmodeler;

import com.borland.enterprise.module.AbstractModule;
import com.borland.enterprise.module.EjbModule;
import com.borland.enterprise.module.IModule;
import com.borland.enterprise.module.lifecycle.ModuleFactory;
import com.borland.enterprise.xml.api.IAccessibleBean;
import com.borland.enterprise.xml.api.IColumnProperties;
import com.borland.enterprise.xml.api.ICrossTable;
import com.borland.enterprise.xml.api.IEjbJar;
import com.borland.enterprise.xml.api.IEjbLocalRef;
import com.borland.enterprise.xml.api.IEjbLocalRefParent;
import com.borland.enterprise.xml.api.IEjbRef;
import com.borland.enterprise.xml.api.IEjbRefCommon;
import com.borland.enterprise.xml.api.IEjbRefParent;
import com.borland.enterprise.xml.api.IEjbRelation;
import com.borland.enterprise.xml.api.IEnterpriseBean;
import com.borland.enterprise.xml.api.IEntityBean;
import com.borland.enterprise.xml.api.IMessageDrivenBean;
import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;
import com.borland.enterprise.xml.api.ISessionBean;
import com.borland.enterprise.xml.api.ITableProperties;
import com.borland.enterprise.xml.api.ITableRef;
import com.borland.enterprise.xml.api.enum_.EnumCmpVersion;
import com.borland.enterprise.xml.api.enum_.EnumPersistenceType;
import com.borland.enterprise.xml.util.DescriptorList;
import com.borland.enterprise.xml.util.DescriptorPair;
import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.DeploymentDescriptor;
import com.borland.jbuilder.enterprise.ejb.EjbGrpUtils;
import com.borland.jbuilder.enterprise.ejb.JBuilderBlueprint;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerLayoutMap;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.modeler.EjbModelerPropertyGroup;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.plugin.EjbModelerAppServerPlugIn2;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.util.EbuUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.util.IPropertyUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.util.SavableEmtWrapper;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.EjbModelerLayoutUtil;
import com.borland.jbuilder.enterprise.ejb.ejbmodeler.xml.schema.SchemaTreeUtil;
import com.borland.jbuilder.enterprise.ejb.emt.Emt;
import com.borland.jbuilder.enterprise.ejb.emt.EmtEnterpriseJavaBean;
import com.borland.jbuilder.enterprise.ejb.emt.EmtException;
import com.borland.jbuilder.enterprise.ejb.emt.EmtFactory;
import com.borland.jbuilder.enterprise.ejb.emt.EmtNode;
import com.borland.jbuilder.enterprise.ejb.emt.EmtUtil;
import com.borland.jbuilder.enterprise.ejb.emt.reader.EjbFileList;
import com.borland.jbuilder.node.EJBGRPFileNode;
import com.borland.jbuilder.node.JBProject;
import com.borland.jbuilder.wizard.common.ProjectUtil;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.Context;
import com.borland.primetime.node.FileNode;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.util.ModalTask;
import com.borland.primetime.vfs.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class JbEjbModelerManager extends AbstractEjbModelerManager
{
	/**
	 * Loaded in refresh from the node's "ejbdesigner"/"appserver" property and updated by
	 * setLastAppServerProperty; an empty value suppresses the app-server-changed warning at the
	 * end of refresh.
	 */
	String lastAppServerTarget = "";	//used to track changes to the appserver property between invocations

  /**
   * Static and filled lazily by the conditional expression at each ModuleFactory.create call, so
   * every instance shares one lookup.
   */
  static Class ejbModuleClass;  // cached class lookup
  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so the inline
   * lookups need no try block.
   */
  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
  * Creates a simple savable from the given node.  This savable will have enough information for reading,
  * but not enough for saving.  (That ability requires read/write of local and remote interfaces, something
  * that a buffer node alone cannot perform.)
  */
  public static SavableEmtWrapper createSavableEmtFromNode(EJBGRPFileNode node)
  {
    DeploymentDescriptor[] deploymentDescriptors = null;
    try {
      // If the node's descriptors cannot be read, the load continues with an empty array, so the
      // module and EMT are built with no beans.
      deploymentDescriptors = EjbGrpUtils.extractDescriptors(((FileNode)node).getUrl());
    }
    catch (IOException e){
      deploymentDescriptors = new DeploymentDescriptor[0];
    }
    EjbModule module;
    Emt tempEmt = null;

    //This work-around permits older EBU files to be opened by building a borland deployment descriptor if necessary.
    boolean containsBorDD = false;
    // The match is on the exact descriptor name; any entry named ejb-borland.xml counts, wherever
    // it sits in the array.
    for (int i=0; i<deploymentDescriptors.length; i++) {
      if (((AbstractDeploymentDescriptor)deploymentDescriptors[i]).getName().equals("ejb-borland.xml")) {
        containsBorDD = true;
      }
    }
    if (containsBorDD == false) {
      try {
        // A throwaway module is created from blank ejb-jar.xml and ejb-borland.xml descriptors
        // with the EJB 2.0 pair and saved. Only its ejb-borland.xml entry (tempDD[1]) is merged
        // into the node's descriptors, so the node's own ejb-jar.xml is kept. Any failure is
        // printed and the unmerged descriptors are used.
        DeploymentDescriptor[] tempDD = new DeploymentDescriptor[2];
        DeploymentDescriptor[] tempDD2 = new DeploymentDescriptor[1];
        DescriptorPair tempDP = DescriptorList.PAIR_EJB_2_0;
        tempDD[0] = new DeploymentDescriptor("ejb-jar.xml");
        tempDD[1] = new DeploymentDescriptor("ejb-borland.xml");
        IModule tempModule = ModuleFactory.create (
          ejbModuleClass == null? (ejbModuleClass=loadClass("com.borland.enterprise.module.EjbModule")) : ejbModuleClass, new JBuilderBlueprint(tempDD, true));
        tempModule.setDescriptorPair(tempDP);
        tempModule.save();
        tempDD2[0] = tempDD[1];
        deploymentDescriptors = EjbGrpUtils.mergeUpdatedDescriptors(deploymentDescriptors, tempDD2);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The module is built from the possibly merged descriptors; the temporary module above was
    // created with the blueprint flag true, and this one with false.
    module = (EjbModule) ModuleFactory.create (
      ejbModuleClass == null? (ejbModuleClass=loadClass("com.borland.enterprise.module.EjbModule")) : ejbModuleClass, new JBuilderBlueprint(deploymentDescriptors, false));

    try {
		  // The EMT is keyed by "EMT:" plus the node URL. If creation throws, tempEmt stays null,
		  // no beans are read and the wrapper still receives the null EMT.
		  tempEmt = EmtFactory.createEmt("EMT:" + ((com.borland.primetime.vfs.Url) ((FileNode)node).getUrl()).toString(),
		    (com.borland.jbuilder.node.JBProject) ((Node)node).getProject(), "com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmt", module.getEjbJar());
		}
		catch (Exception e) {
      e.printStackTrace();
		}

    com.borland.enterprise.module.EjbModule ejbModule = (com.borland.enterprise.module.EjbModule)module;

    // File lists come from the descriptor beans in the module, not from the EMT, and use the
    // active browser.
    EjbFileList[] ejbFileListArray = buildFileLists(ejbModule, com.borland.primetime.ide.Browser.getActiveBrowser(), (com.borland.jbuilder.node.JBProject) ((Node)node).getProject());

		try {
			if (tempEmt!=null &&  ejbFileListArray != null){
			  tempEmt.readEnterpriseJavaBeans(ejbFileListArray);
			} // end if
		}
		catch (Exception e) {
		  e.printStackTrace();
		}
		// The wrapper holds the node, the EMT (possibly null), the module and the descriptor array
		// that may have been merged.
		return new SavableEmtWrapper(node, tempEmt, module, deploymentDescriptors);
	}


	 /**
   * Sets up the connection between ejb reference entries and ejb reference syncers (xxxRefSyncer).
   * These syncers link information between manually entered references and the core emt structure,
   * resulting in persistent information and/or ui updates when document values are changed.
   */
  protected void setupEjbReferenceSyncers()
  {
    // Both the EMT and the module must exist; refresh calls this only after loadEmt has filled the
    // EMT beans that receive the listeners.
    if ((super.emt == null) || (super.ejbModule == null)) {
      return;
    }

    // Maps each EMT bean name to its bean. If two EMT beans share a name, the later one replaces
    // the earlier in the map.
    HashMap emtHereSquiddies = new HashMap(17);

    for (Iterator emtSquidIter = emt.getEnterpriseJavaBeans().iterator(); emtSquidIter.hasNext(); ) {
      EmtEnterpriseJavaBean enterpriseJavaBean = (EmtEnterpriseJavaBean)emtSquidIter.next();
      emtHereSquiddies.put(enterpriseJavaBean.getName(), enterpriseJavaBean);
    }

    // Each descriptor bean is cast to both IEjbRefParent and IEjbLocalRefParent, so every bean in
    // the ejb list is expected to implement both interfaces.
    for (Iterator beanIter = EbuUtil.unNull(super.ejbModule.getEjbJar().getEjbList()).iterator(); beanIter.hasNext(); ) {
      IEnterpriseBean bean = (IEnterpriseBean)beanIter.next();
      //Ejb References
      for (Iterator refIter = EbuUtil.unNull(((IEjbRefParent)bean).getEjbRefList()).iterator(); refIter.hasNext(); ) {
        IEjbRefCommon ejbRef = (IEjbRef)refIter.next();
        String squidName = ejbRef.getEjbLink();
        // A reference gets a syncer only if its ejb-link is non-empty and names an EMT bean. For
        // example, a reference with ejb-link "Order" gets an EjbRefSyncer listener on the EMT bean
        // named "Order"; links that are null, empty or unknown are skipped.
        if ((squidName != null) && (squidName.equals("") == false)) {
          EmtEnterpriseJavaBean emtEjb = (EmtEnterpriseJavaBean)emtHereSquiddies.get(squidName);
          if (emtEjb != null) {
            emtEjb.addListener(new EjbRefSyncer(emtEjb, ejbRef));
          }
        }
      }

      //Ejb Local References
      for (Iterator refIter = EbuUtil.unNull(((IEjbLocalRefParent)bean).getEjbLocalRefList()).iterator(); refIter.hasNext();) {
        IEjbRefCommon ejbLocalRef = (IEjbLocalRef)refIter.next();
        String squidName = ejbLocalRef.getEjbLink();
        if ((squidName != null) && (squidName.equals("") == false)) {
          EmtEnterpriseJavaBean emtEjb = (EmtEnterpriseJavaBean)emtHereSquiddies.get(squidName);
          if (emtEjb != null) {
            emtEjb.addListener(new EjbLocalRefSyncer(emtEjb, ejbLocalRef));
          }
        }
      }
    }
  }

  /**
  *  Refreshes any active listeners to the current node.  Note that this cannot be called within
  *  save notification code or save() will be called as part of an endless loop with this.
  */
  public void refreshDdeNodes()
  {
    // The first call detaches the DDE buffer manager and marks the buffer modified. refreshBypass
    // is set while the node refreshes, so a getContent call during that time takes the short path:
    // schema sync and module save only.
    setBufferModified();
    super.refreshBypass = true;
    ((EJBGRPFileNode)super.context.getNode()).refreshDdeBufferManager();
    super.refreshBypass = false;
    // Repeats the detach-and-mark step on whatever state the refresh leaves behind.
    setBufferModified();
  }

  public void setBufferModified()
  {
    EJBGRPFileNode emtNode = (EJBGRPFileNode) super.context.getNode();
    // Detaches when either the manager's flag or the node reports an attached manager, then clears
    // the flag that refresh sets to true.
    if ((ddeBufferManagerListening) || (emtNode.isDdeBufferManagerAttached())) {
      emtNode.detachDdeBufferManager();
      ddeBufferManagerListening = false;
    }
    super.setBufferModified();
  }

  public boolean isReadOnly()
  {
    boolean readOnly;
    try {
      // An IOException from getBuffer is treated as read-only, so a buffer that cannot be obtained
      // is never reported as editable.
      readOnly = ((EJBGRPFileNode) super.context.getNode()).getBuffer().isReadOnly();
    }
    catch (java.io.IOException io) {
      readOnly = true;
    }
    return readOnly;
  }


	private static EjbFileList[] buildFileLists (EjbModule module, Browser browser, JBProject project)
	{
		// Tracks bean names already handled: the first bean with a given ejb-name wins, later
		// duplicates are skipped and beans with a null name are ignored.
		Collection names = new ArrayList(0);
		Collection result = new ArrayList (17);

		if (module != null){
			IEjbJar ejbJar = module.getEjbJar();
			if (ejbJar != null){
				for (Iterator e = EbuUtil.unNull(ejbJar.getEjbList()).iterator(); e.hasNext();){
					IEnterpriseBean bean = (IEnterpriseBean) e.next();
					String name = bean.getEjbName();

					if (name != null && names.contains(name) == false){
						names.add(name);
						// Stays -1 for container-managed entity beans whose CMP version is not 2.x
						// and for beans of no listed kind. Such beans get no file list and are
						// never read into the EMT. The numeric codes are passed unchanged to
						// setBeanType.
						int beanType = -1;
						String homeClass = null, localHomeClass = null, remoteClass = null, localClass = null, pkClass = null;
						String beanClass = bean.getEjbClass();

						// Only beans implementing IAccessibleBean supply home, local home, remote
						// and local interface names; all others leave these null.
						if (bean instanceof IAccessibleBean){
							homeClass = ((IAccessibleBean) bean).getHome();
							localHomeClass = ((IAccessibleBean) bean).getLocalHome();
              remoteClass = ((IAccessibleBean) bean).getRemote();
              localClass = ((IAccessibleBean) bean).getLocal();
						}

						if (bean instanceof IEntityBean){
							pkClass = ((IEntityBean) bean).getPrimKeyClass();
							if (EnumPersistenceType.CONTAINER.equals(((IEntityBean) bean).getPersistenceTypeEnum())) {
								if (EnumCmpVersion.TWO_X.equals(((IEntityBean) bean).getCmpVersionEnum())) {
									beanType = 4417;
								}
							}
							else {
								beanType = 4354;
							}
						}
						else if (bean instanceof IMessageDrivenBean){
							beanType = 5120;
						}
						else if (bean instanceof ISessionBean){
							beanType = 4608;
						}

						// A missing primary key class, or one from a "java." package, is replaced
						// by the bean name plus "PK". For example, bean "Order" with key
						// java.lang.Integer gets pkClass "OrderPK".
						if (pkClass == null || pkClass.startsWith("java.")) pkClass = name + "PK";

						if (beanType > 0){
							EjbFileList fileList = new EjbFileList(project, browser);

							fileList.setName(name);
							fileList.setBeanType(beanType);
							// Each fully qualified name is split by EmtUtil into a class part and
							// a package part, stored in separate setters.
							fileList.setBean(EmtUtil.getClass(beanClass));
							fileList.setBeanPkg(EmtUtil.getPkg(beanClass));
							fileList.setHomeInterface(EmtUtil.getClass(homeClass));
							fileList.setHomePkg(EmtUtil.getPkg(homeClass));
							fileList.setLocalHomeInterface(EmtUtil.getClass(localHomeClass));
							fileList.setLocalHomePkg(EmtUtil.getPkg(localHomeClass));
							fileList.setRemoteInterface(EmtUtil.getClass(remoteClass));
							fileList.setRemotePkg(EmtUtil.getPkg(remoteClass));
							fileList.setLocalInterface(EmtUtil.getClass(localClass));
							fileList.setLocalPkg(EmtUtil.getPkg(localClass));
							fileList.setPrimaryKey(EmtUtil.getClass(pkClass));
							fileList.setPkPkg(EmtUtil.getPkg(pkClass));

							result.add(fileList);
						}
					}
				}
			}
		}

		// Always returns an array, which is empty when the module, its EjbJar or all recognized
		// beans are absent.
		return (EjbFileList[]) result.toArray(new EjbFileList[0]);
	}


  /**
  *  API to called to display warning message when the app server has changed.
  *  This needs to be called from swing thread.
  */
  public void popAppServerChangedWarning()
  {
    boolean sameProject;
    Project contextProj = super.context.getNode().getProject();
    Project activeProj = com.borland.primetime.ide.Browser.getActiveBrowser().getActiveProject();

    // Projects are compared by reference. The dialog appears only when the node belongs to the
    // active browser's active project.
    if (contextProj == activeProj) {
      sameProject = true;
    }
    else {
      sameProject = false;
    }
    if (sameProject) {
      String emsg = Res.appServerChangedMessage;
      JOptionPane.showMessageDialog(super.context.getBrowser(),emsg,Res.appServerChangedTitle, javax.swing.JOptionPane.INFORMATION_MESSAGE);
      // Recording the current target stops the same change from warning again. When no dialog is
      // shown nothing is recorded, so the next refresh compares the old stored value again.
      setLastAppServerProperty();
    }
  }

  protected void refresh(DeploymentDescriptor[] descriptors)
  {
		// A null argument is treated as having no descriptors.
		if (descriptors == null) descriptors = new DeploymentDescriptor[0];

    // The current target is the default, so a node without a stored property gets no warning at
    // the end of this refresh.
    lastAppServerTarget = super.context.getNode().getProperty(EJB_MODELER_PROP_CATEGORY, APP_SERVER_PROP_NAME, getAppServerTargetingString());
    ddeBufferManagerListening = true;
    // Copies the caller's array so later merges into super.descriptors leave the argument
    // untouched.
    super.descriptors = new DeploymentDescriptor[descriptors.length];
    System.arraycopy(descriptors, 0, super.descriptors, 0, descriptors.length);

		ModalTask task = null;
		// A progress dialog exists only on the event dispatch thread. Elsewhere task is null,
		// every status update is skipped and null is passed to the parsers and loadEmt.
		if (SwingUtilities.isEventDispatchThread()){
			task = new ModalTask(Res.loadingModuleTitle, false);
			task.setHint("swingtask.waitCursorInterval", new Integer(2000)); //sets wait cursor
		  task.start();
    }

		try {
			boolean bDeploymentDescriptorXXX = false;

			//Schema tree
			for (int i = 0; i < super.descriptors.length; i++) {
				if (((AbstractDeploymentDescriptor)super.descriptors[i]).getName().equals("ejb-modeler-schema.xml")) {
					// The schema is reparsed only when there is no tree yet or the descriptor's
					// timestamp differs from the one recorded at the last parse.
					if ((super.schemaTree == null) || (this.schemaTimestamp != ((AbstractDeploymentDescriptor)super.descriptors[i]).getTimestamp())) {
				    if (task != null){
              task.setStatus(Res.readingSchemaStatus);
              ModalTask.yield();
            }
			      super.schemaTree = SchemaTreeUtil.parseXML(((AbstractDeploymentDescriptor)super.descriptors[i]).getBytes(), task);
			      this.schemaTimestamp = ((AbstractDeploymentDescriptor)super.descriptors[i]).getTimestamp();
					}
				}
		    else if (((AbstractDeploymentDescriptor)super.descriptors[i]).getName().equals("ejb-modeler-layout.xml")) {
			    if (task != null){
              task.setStatus(Res.readingLayoutStatus);
              ModalTask.yield();
            }
			    // The layout has no timestamp check and is reparsed on every refresh.
			    super.layoutMapList = EjbModelerLayoutUtil.parseXML(((AbstractDeploymentDescriptor)super.descriptors[i]).getBytes(), task);
		    }
		    else if (((AbstractDeploymentDescriptor)super.descriptors[i]).getName().equals("ejb-borland.xml")) {
		      bDeploymentDescriptorXXX = true;
		    }
			}
      //This work-around permits older EBU files to be opened by building a borland deployment descriptor if necessary.
      if (bDeploymentDescriptorXXX == false) {
        try {
          DeploymentDescriptor[] tempDD = new DeploymentDescriptor[2];
          DeploymentDescriptor[] tempDD2 = new DeploymentDescriptor[1];
          DescriptorPair tempDP = DescriptorList.PAIR_EJB_2_0;
          tempDD[0] = new DeploymentDescriptor("ejb-jar.xml");
          tempDD[1] = new DeploymentDescriptor("ejb-borland.xml");
          IModule tempEjbModule = ModuleFactory.create (
                                      ejbModuleClass == null? (ejbModuleClass=loadClass("com.borland.enterprise.module.EjbModule")) : ejbModuleClass, new JBuilderBlueprint(tempDD, true));
          tempEjbModule.setDescriptorPair(DescriptorList.PAIR_EJB_2_0);
          tempEjbModule.save();
          tempDD2[0] = tempDD[1];
          super.descriptors = EjbGrpUtils.mergeUpdatedDescriptors(super.descriptors, tempDD2);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }

			//Determine whether the module must be rebuilt
			boolean regenModuleXml = true, regenModuleBorlandXml = true;
			for (int i = 0; i < super.descriptors.length; i++) {
			  if (((AbstractDeploymentDescriptor)super.descriptors[i]).getName().equals("ejb-jar.xml")) {
					regenModuleXml = ((AbstractDeploymentDescriptor)super.descriptors[i]).getTimestamp() != this.ejbJarTimestamp;
				}
			  else if (((AbstractDeploymentDescriptor)super.descriptors[i]).getName().equals("ejb-borland.xml")) {
					regenModuleBorlandXml = ((AbstractDeploymentDescriptor)super.descriptors[i]).getTimestamp() != this.borlandTimestamp;
				}
			}//for i

      if ((regenModuleXml || regenModuleBorlandXml) || (super.ejbModule == null)) {
        // Slot 0 holds a copy of ejb-jar.xml and slot 1 a copy of ejb-borland.xml; a slot stays
        // null when that descriptor is absent. saveModule later merges this same array back into
        // super.descriptors.
        this.moduleDescriptors = new DeploymentDescriptor[2];
				for (int i = 0; i < super.descriptors.length; i++) {
				  if (((AbstractDeploymentDescriptor)super.descriptors[i]).getName().equals("ejb-jar.xml")) {
						moduleDescriptors[0] = new DeploymentDescriptor(((AbstractDeploymentDescriptor)super.descriptors[i]).getName(), ((AbstractDeploymentDescriptor)super.descriptors[i]).getTimestamp(), ((AbstractDeploymentDescriptor)super.descriptors[i]).getBytes());
						this.ejbJarTimestamp = ((AbstractDeploymentDescriptor)super.descriptors[i]).getTimestamp();
					}
				  else if (((AbstractDeploymentDescriptor)super.descriptors[i]).getName().equals("ejb-borland.xml")) {
						moduleDescriptors[1] = new DeploymentDescriptor(((AbstractDeploymentDescriptor)super.descriptors[i]).getName(), ((AbstractDeploymentDescriptor)super.descriptors[i]).getTimestamp(), ((AbstractDeploymentDescriptor)super.descriptors[i]).getBytes());
						this.borlandTimestamp = ((AbstractDeploymentDescriptor)super.descriptors[i]).getTimestamp();
					}
				}//for i
				if (task != null){
          // Descriptors with an ejb-jar.xml larger than 100000 bytes get the wait-cursor hint set
          // again before parsing.
          if ((moduleDescriptors[0] != null) && (((AbstractDeploymentDescriptor)moduleDescriptors[0]).getBytes().length > 100000)) {
            task.setHint("swingtask.waitCursorInterval", new Integer(2000)); //sets wait cursor
          }
          task.setStatus(Res.readingDeploymentDescriptorsStatus);
          ModalTask.yield();
        }
        // When neither timestamp changed and a module exists, the existing module is kept,
        // including edits not yet saved.
        super.ejbModule = (EjbModule) ModuleFactory.create(ejbModuleClass == null? (ejbModuleClass=loadClass("com.borland.enterprise.module.EjbModule")) : ejbModuleClass,
                                                  new JBuilderBlueprint(moduleDescriptors, false));
      }

		  //Emt
		  try {
		    // The EMT is recreated on every refresh, unlike the module. If creation throws, the
		    // assignment never happens and super.emt keeps its previous value. This uses the
		    // browser's active project, while the file lists below use the node's project.
		    super.emt = EmtFactory.createEmt("EMT:" + ((com.borland.primetime.vfs.Url) ((FileNode)super.context.getNode()).getUrl()).toString(),
		      (com.borland.jbuilder.node.JBProject) super.context.getBrowser().getActiveProject(), "com.borland.jbuilder.enterprise.ejb.emt.jb.JbEmt", super.ejbModule.getEjbJar());
		  }
		  catch (Exception e) {
				e.printStackTrace();
			}

      super.ejbFileListArray = buildFileLists(super.ejbModule, super.context.getBrowser(), (com.borland.jbuilder.node.JBProject) super.context.getNode().getProject());

			checkLayoutMaps(false);

			//Parse from buffer if it occurs for this manager
			if (task != null){
        task.setStatus(Res.readingBeansStatus);
        ModalTask.yield();
      }
		  // Beans must be read before setupEjbReferenceSyncers, because the syncers attach to the
		  // EMT beans created here.
		  loadEmt(task);

      //Activate reference links through syncers
      setupEjbReferenceSyncers();

		  if (task != null){
        task.setStatus(Res.readingServerDescriptorsStatus);
        ModalTask.yield();
      }
      // The plug-in parses the caller's original descriptors, not super.descriptors, which may
      // include the synthetic ejb-borland.xml.
      getAppServerPlugIn().parseDescriptors(descriptors);

		  //Schema Tree
		  if (task != null){
        task.setStatus(Res.buildingSchemaTreeStatus);
        ModalTask.yield();
      }
		  // The plug-in first adds its data to the EMT. A plug-in of the second interface type
		  // also fills the implied schema before this manager builds its own. The schema tree is
		  // built from descriptor data last.
		  getAppServerPlugIn().appendInfo(super.emt);
      if (getAppServerPlugIn() instanceof EjbModelerAppServerPlugIn2) {
        ((EjbModelerAppServerPlugIn2)getAppServerPlugIn()).buildImpliedSchema(super.impliedSchema, super.emt);
      }
			buildImpliedSchema();
		  getAppServerPlugIn().buildSchemaTreeFromDescriptorData(super.schemaTree, super.emt);
			((EmtNode)emt).addListener(this); //must set it here, after the loadEmt calls

			//Update schema view
			if (task != null){
        task.setStatus(Res.updatingSchemaViewStatus);
        ModalTask.yield();
      } // endif
		  updateSchemaView();

			//Updates root pane
			if (task != null){
        task.setStatus(Res.updatingDesignerStatus);
        ModalTask.yield();
      } // endif
			updateEjbModelerRootPane(task);

			super.viewer.resetTabs();
		}
		finally {
			// The dialog is stopped even if an exception escapes the load steps.
			if (task != null){
			  task.stop();
			}
		}

		//now update the target app server version as needed
	  if ((lastAppServerTarget.length() > 0) && (lastAppServerTarget.equals(getAppServerTargetingString()) == false)) {
	    popAppServerChangedWarning();
	  }
  }

  /**
  *  Called to parse the emt in a top level file.  Read errors are collected by the EMT system
  *  and reported in the message view afterwards.
  */
  protected void loadEmt (ModalTask task)
  {
	  try {
      // Exceptions while reading are printed and the method continues, so the errors collected so
      // far are still reported.
      if ((super.emt != null) && (super.ejbFileListArray != null)){
        super.emt.readEnterpriseJavaBeans(ejbFileListArray, task);
      }
	  }
		catch (Exception e) {
			e.printStackTrace();
		}

    EjbModelerErrorMessage msg;

    //Read errors can occur in each bean and are tied directly to the means of accessing the bean.
    Browser theOldBrowze = super.context.getBrowser();
    // Old modeler messages are cleared before the null check, so stale entries disappear even when
    // there is no EMT.
    theOldBrowze.getMessageView().clearMessages(EJB_MODELER_MESSAGES);
    if (super.emt == null) {
      return;
    }
    // Each file list that failed to read produces one message. The message carries the exception's
    // URL and the prefixed exception text, at position 0,0.
    Map map = super.emt.getReadErrors();
    for (Iterator iter = map.keySet().iterator(); iter.hasNext(); ) {
      EjbFileList fileList = (EjbFileList)iter.next();
      EmtException emtException = (EmtException)map.get(fileList);
      Url url = emtException.getUrl();
      msg = new EjbModelerErrorMessage ((JBProject) theOldBrowze.getActiveProject(),
                                               url,
                                               true,
                                               Res.moduleErrorPrefix + ((Throwable)emtException).getMessage(),
                                               0,
                                               0,
                                               new EjbModelerErrorMark(),
                                               "");

      theOldBrowze.getMessageView().addMessage(EJB_MODELER_MESSAGES, msg);
    }

    //Parse time errors can occur in each bean.
    for (Iterator iter = super.emt.getEnterpriseJavaBeans().iterator(); iter.hasNext(); ) {
      EmtEnterpriseJavaBean bean = (EmtEnterpriseJavaBean)iter.next();
      displayEmtParseErrors(bean);
    }
  }

  /**
  *  Writes out the schema tree data.
  */
  protected void buildSchemaTree()
  {
    // Runs only when the schema is dirty and a tree exists, and clears the dirty flag afterwards,
    // so an unchanged schema is not rewritten.
    if ((schemaDirty) && (super.schemaTree != null)){
      String buffer = SchemaTreeUtil.documentToString(SchemaTreeUtil.buildDocument(super.schemaTree));
      byte bytes[] = null;
      try {
        // UTF8 is requested by name; on any exception the platform default charset is used
        // instead.
        bytes = buffer.getBytes("UTF8");
      } catch (Exception e) {
        bytes = buffer.getBytes();
      }
      DeploymentDescriptor[] descriptors = new DeploymentDescriptor[1];
      // Stamped with the current time and merged into super.descriptors, where it takes the place
      // of the ejb-modeler-schema.xml entry.
      descriptors[0] = new DeploymentDescriptor("ejb-modeler-schema.xml", System.currentTimeMillis(), bytes);
      super.descriptors = EjbGrpUtils.mergeUpdatedDescriptors(super.descriptors, descriptors);
      schemaDirty = false;
    }
  }

  /**
  *  Writes out the layout data.
  */
  protected void buildEjbModelerLayout()
  {
    if (super.ejbModelerRootPane != null){
      // Only the active view's entry is rebuilt from the root pane, and the other views keep their
      // parsed maps. layoutMapList must already hold an element at activeViewIndex, otherwise set
      // throws. The whole list is then serialized.
      super.layoutMapList.set(super.activeViewIndex, EjbModelerLayoutMap.buildMap(super.ejbModelerRootPane));
      String buffer = EjbModelerLayoutUtil.documentToString(EjbModelerLayoutUtil.buildDocument(super.layoutMapList));
      byte bytes[] = null;
      try {
        bytes = buffer.getBytes("UTF8");
      } catch (Exception e) {
        bytes = buffer.getBytes();
      }
      DeploymentDescriptor[] descriptors = new DeploymentDescriptor[1];
      // Unlike the schema, the layout is rewritten on every save while a root pane exists.
      descriptors[0] = new DeploymentDescriptor("ejb-modeler-layout.xml", System.currentTimeMillis(), bytes);
      super.descriptors = EjbGrpUtils.mergeUpdatedDescriptors(super.descriptors, descriptors);
    }
  }

  private void saveModule()
  {
		if (super.ejbModule != null) {
			((AbstractModule)super.ejbModule).save();

			this.descriptors = EjbGrpUtils.mergeUpdatedDescriptors(this.descriptors, moduleDescriptors);
		}
	}

  private static void collectTableNames(ITableRef tableRef, List names)
  {
    // Left and right names are added even when null or empty; syncTableProperties skips those
    // entries when it ensures table properties.
    names.add(tableRef.getLeftTableName());
    names.add(tableRef.getRightTableName());

    for (Iterator tableRefIter = EbuUtil.unNull(tableRef.getCrossTableList()).iterator(); tableRefIter.hasNext(); ) {
      ICrossTable xTable = (ICrossTable)tableRefIter.next();
      names.add(xTable.getTableName());
    }
  }

  private void syncTableProperties ()
  {
 		IEjbJar ejbJar = this.ejbModule.getEjbJar();
		if (ejbJar != null) {
		  List usedTableNames = new ArrayList();

      // A table-properties entry is kept if any of its columns still has properties, or if it has
      // any property whose name is not "datasource". Column entries with no properties are removed
      // along the way. For example, a table holding only a datasource property and empty columns
      // is removed here.
      for (Iterator tablePropsIter = EbuUtil.unNull(ejbJar.getTablePropertiesList()).iterator(); tablePropsIter.hasNext(); ) {
        ITableProperties tableProps = (ITableProperties)tablePropsIter.next();
        boolean useTableProperties = false;  //if any child (or itself) has a descendant, don't remove it.

        //remove empty attributes
        for (Iterator colPropsIter = EbuUtil.unNull(tableProps.getColumnPropertiesList()).iterator(); colPropsIter.hasNext(); ) {
          IColumnProperties colProps = (IColumnProperties)colPropsIter.next();
          if (((IPropertyParent)colProps).getPropertyList() != null && ((IPropertyParent)colProps).getPropertyList().size()!=0) {
            useTableProperties = true;
          }
          else {
            tableProps.removeProperty(colProps);
          }
        }

        //iterate over table properties, checking for prop values
        if (useTableProperties == false) {
          for (Iterator tPropIter = EbuUtil.unNull(((IPropertyParent)tableProps).getPropertyList()).iterator(); tPropIter.hasNext(); ) {
            IProperty prop = (IProperty)tPropIter.next();
            if ((prop.getPropName() != null) && (prop.getPropName().equals("datasource") == false)) {
              useTableProperties = true;
            }
          }//for tProp
        }//if useTableProps

        if (useTableProperties) {
          usedTableNames.add(tableProps.getTableName());
        }
        else {
          ejbJar.removeTableProperties(tableProps);
        }
      }

      //place used table names in a collection of required table properties
      for (Iterator beanIter = EbuUtil.unNull(ejbJar.getEjbList()).iterator(); beanIter.hasNext(); ) {
        IEnterpriseBean bean = (IEnterpriseBean)beanIter.next();

 		    if (bean instanceof IEntityBean) {
 		      IEntityBean entityBean = (IEntityBean)bean;
          usedTableNames.add(entityBean.getTableName());

          for (Iterator tableRefIter = EbuUtil.unNull(entityBean.getTableRefList()).iterator(); tableRefIter.hasNext(); ) {
            ITableRef tableRef = (ITableRef)tableRefIter.next();
            collectTableNames(tableRef, usedTableNames);
          }
 		    }
      }

      for (Iterator relIter = EbuUtil.unNull(ejbJar.getRelationshipList()).iterator(); relIter.hasNext(); ) {
        IEjbRelation relation = (IEjbRelation)relIter.next();
        if (relation.getEjbRelationshipRole(0) != null) {
          collectTableNames(relation.getEjbRelationshipRole(0), usedTableNames);
        }
        if (relation.getEjbRelationshipRole(1) != null) {
          collectTableNames(relation.getEjbRelationshipRole(1), usedTableNames);
        }
      }

      // A name can appear several times, and ensureTablePropertyExistence is called for each
      // occurrence. This can recreate entries removed above when a bean still refers to that
      // table.
      for (Iterator tnIter = usedTableNames.iterator(); tnIter.hasNext(); ) {
        String tableName = (String)tnIter.next();
        if ((tableName != null) && (tableName.length() > 0)) {
          ensureTablePropertyExistence(tableName);
        } // endif
      } // end for
		}
  }

  private void syncDesignerIds()
  {
    if ((ejbModule != null) && (ejbModule.getEjbJar() != null)) {
      for (Iterator beanIter = EbuUtil.unNull(ejbModule.getEjbJar().getEjbList()).iterator(); beanIter.hasNext();) {
        com.borland.enterprise.xml.api.IEnterpriseBean bean = (com.borland.enterprise.xml.api.IEnterpriseBean)beanIter.next();
        // Each bean's "ejb-designer-id" property is set to its current ejb-name on every save.
        IProperty prop = (IProperty)IPropertyUtil.getIPropertyByName(bean, "ejb-designer-id", true);
        prop.setPropValue(bean.getEjbName());
      }
    }
  }

  /**
  *  Stores the content in a set of deployment descriptors.
  */
  protected DeploymentDescriptor[] getContent()
  {
    // This short path is taken while refreshDdeNodes runs. It skips the EMT commit, table sync,
    // layout, plug-in descriptors and designer ids, and only syncs the schema and saves the
    // module.
    if (super.refreshBypass) {
      if (super.ejbModule != null) {
        syncSchemaTreeDD(true);
        saveModule();
      } // endif
    } // end if
    else {
	    ModalTask task = null;
    	if (SwingUtilities.isEventDispatchThread()){
    		task = new ModalTask(Res.savingModuleTitle, false);
	      task.setHint("swingtask.waitCursorInterval", new Integer(2000)); //sets wait cursor
      	task.start();
      }

      try {
        if (super.ejbModule != null) {

          // The editor UI is removed before commitEmt, and the EMT is committed before the schema,
          // table properties and descriptors are written from it.
          super.ejbModelerRootPane.removeEditorUI();

          commitEmt(false, EjbModelerPropertyGroup.GLOBAL_ALWAYS_REGENERATE_INTERFACES.getBoolean(), task, true);

  		    if (task != null){
            task.setStatus(Res.writingSchemaStatus);
            ModalTask.yield();
          }
          syncSchemaTreeDD(true);
          buildSchemaTree();
          syncTableProperties();

  		    if (task != null){
            task.setStatus(Res.writingLayoutStatus);
            ModalTask.yield();
          }
          buildEjbModelerLayout();

  		    if (task != null){
            task.setStatus(Res.writingServerDescriptorsStatus);
            ModalTask.yield();
          }
  		    // The plug-in rebuilds the server descriptors from the merged array and the committed
  		    // EMT, and its result replaces super.descriptors.
  		    super.descriptors = getAppServerPlugIn().buildDescriptors(super.descriptors, super.emt);

          // Designer ids are set on the module's beans before saveModule, so the saved module
          // contains them.
          syncDesignerIds();

          saveModule();
        } // end if
      }
      finally {
			  if (task != null){
    			task.stop();
  	    }
      }
    } // end else

    //stamp the filtered descriptors with the current time
    long timestamp = System.currentTimeMillis();
		// Every filtered descriptor gets the same timestamp. The returned value is the full
		// super.descriptors array, not the filtered array.
		DeploymentDescriptor[] descriptors = EjbGrpUtils.filterDescriptors(super.descriptors);
		for (int i = 0; i < descriptors.length; i++){
      ((AbstractDeploymentDescriptor)descriptors[i]).setTimestamp(timestamp);
    }

	  return super.descriptors;
  }

/**
 * Node property category used with APP_SERVER_PROP_NAME to persist the app server target across
 * refreshes.
 */
protected static final String EJB_MODELER_PROP_CATEGORY = "ejbdesigner";
  /**
  *  Returns the most recent package from the project's package history, or the project's default package.
  */
  public String getPackage()
  {
    String[] packageHistory = ProjectUtil.getPackageHistory((JBProject)super.context.getNode().getProject());
    // The first entry of the package history is used; with no history, the project's package name
    // is returned.
    if (packageHistory.length > 0) {
      return packageHistory[0];
    }
    else {
      return ProjectUtil.getPackageName((JBProject)super.context.getNode().getProject());
    } // end else
  }


  protected String getAppServerTargetingString() {
    return getAppServerPlugIn().getAppServerTargetingString();
  }

  protected void setLastAppServerProperty() {
    // The node property and the field are updated together, so the next refresh finds the value it
    // compares against.
    super.context.getNode().setProperty(EJB_MODELER_PROP_CATEGORY, APP_SERVER_PROP_NAME, getAppServerTargetingString());
    lastAppServerTarget = getAppServerTargetingString();
  }

	protected static final String APP_SERVER_PROP_NAME = "appserver";

  /**
  *  Resets manager to un-selected state.
  */
  public void deactivate()
  {
	  //store property for manager: appserver = <getAppServerPlugIn().getAppServerTargetingString()>
	  super.deactivate();

    // The target is recorded after the superclass deactivation, so leaving the manager stores the
    // current target.
    setLastAppServerProperty();
  }

  public JbEjbModelerManager(Context context, EjbModelerViewer viewer)
  {
    super(context, viewer);
    // All timestamps start at 0 and the module descriptors at null; because the module is also
    // null at this point, the first refresh always builds the module.
    this.schemaTimestamp = 0;
    this.ejbJarTimestamp = 0;
    this.borlandTimestamp = 0;
    this.moduleDescriptors = null;
  }
  /**
   * schemaTimestamp records the last parsed schema descriptor. The other two timestamps record the
   * descriptors used at the last module rebuild, and moduleDescriptors is the array that rebuild
   * used.
   */
  private long schemaTimestamp, ejbJarTimestamp, borlandTimestamp;
  private DeploymentDescriptor[] moduleDescriptors;
}
