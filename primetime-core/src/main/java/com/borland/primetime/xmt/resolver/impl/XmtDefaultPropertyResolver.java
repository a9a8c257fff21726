package com.borland.primetime.xmt.resolver.impl;

import com.borland.primetime.xmt.model.XmtProperty;
import com.borland.primetime.xmt.resolver.XmtAbstractPropertyResolver;
import com.borland.primetime.xmt.resolver.XmtAbstractPropertyResolverFactory;
import com.borland.primetime.xmt.resolver.XmtPropertyResolverContext;
import com.borland.primetime.xmt.resolver.XmtPropertyResolverResult;
import com.borland.primetime.xmt.resolver.XmtResolverManager;

import java.util.Collections;
import java.util.List;

public class XmtDefaultPropertyResolver  extends XmtAbstractPropertyResolver {

  /**
   * This default resolver assumes that source and target objects
   * can simply be matched by literal key (name) within the target parent node
   *
   * @param context the active context
   */
  public XmtPropertyResolverResult resolveProperty(XmtPropertyResolverContext context){
    XmtProperty property = context.getTargetParentNode().getProperty(context.getSourceProperty().getKey());
    XmtPropertyResolverResult result = new XmtPropertyResolverResult(context, property);

    return result;
  }


  /**
   * The weight of this resolver is Integer.MAX_VALUE.
   *
   * @return Integer.MAX_VALUE
   */
  public int getWeight(){
    return Integer.MAX_VALUE;
  }

  public static void initOpenTool(byte major, byte minor){
    XmtResolverManager.registerPropertyResolverFactory(new XmtDefaultPropertyResolver.Factory());
  }

  public static class Factory extends XmtAbstractPropertyResolverFactory {
    private static final List resolvers = Collections.singletonList(new XmtDefaultPropertyResolver());
    public List resolvePropertyResolvers(XmtPropertyResolverContext context ){
      return resolvers;
    }
    public boolean canProvidePropertyResolvers(XmtPropertyResolverContext context ){
      return true;
    }
  }


}
