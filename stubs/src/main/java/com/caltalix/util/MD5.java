// Stand-in for the StarTeam SDK util.MD5: an MD5 digest.
package com.caltalix.util;

import java.io.*;
import java.security.MessageDigest;
import java.util.Arrays;

public class MD5 {
  private byte[] data = new byte[16];

  public MD5() {
  }

  public MD5(byte[] data) {
    if (data != null)
      this.data = data;
  }

  public void computeFileMD5(File file) throws IOException {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      InputStream in = new FileInputStream(file);
      byte[] b = new byte[8192];
      for (int n; (n = in.read(b)) > 0; )
        md.update(b, 0, n);
      in.close();
      data = md.digest();
    }
    catch (java.security.NoSuchAlgorithmException ex) {
      throw new IOException(ex.toString());
    }
  }

  public byte[] getData() {
    return data;
  }

  public boolean equals(Object o) {
    return (o instanceof MD5) && Arrays.equals(data, ((MD5) o).data);
  }

  public int hashCode() {
    return Arrays.hashCode(data);
  }
}
