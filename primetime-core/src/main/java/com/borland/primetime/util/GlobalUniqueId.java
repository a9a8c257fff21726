package com.borland.primetime.util;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A GlobalUniqueId guarantees the uniqueness of the Id within a process and globally
 * unique across a network.
 * This Id is used for naming, rather than being a name itself.
 * To get this Id as a string, call toString().
 */
public class GlobalUniqueId extends LocalUniqueId implements Serializable {
  public String toString() {
    byte[] addr;
    try {
      addr = InetAddress.getLocalHost().getAddress();
    }
    catch (UnknownHostException e) {
      // The loopback address is used when the local host cannot be resolved, so the id still gets
      // an address suffix.
      addr = new byte[] {127, 0, 0, 1};
    }
    int ip = ((((int)addr[0]) << 24) & 0xff000000)
            |((((int)addr[1]) << 16) & 0xff0000)
            |((((int)addr[2]) << 8) & 0xff00)
            |(((int)addr[3]) & 0xff);
    return super.toString() + encode(ip);
  }
}
