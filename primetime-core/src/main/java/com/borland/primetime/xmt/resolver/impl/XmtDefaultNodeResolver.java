/*
 * Fallback node resolver that matches by looking up the source node's id among the target parent's
 * children. initOpenTool registers its factory under the null domain, so XmtResolverManager
 * includes it for every domain.
 */
package com.borland.primetime.xmt.resolver.impl;

import com.borland.primetime.xmt.model.XmtNode;
import com.borland.primetime.xmt.resolver.XmtAbstractNodeResolver;
import com.borland.primetime.xmt.resolver.XmtAbstractNodeResolverFactory;
import com.borland.primetime.xmt.resolver.XmtNodeResolverContext;
import com.borland.primetime.xmt.resolver.XmtNodeResolverResult;
import com.borland.primetime.xmt.resolver.XmtResolverManager;

import java.util.Collections;
import java.util.List;

public class XmtDefaultNodeResolver  extends XmtAbstractNodeResolver {

  /**
   * This default resolver assumes that source and target objects
   * can simply be matched by literal id (name) within the target parent node
   *
   * @param context the active context
   */
  public XmtNodeResolverResult resolveNode(XmtNodeResolverContext context){
    // A missing child gives a result holding null, which lets XmtResolverManager try further
    // resolvers or end with null.
    XmtNode targetNode = context.getTargetParentNode().getChildNode(context.getSourceNode().getId());
    XmtNodeResolverResult result = new XmtNodeResolverResult(context, targetNode);

    return result;
  }

  public int getWeight(){
    return Integer.MAX_VALUE;
  }

  public static void initOpenTool(byte major, byte minor){
    XmtResolverManager.registerNodeResolverFactory(new XmtDefaultNodeResolver.Factory());
  }

  public static class Factory extends XmtAbstractNodeResolverFactory {
    /**
     * One shared resolver in an immutable list; the manager copies it into its own list before
     * sorting, so the sort never touches this one.
     */
    private static final List resolvers = Collections.singletonList(new XmtDefaultNodeResolver());
    public List resolveNodeResolvers(XmtNodeResolverContext context ){
      return resolvers;
    }
    public boolean canProvideNodeResolvers(XmtNodeResolverContext context ){
      // Accepting every context means this resolver is offered whenever the factory is registered.
      return true;
    }
  }


}
