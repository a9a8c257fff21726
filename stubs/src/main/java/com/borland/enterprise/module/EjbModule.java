// Stand-in for the EJB module of the maker's module API: ejb-jar.xml plus the vendor descriptor.
package com.borland.enterprise.module;

import com.borland.enterprise.module.lifecycle.IBlueprint;
import com.borland.enterprise.xml.api.IEjbJar;

import org.w3c.dom.Document;

public class EjbModule extends AbstractModule {
  private Document standard;
  private Document vendor;
  private EjbJarDom ejbJar;

  public EjbModule(IBlueprint blueprint) {
    super(blueprint);
  }

  private void load() {
    if (ejbJar == null) {
      standard = read(pair.getStandardName(), "ejb-jar");
      vendor = read(pair.getVendorName(), "ejb-jar");
      ejbJar = new EjbJarDom(standard, vendor);
    }
  }

  public IEjbJar getEjbJar() {
    load();
    return ejbJar;
  }

  public void save() {
    load();
    write(pair.getStandardName(), standard);
    write(pair.getVendorName(), vendor);
  }
}
