// Stand-in for the StarTeam SDK PropertyNames: the names of item properties.
package com.caltalix.starteam;

public class PropertyNames {
  public final String NAME = "Name";
  public final String COMMENT = "Comment";
  public final String MODIFIED_TIME = "ModifiedTime";
  public final String MODIFIED_USER_ID = "ModifiedUserID";
  public final String CREATED_TIME = "CreatedTime";
  public final String CREATED_USER_ID = "CreatedUserID";
  public final String EXCLUSIVE_LOCKER = "ExclusiveLocker";
  public final String FILE_NAME = "Name";
  public final String FILE_DESCRIPTION = "Description";
  public final String FILE_SIZE = "Size";
  public final String FILE_STATUS = "Status";
  public final String FILE_CONTENT_REVISION = "ContentRevision";
  public final String FILE_VAULT_BRANCH_VERSION = "VaultBranchVersion";
  public final String FILE_LOCAL_TIMESTAMP = "LocalTimeStamp";
  public final String FILE_COMPRESSION_LEVEL = "CompressionLevel";
  public final String FILE_STORAGE_TYPE = "StorageType";
  public final String FILE_SYNC_MD5 = "SyncMD5";
  public final String FILE_SYNC_SIZE = "SyncSize";
  public final String FILE_SYNC_TIME = "SyncTime";
  public final String CR_CHANGE_NUMBER = "ChangeNumber";
  public final String CR_SYNOPSIS = "Synopsis";
  public final String CR_STATUS = "Status";
  public final String CR_SEVERITY = "Severity";
  public final String CR_TYPE = "RequestType";
  public final String CR_RESPONSIBILITY = "Responsibility";
  public final String CR_ENTERED_BY = "EnteredBy";
  public final String TASK_NUMBER = "TaskNumber";
  public final String TASK_NAME = "TaskName";
  public final String TASK_STATUS = "TaskStatus";
  public final String TASK_TYPE = "TaskType";
  public final String TASK_RESPONSIBILITY = "TaskResponsibility";
  public final String TASK_ESTIMATED_START = "EstimatedStart";
  public final String TASK_ESTIMATED_FINISH = "EstimatedFinish";
  public final String TOPIC_NUMBER = "TopicNumber";
  public final String TOPIC_TITLE = "Title";
  public final String TOPIC_STATUS = "TopicStatus";
  public final String TOPIC_PRIORITY = "Priority";
  public final String PROJECT_FORCE_CHECKIN_REASON = "ForceCheckinReason";
  public final String PROJECT_REQUIRE_LOCK_FOR_CHECKIN = "RequireLockForCheckin";
  public final String PROJECT_MARK_UNLOCKED_FILES_READ_ONLY = "MarkUnlockedFilesReadOnly";
}
