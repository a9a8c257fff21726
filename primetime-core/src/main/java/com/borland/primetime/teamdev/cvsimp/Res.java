package com.borland.primetime.teamdev.cvsimp;

/*
DO NOT RENAME
    Class com.borland.primetime.teamdev.cvsimp.Res
    MUST define    class Table extends java.util.ResourceBundle
*/

/**
 * The strings of the CVS plug-in, read from its ResTable by index.
 */
public class Res {

  static final Table resourceTable = (Table) java.util.ResourceBundle.getBundle(
      "com.borland.primetime.teamdev.cvsimp.ResTable");

  static {
    long crc = 2404405013L;
    try {
      crc = resourceTable.CRC32;
    }
    catch (java.lang.Exception ee) {
    }
    if ((crc != 0) && (crc != 2404405013L))
      throw new java.util.MissingResourceException("Mismatching resources",
                                                   "com.borland.primetime.teamdev.cvsimp.ResTable", null);
  }

  public static class Table extends java.util.ResourceBundle {
    public String id = "com.borland.primetime.teamdev.cvsimp.Res.Table";
    public long CRC32;
    public String[] strings;

    protected Object handleGetObject(String key) { return null; }

    public java.util.Enumeration getKeys() { return null; }

    public Table() { CRC32 = 2404405013L; }

    public String getString(int k) {
      try { return strings[k]; } catch (Exception ee) { return String.valueOf(id).concat(String.valueOf(k)); }
    }
  }

