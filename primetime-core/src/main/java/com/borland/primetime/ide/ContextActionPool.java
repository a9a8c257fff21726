/*
 * Collects context action providers and two kinds of filters, and builds the action list for a set
 * of nodes. getActions first lets each provider filter mark providers to drop, then asks every
 * remaining provider for an action, and finally lets each action filter mark actions to drop.
 * Filters mark items by adding them to a separate list rather than removing them, and the marked
 * items are then removed by equals. Registration ignores nulls and duplicates, and a provider that
 * also implements a filter interface is registered as that filter too.
 */
package com.borland.primetime.ide;

import com.borland.primetime.node.Node;

import java.util.ArrayList;

import javax.swing.Action;

/**
 * <code>ContextActionPool</code> is a class for pooling instances of context actions around.
 *
 */
public class ContextActionPool {

  /**
   * Each list keeps registration order, which is also the order providers are asked and filters
   * are run.
   */
  ArrayList providers;
  ArrayList providerFilters;
  ArrayList actionFilters;

  public ContextActionPool() {
    providers = new ArrayList();
    actionFilters = new ArrayList();
    providerFilters = new ArrayList();
  }

  /**
   * Return a list of actions for the current node array.
   *
   * Filters are applied on both the providers and actions.
   *
   * Always call registerContextAction* if you want to add items to the
   * provider or action list.
   *
   *
   * @param nodes a <code>Node[]</code> value
   * @return an <code>ArrayList</code> value
   */
  public ArrayList getActions(Browser browser, Node[] nodes) {

    ArrayList actions = new ArrayList();
    // Collects the items that filters mark for removal; it is reused for actions after being
    // cleared.
    ArrayList nul = new ArrayList();

    ArrayList actionProviders = new ArrayList();
    // Each provider filter receives the full registered list, not the result of earlier filters.
    // Example: providers [P1, P2, P3] and a filter that marks P2 produce actions only from P1 and
    // P3.
    for (int i = 0; i < providerFilters.size(); i++) {
      ContextActionProviderFilter filter = (ContextActionProviderFilter) providerFilters.get(i);
      filter.filterActionProviderList(providers, nul, browser, nodes);
    }
    actionProviders.addAll(providers);
    actionProviders.removeAll(nul);
    nul.clear();

    for (int i = 0; i < actionProviders.size(); i++) {
      ContextActionProvider provider = (ContextActionProvider) actionProviders.get(i);
      Action action = provider.getContextAction(browser, nodes);
      // Providers that return null for these nodes contribute nothing.
      if (action != null) {
        actions.add(action);
      }
    }

    for (int i = 0; i < actionFilters.size(); i++) {
      ContextActionFilter filter =
          (ContextActionFilter) actionFilters.get(i);
      filter.filterActionList(actions, nul, browser, nodes);
    }

    actions.removeAll(nul);

    return actions;
  }

  public ContextActionFilter[] getContextActionFilters() {
    return (ContextActionFilter[]) actionFilters.toArray(
        new ContextActionFilter[actionFilters.size()]);
  }

  public ContextActionProviderFilter[] getContextActionProviderFilters() {
    return (ContextActionProviderFilter[]) providerFilters.toArray(
        new ContextActionProviderFilter[providerFilters.size()]);
  }

  public ContextActionProvider[] getContextActionProviders() {
    return (ContextActionProvider[]) providers.toArray(new ContextActionProvider[providers.size()]);
  }

  public void registerContextActionFilter(ContextActionFilter filter) {
    if (filter == null) {
      return;
    }
    if (actionFilters.contains(filter)) {
      return;
    }
    actionFilters.add(filter);
  }

  public void registerContextActionProviderFilter(
      ContextActionProviderFilter filter) {
    if (filter == null) {
      return;
    }
    if (providerFilters.contains(filter)) {
      return;
    }
    providerFilters.add(filter);
  }

  /**
   * The filter registrations happen only on the provider's first registration, because a duplicate
   * returns before reaching them.
   */
  public void registerContextActionProvider(ContextActionProvider provider) {
    if (provider == null) {
      return;
    }
    if (providers.contains(provider)) {
      return;
    }
    providers.add(provider);
    if (provider instanceof ContextActionFilter) {
      registerContextActionFilter((ContextActionFilter) provider);
    }
    if (provider instanceof ContextActionProviderFilter) {
      registerContextActionProviderFilter((ContextActionProviderFilter) provider);
    }
  }

  /**
   * Counts only providers; registered filters do not affect the result.
   */
  public boolean empty() {
    return providers.size() == 0;
  }

}
