package com.borland.jbuilder.enterprise.ejb;

import com.borland.jbuilder.enterprise.AbstractDeploymentDescriptor;
import com.borland.primetime.vfs.Url;
import com.borland.primetime.vfs.VFS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Reads and writes the deployment descriptors of an EJB module. An EJB module (.ejbgrpx) is a
 * zip archive holding one entry per descriptor (ejb-jar.xml, the vendor descriptor, the
 * designer's schema and layout); an entry's time is the descriptor's timestamp.
 */
public class EjbGrpUtils {

  /**
   * The descriptors of the module at the url, read from its buffer (so unsaved changes count).
   */
  public static DeploymentDescriptor[] extractDescriptors(Url url) throws IOException {
    return readDescriptors(VFS.getBuffer(url).getContent());
  }

  /**
   * The descriptors held in the bytes of a module; no bytes give no descriptors.
   */
  public static DeploymentDescriptor[] readDescriptors(byte[] content) throws IOException {
    List list = new ArrayList();
    if (content != null && content.length > 0) {
      ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(content));
      for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
          out.write(buf, 0, n);
        }
        list.add(new DeploymentDescriptor(entry.getName(), entry.getTime(), out.toByteArray()));
      }
      in.close();
    }
    return (DeploymentDescriptor[])list.toArray(new DeploymentDescriptor[list.size()]);
  }

  /**
   * The bytes of a module holding the descriptors.
   */
  public static byte[] writeDescriptors(DeploymentDescriptor[] descriptors) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ZipOutputStream out = new ZipOutputStream(bytes);
    descriptors = filterDescriptors(descriptors);
    for (int i = 0; i < descriptors.length; i++) {
      AbstractDeploymentDescriptor descriptor = descriptors[i];
      ZipEntry entry = new ZipEntry(descriptor.getName());
      entry.setTime(descriptor.getTimestamp());
      out.putNextEntry(entry);
      out.write(descriptor.getBytes());
      out.closeEntry();
    }
    out.close();
    return bytes.toByteArray();
  }

  /**
   * The descriptors with updated ones put in place of those of the same name; updated
   * descriptors of a new name are added at the end. Null entries in updated are skipped.
   */
  public static DeploymentDescriptor[] mergeUpdatedDescriptors(DeploymentDescriptor[] descriptors, DeploymentDescriptor[] updated) {
    List list = new ArrayList();
    for (int i = 0; descriptors != null && i < descriptors.length; i++) {
      list.add(descriptors[i]);
    }
    for (int i = 0; updated != null && i < updated.length; i++) {
      if (updated[i] == null) {
        continue;
      }
      int j = 0;
      while (j < list.size() && !((AbstractDeploymentDescriptor)list.get(j)).getName().equals(((AbstractDeploymentDescriptor)updated[i]).getName())) {
        j++;
      }
      if (j < list.size()) {
        list.set(j, updated[i]);
      }
      else {
        list.add(updated[i]);
      }
    }
    return (DeploymentDescriptor[])list.toArray(new DeploymentDescriptor[list.size()]);
  }

  /**
   * The descriptors that hold content: those never written (no bytes) are left out.
   */
  public static DeploymentDescriptor[] filterDescriptors(DeploymentDescriptor[] descriptors) {
    List list = new ArrayList();
    for (int i = 0; descriptors != null && i < descriptors.length; i++) {
      if (descriptors[i] != null && ((AbstractDeploymentDescriptor)descriptors[i]).getBytes().length > 0) {
        list.add(descriptors[i]);
      }
    }
    return (DeploymentDescriptor[])list.toArray(new DeploymentDescriptor[list.size()]);
  }
}