  static final String cj = resourceTable.getString(0); // Browse all the changes to the files in the project since ...
  static final String bi = resourceTable.getString(1); // Checking "{0}" for files.
  static final String vc = resourceTable.getString(2); // A project file ({0}) was not found in the checked out mod...
  static final String pc = resourceTable.getString(3); // Remote shell:
  static final String di = resourceTable.getString(4); // C
  static final String ke = resourceTable.getString(5); // Cannot restore the exclude directories path from the orig...
  static final String he = resourceTable.getString(6); // Item removed from ignoreList
  static final String actionDescAddDirToWspace = resourceTable.getString(7); // Get dir
  static final String gg = resourceTable.getString(8); // Remove "{0}"...
  static final String ac = resourceTable.getString(9); // Retrieving revisions for {0}.
  static final String vh = resourceTable.getString(10); // Commit...
  static final String hc = resourceTable.getString(11); // Removing "{0}" from repository.
  static final String fl = resourceTable.getString(12); // Checking whether {0} is under CVS.
  static final String sh = resourceTable.getString(13); // C
  static final String zg = resourceTable.getString(14); // A
  static final String hj = resourceTable.getString(15); // CVS operations successfully completed.
  static final String ij = resourceTable.getString(16); // {0}: CVS operations can only be performed on files that a...
  static final String jk = resourceTable.getString(17); // CVS Version Not Supported
  static final String jj = resourceTable.getString(18); // Pull Project from CVS
  static final String nd = resourceTable.getString(19); // Warning: could not commit the changes to cvswrapper. Prob...
  static final String eg = resourceTable.getString(20); // R
  static final String nf = resourceTable.getString(21); // Performing update for group of files.
  static final String xi = resourceTable.getString(22); // Pull Latest Project File...
  static final String mj = resourceTable.getString(23); // CVS Not Found
  static final String qf = resourceTable.getString(24); // Deleted "{0}"
  static final String ub = resourceTable.getString(25); // Show console messages
  static final String actionDescUpdateWspace = resourceTable.getString(26); // Update
  static final String rh = resourceTable.getString(27); // CVS operations completed with one or more commit failures.
  static final String l = resourceTable.getString(28); // CVS Updates successfully completed.
  static final String jc = resourceTable.getString(28); // CVS Updates successfully completed.
  static final String mh = resourceTable.getString(29); // Committing "{0}" to repository.
  static final String uf = resourceTable.getString(30); // CVS UnEdit files
  static final String td = resourceTable.getString(32); // Module location
  static final String li = resourceTable.getString(33); // Your CVS client's version is not supported. Please instal...
  static final String cc = resourceTable.getString(34); // Retrieving CVS Status for {0}.
  static final String ug = resourceTable.getString(35); // A
  static final String statusAddedToRepoNotCommitted = resourceTable.getString(36); // Added to repository, not committed
  static final String be = resourceTable.getString(37); // Login settings
  static final String f = resourceTable.getString(38); // Pull the latest update of the project file.
  static final String yg = resourceTable.getString(39); // Add Watch
  static final String eh = resourceTable.getString(41); // Add the current file
  static final String gk = resourceTable.getString(42); // Checkout Another Project...
  static final String vg = resourceTable.getString(43); // Add Watch for files
  static final String yf = resourceTable.getString(44); // R
  static final String kg = resourceTable.getString(45); // Notify your intention to remove changes to the selected f...
  static final String uh = resourceTable.getString(46); // Commit "{0}"...
  static final String conflictMessageFormat = resourceTable.getString(47); // Conflict occurred for {0}
  static final String wi = resourceTable.getString(48); // Pull the latest update of the project file from CVS.
  static final String ag = resourceTable.getString(49); // Remove Watch for "{0}"
  static final String mg = resourceTable.getString(50); // E
  static final String m = resourceTable.getString(51); // File "{0}" updated with repository changes.
  static final String jg = resourceTable.getString(52); // U
  static final String gj = resourceTable.getString(53); // Post Current Project File...
  static final String bh = resourceTable.getString(54); // Add Files...
  static final String wf = resourceTable.getString(55); // Notify your intention to remove changes to the selected f...
  static final String y = resourceTable.getString(56); // Unable to connect to CVS Server named "{0}" for CVS login.
  static final String dk = resourceTable.getString(57); // Commit changes to the current project.
  static final String tf = resourceTable.getString(58); // U
  static final String rg = resourceTable.getString(59); // L
  static final String pm = resourceTable.getString(60); // v
  static final String actionTipAddToRepo = resourceTable.getString(61); // Add file from workspace to repository.
  static final String kc = resourceTable.getString(62); // CVS Removes successfully completed.
  static final String q = resourceTable.getString(63); // U
  static final String pb = resourceTable.getString(64); // S
  static final String ai = resourceTable.getString(65); // Checking in project {0}.
  static final String ki = resourceTable.getString(66); // CVS Warning
  static final String of = resourceTable.getString(67); // Performing update for project dir {0}.
  static final String ue = resourceTable.getString(68); // File is binary. Content not shown.
  static final String v = resourceTable.getString(69); // Update (merge) the current file
  static final String statusRemovedInRepository = resourceTable.getString(70); // Removed from repository
  static final String hd = resourceTable.getString(71); // PServer
  static final String wd = resourceTable.getString(72); // Module name:
  static final String dh = resourceTable.getString(73); // Add...
  static final String aj = resourceTable.getString(74); // Apply a version label to all the files in a project.
  static final String dd = resourceTable.getString(76); // P
  static final String ni = resourceTable.getString(77); // U
  static final String h = resourceTable.getString(79); // Post Current Project File...
  static final String vi = resourceTable.getString(80); // P
  static final String kd = resourceTable.getString(81); // Commit may need to be perfomed again to update repository.
  static final String actionTipForceCheckin = resourceTable.getString(82); // Force checkin. Overwrite repository changes
  static final String oh = resourceTable.getString(83); // Committing a group of files to a CVS repository.
  static final String statusNewInRepository = resourceTable.getString(84); // Not in workspace
  static final String ng = resourceTable.getString(85); // CVS Edit files
  static final String qh = resourceTable.getString(86); // CVS Commits successfully completed.
  static final String rc = resourceTable.getString(87); // Project
  static final String statusUnmodified = resourceTable.getString(88); // Unmodified
  static final String wh = resourceTable.getString(89); // Commit the current file
  static final String cd = resourceTable.getString(90); // Please enter the CVS password for username "{0}".
  static final String de = resourceTable.getString(91); // Local deletes successfully completed.
  static final String bg = resourceTable.getString(92); // Remove yourself from the list of watchers
  static final String pg = resourceTable.getString(93); // Notify your intention to change the selected file(s)
  static final String e = resourceTable.getString(94); // P
  static final String th = resourceTable.getString(95); // Commit Files...
  static final String yj = resourceTable.getString(96); // Create a new module on the CVS server.
  static final String xc = resourceTable.getString(97); // Problem with Commit.  Check write access to repository
  static final String nj = resourceTable.getString(98); // The CVS Client is either not installed or not located in ...
  static final String hg = resourceTable.getString(99); // Remove...
  static final String kf = resourceTable.getString(100); // Cannot write the HTML file {0}.
  static final String oi = resourceTable.getString(102); // Update Project...
  static final String tb = resourceTable.getString(103); // {0} is currently in use and locked. Update was aborted.
  static final String fc = resourceTable.getString(104); // Repository path:
  static final String ej = resourceTable.getString(105); // o
  static final String n = resourceTable.getString(106); // File "{0}" updated with a conflict.
  static final String zj = resourceTable.getString(107); // CVS Console
  static final String bk = resourceTable.getString(108); // C
  static final String te = resourceTable.getString(109); // {0} is under CVS.
  static final String if__2 = resourceTable.getString(110); // Could not checkout the project "{0}".
  static final String ah = resourceTable.getString(111); // Add the selected file(s)
  static final String tg = resourceTable.getString(112); // Create Local Repository...
  static final String hi = resourceTable.getString(113); // The directory "{0}" is not a valid CVS repository.  
  static final String mf = resourceTable.getString(114); // Cannot open the file "{0}" for reading.
  static final String bf = resourceTable.getString(115); // Error messages from CVS:  
  static final String fk = resourceTable.getString(116); // h
  static final String statusUnknown = resourceTable.getString(117); // Status unknown
  static final String actionTipAddDirToWspace = resourceTable.getString(118); // Get entire directory from repository.
  static final String ph = resourceTable.getString(119); // Committing the file {0} to a CVS repository.
  static final String xj = resourceTable.getString(120); //  CVS exit code: 
  static final String yc = resourceTable.getString(121); // Post Current "{0}"...
  static final String yh = resourceTable.getString(122); // Click here to go to updated file
  static final String actionDescRemoveFromWspace = resourceTable.getString(123); // Delete
  static final String bj = resourceTable.getString(124); // S
  static final String actionTipRemoveFromRepo = resourceTable.getString(125); // Remove file from repository.
  static final String r = resourceTable.getString(126); // Update files...
  static final String jf = resourceTable.getString(127); // Unable to perform project commit. {0} is not a directory. 
  static final String zi = resourceTable.getString(129); // Create Version Label...
  static final String hk = resourceTable.getString(130); // CVS Checkout a different project
  static final String actionTipMergeChanges = resourceTable.getString(131); // Merge changes made in workspace and repository.
  static final String lf = resourceTable.getString(132); // Cannot create the temporary directory {0} to checkout adm...
  static final String yi = resourceTable.getString(133); // V
  static final String rd = resourceTable.getString(134); // Multiple Project Files Found
  static final String ul = resourceTable.getString(137); // B
  static final String le = resourceTable.getString(138); // Ignore list created
  static final String wk = resourceTable.getString(139); // CVS Adds and Updates successfully completed.
  static final String re = resourceTable.getString(140); // File "{0}" is no longer pertinent.
  static final String mi = resourceTable.getString(141); // CVS Project Updates
  static final String dc = resourceTable.getString(142); // Retrieving CVS version info.
  static final String pl = resourceTable.getString(143); // D
  static final String ih = resourceTable.getString(144); // Connect type
  static final String actionDescRemoveFromRepo = resourceTable.getString(145); // Remove
  static final String yk = resourceTable.getString(146); // A remote server that requires a username/password.
  static final String sf = resourceTable.getString(147); // CVS Watches
  static final String s = resourceTable.getString(148); // Update "{0}"...
  static final String statusChangedInWspace = resourceTable.getString(149); // Changed in workspace
  static final String gf = resourceTable.getString(150); // Could not rename the project directory {0} to {1} . A fil...
  static final String mb = resourceTable.getString(151); // Status of the selected file(s)
  static final String ie = resourceTable.getString(152); // Item added to ignoreList
  static final String fm = resourceTable.getString(153); // M
  static final String ae = resourceTable.getString(154); // <main>
  static final String uk = resourceTable.getString(155); // Add Current "{0}"...
  static final String tc = resourceTable.getString(156); // Perform CVS operations on this project's settings
  static final String ek = resourceTable.getString(157); // Checking out project {0}.
  static final String lj = resourceTable.getString(158); // Checks out a CVS module from the repository.
  static final String pi = resourceTable.getString(159); // Update the current project with what is in the repository.
  static final String ei = resourceTable.getString(160); // Commit the selected file(s)
  static final String am = resourceTable.getString(162); // p
  static final String uc = resourceTable.getString(163); // Sync Project Settings
  static final String actionDescAddToRepo = resourceTable.getString(164); // Add
  static final String gm = resourceTable.getString(166); // o
  static final String fg = resourceTable.getString(167); // Remove Files...
  static final String p = resourceTable.getString(168); // Update (merge) the selected file(s)
  static final String nh = resourceTable.getString(169); // Committing {0} to repository.
  static final String qc = resourceTable.getString(170); // Pull Latest "{0}"...
  static final String statusNewInWspace = resourceTable.getString(171); // Not in repository
  static final String lb = resourceTable.getString(172); // S
  static final String oj = resourceTable.getString(173); // CVS Version Control System
  static final String dg = resourceTable.getString(174); // Remove the selected file(s)
  static final String statusChangedInWspaceAndRepo = resourceTable.getString(175); // Changed in workspace & repository
  static final String xg = resourceTable.getString(176); // Register yourself as a watcher for selected files
  static final String dj = resourceTable.getString(177); // Status Browser...
  static final String ig = resourceTable.getString(180); // Remove the current file
  static final String hf = resourceTable.getString(181); // Could not checkout the project "{0}".  
  static final String yd = resourceTable.getString(182); // Workspace files successfully merged.
  static final String j = resourceTable.getString(183); // User name:
  static final String ck = resourceTable.getString(185); // Commit Browser...
  static final String actionTipUndoLocalChanges = resourceTable.getString(186); // Revert file and lose changes made in workspace.
  static final String ji = resourceTable.getString(187); // Retrieving the status of the files in directory {0}.
  static final String wb = resourceTable.getString(188); // Server:
  static final String sc = resourceTable.getString(189); // S
  static final String pj = resourceTable.getString(190); // C
  static final String ok = resourceTable.getString(191); // CVS Adds successfully completed.
  static final String wc = resourceTable.getString(192); // Project File Needs Moved
  static final String actionTipCommitChanges = resourceTable.getString(193); // Commit workspace changes to repository.
  static final String statusHasConflicts = resourceTable.getString(194); // Has conflicts
  static final String rf = resourceTable.getString(195); // W
  static final String je = resourceTable.getString(196); // {0} is not under CVS control.
  static final String id = resourceTable.getString(197); // Output not shown.
  static final String yl = resourceTable.getString(198); // A
  static final String t = resourceTable.getString(199); // Update...
  static final String actionDescForceCheckin = resourceTable.getString(200); // Force checkin
  static final String fd = resourceTable.getString(201); // Perform CVS operations.
  static final String qm = resourceTable.getString(202); // P
  static final String ad = resourceTable.getString(203); // Multiple {0} project files were found in this repository....
  static final String nk = resourceTable.getString(204); // Autosave files before CVS operations
  static final String c = resourceTable.getString(205); // c
  static final String sg = resourceTable.getString(206); // Initializes a new local repository
  static final String zh = resourceTable.getString(207); // Checking to make sure that {0} does not already exist. 
  static final String wg = resourceTable.getString(209); // Add Watch for "{0}"
  static final String zf = resourceTable.getString(210); // Remove Watch for files
  static final String mk = resourceTable.getString(211); // A
  static final String cf = resourceTable.getString(212); // Unable to perform project update. {0} is not a directory.
  static final String gl = resourceTable.getString(213); // Modify CVS Watch behavior for current file
  static final String zc = resourceTable.getString(214); // Post the current project file to CVS.
  static final String vb = resourceTable.getString(215); // S
  static final String ec = resourceTable.getString(217); // R
  static final String ii = resourceTable.getString(218); // File types added by {0}
  static final String ch = resourceTable.getString(220); // Add "{0}"...
  static final String oc = resourceTable.getString(221); // h
  static final String jd = resourceTable.getString(223); // Output from CVS:   
  static final String fj = resourceTable.getString(224); // Post the current project file to CVS.
  static final String actionTipAddToWspace = resourceTable.getString(225); // Get file from repository to workspace.
  static final String vd = resourceTable.getString(226); // M
  static final String se = resourceTable.getString(227); // The file "{0}" that needed to be updated is currently in ...
  static final String ff = resourceTable.getString(228); // Failed to checkout CVSROOT/cvswrappers.Permission to chec...
  static final String df = resourceTable.getString(229); // The module "{0}" already exists in the repository. To add...
  static final String k = resourceTable.getString(230); // Updating {0} with repository changes.
  static final String pf = resourceTable.getString(230); // Updating {0} with repository changes.
  static final String d = resourceTable.getString(231); // Waiting for response from CVS...
  static final String zk = resourceTable.getString(232); // A filesystem on the local area network.
  static final String qj = resourceTable.getString(233); // CVS Logon Password
  static final String fh = resourceTable.getString(234); // Create a Local CVS Repository
  static final String pk = resourceTable.getString(235); // Adding file {0}.
  static final String ic = resourceTable.getString(236); // Removing file {0}.
  static final String x = resourceTable.getString(237); // Unable to delete "{0}"
  static final String ce = resourceTable.getString(238); // L
  static final String ui = resourceTable.getString(239); // Retrieving source for revision # {0}.
  static final String actionDescUndoLocalChanges = resourceTable.getString(240); // Revert
  static final String statusChangedInRepository = resourceTable.getString(242); // Changed in repository
  static final String actionDescCommitChanges = resourceTable.getString(243); // Commit
  static final String actionDescAddToWspace = resourceTable.getString(244); // Get
  static final String ee = resourceTable.getString(245); // Local
  static final String sb = resourceTable.getString(246); // Special port:
  static final String sd = resourceTable.getString(247); // One or more files from the group {0} are currently in use...
  static final String gd = resourceTable.getString(248); // P
  static final String vk = resourceTable.getString(249); // Add the current project file to CVS.
  static final String actionDescMergeChanges = resourceTable.getString(250); // Merge
  static final String nc = resourceTable.getString(251); // Remove "{0}"...
  static final String rj = resourceTable.getString(252); // CVS Logon Failed
  static final String rk = resourceTable.getString(253); // Added "{0}" to repository.
  static final String xk = resourceTable.getString(254); // An external remote shell such as rsh or ssh.
  static final String sk = resourceTable.getString(256); // Added binary extensions
  static final String cg = resourceTable.getString(257); // Remove Watch
  static final String actionTipUpdateWspace = resourceTable.getString(258); // Update workspace with new changes in repository.
  static final String wj = resourceTable.getString(259); // The directory "{0}" does not exist.  
  static final String tj = resourceTable.getString(260); // To create a repository at this location, type the followi...
  static final String uj = resourceTable.getString(261); // cvs -d :local:{0} init
  static final String ze = resourceTable.getString(262); // E
  static final String xb = resourceTable.getString(263); // Project file:
  static final String rb = resourceTable.getString(265); // File Status...
  static final String nb = resourceTable.getString(266); // Status of the current file
  static final String qb = resourceTable.getString(268); // Status for "{0}"...
  static final String g = resourceTable.getString(270); // Pull Latest Project File...
  static final String fi = resourceTable.getString(271); // Commit...
  static final String ef = resourceTable.getString(272); // Failed to create the module "{0}" in the CVS repository. ...
  static final String ed = resourceTable.getString(273); // Place Project into CVS...
  static final String i = resourceTable.getString(274); // U
  static final String xd = resourceTable.getString(275); // Merging workspace "{0}" with repository changes.
  static final String hm = resourceTable.getString(276); // o
  static final String actionTipRemoveFromWspace = resourceTable.getString(278); // Delete file from local workspace.
  static final String qi = resourceTable.getString(280); // The branch specified "{0}" was not found for the module "...
  static final String ud = resourceTable.getString(281); // Module Not Found
  static final String sj = resourceTable.getString(282); // Branch Not Found
  static final String bd = resourceTable.getString(283); // The module "{0}" was not found in the repository.
  static final String cl = resourceTable.getString(284); // Invalid username, password, or CVS repository. Please re-...
  static final String dl = resourceTable.getString(285); // {0} CVS support requires your current project file be mov...
  static final String bl = resourceTable.getString(286); // CVS Login Error
  static final String vj = resourceTable.getString(288); // File "{0}" conflicts with repository due to uppercase/low...
  static final String km = resourceTable.getString(289); // Confirm CVS Edit Operation
  static final String z = resourceTable.getString(290); // r
  static final String scanBranchesOperation = resourceTable.getString(291); // Scanning repository for branches.
  static final String em = resourceTable.getString(310); // Merge the project from a branch or version label.
  static final String jm = resourceTable.getString(311); // Perform a CVS Edit on the read-only files?
  static final String ql = resourceTable.getString(315); // Create a branch for all the files in a project.
  static final String bm = resourceTable.getString(316); // Update the project to a specified revision label, branch ...
  static final String zl = resourceTable.getString(317); // CVS Administration
  static final String rl = resourceTable.getString(318); // Create Branch...
  static final String wl = resourceTable.getString(320); // Update Special...
  static final String lm = resourceTable.getString(321); // CVS Edit Read-Only Files
  static final String cm = resourceTable.getString(322); // Merge...
  static final String vl = resourceTable.getString(324); // Perform CVS Administration
  static final String progressText = resourceTable.getString(325); // Please wait.
  static final String scanRevisionsOperation = resourceTable.getString(326); // Scanning repository for revisions.
  static final String el = resourceTable.getString(328); // Operation cancelled by user.
  static final String lk = resourceTable.getString(329); // Prune empty directories [-P]
  static final String ge = resourceTable.getString(330); // {0} Project file add
  static final String kj = resourceTable.getString(332); // Pull Project from CVS...
  static final String om = resourceTable.getString(333); // Revert "{0}"...
  static final String mm = resourceTable.getString(335); // Revert the current file to the revision that was checked out
  static final String nm = resourceTable.getString(336); // Revert...
  static final String fe = resourceTable.getString(337); // {0} Project file update
  static final String nl = resourceTable.getString(340); // Move Version Label...
  static final String xl = resourceTable.getString(341); // Delete Version Label...
  static final String hl = resourceTable.getString(342); // Delete a version label in the repository.
  static final String noBranchesMessage = resourceTable.getString(343); // No branches were found for this module.
  static final String noRevisionsMessage = resourceTable.getString(344); // No version labels were found for this module.
  static final String sl = resourceTable.getString(345); // Move one of the project modules version label.
  static final String noBranchesOrRevisionsTitle = resourceTable.getString(347); // No Version Labels or Branches Found
  static final String noBranchesTitle = resourceTable.getString(348); // No Branches Found
  static final String noBranchesOrRevisionsMessage = resourceTable.getString(349); // No version labels or branches were found for this module
  static final String noRevisionsTitle = resourceTable.getString(350); // No Version Labels Found
  static final String dm = resourceTable.getString(352); // Conflicts
  static final String im = resourceTable.getString(353); // Warnings
  static final String rm = resourceTable.getString(354); // Updates
  static final String kk = resourceTable.getString(357); // CVS
  static final String qg = resourceTable.getString(358); // CVS Edit
  static final String og = resourceTable.getString(359); // CVS Edit "{0}"
  static final String lg = resourceTable.getString(360); // CVS UnEdit
  static final String xf = resourceTable.getString(360); // CVS UnEdit
  static final String vf = resourceTable.getString(361); // CVS UnEdit "{0}"
  static final String af = resourceTable.getString(362); // Ext
  static final String ld = resourceTable.getString(363); // Open

  // status texts for the file status dialog, by CVSOperation status
  static final String statusTitle = resourceTable.getString(208); // CVS Status
  static final String statusLocallyChanged = resourceTable.getString(40);
  static final String statusRepositoryChanged = resourceTable.getString(165);
  static final String statusRemoved = resourceTable.getString(184);
  static final String statusUnchanged = resourceTable.getString(277);
  static final String statusNotApplicable = resourceTable.getString(161);
  static final String statusNotUnderCvs = resourceTable.getString(216);
  static final String statusBothChanged = resourceTable.getString(31);
  static final String statusConflicts = resourceTable.getString(179);
  static final String watchAndEdit = resourceTable.getString(364);
  static final String justAWatch = resourceTable.getString(365);
  static final String temporaryEdit = resourceTable.getString(366);
  static final String noWatchesNoEdits = resourceTable.getString(367);
  static final String revertConfirmTitle = resourceTable.getString(219); // CVS Confirm Revert
  static final String revertConfirmMessage = resourceTable.getString(136);
  static final String propertiesIncomplete = resourceTable.getString(368);
}
