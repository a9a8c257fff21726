package com.borland.primetime.insight;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * Holds the collator used for locale-aware sorting. It stays null for English and when setup
 * fails, so callers must fall back to String.compareTo.
 */
public class InsightSort {
  public static RuleBasedCollator collator;
  static {
    try
    {
      Locale locale = Locale.getDefault();
      String sLanguage = locale.getLanguage();

      // English gets no collator at all, so comparisons use plain String ordering.
      collator = (sLanguage.equals("en"))
        ? null
        : (RuleBasedCollator)Collator.getInstance(locale);
      if (collator != null)
      {
        // Japanese keeps the locale's default rules and only lowers strength and decomposition.
        if (sLanguage.equals("ja"))
        {
          collator.setStrength(Collator.PRIMARY);
          collator.setDecomposition(Collator.NO_DECOMPOSITION);
        }
        else
        {
          String sRules = collator.getRules();
          // Same reference on purpose: the != test below is true only when a language branch
          // appended rules.
          String sFixedRules = sRules;

          // Sort accented letters as separate entries right after their
          // base letter.  The collation only considers accents, not case.
          if (sLanguage.equals("de"))
          {
            sFixedRules += "& A < \u00e4, \u00c4";
            sFixedRules += "& O < \u00f6, \u00d6";
          }
          else if (sLanguage.equals("fr"))
          {
            sFixedRules += "& E < \u00e9, \u00c9 < \u00e8, \u00c8 < \u00ea, \u00ca < \u00eb, \u00cb";
            sFixedRules += "& I < \u00ee, \u00ce < \u00ef, \u00cf";
            sFixedRules += "& O < \u00f4, \u00d4";
            sFixedRules += "& U < \u00f9, \u00d9";
          }
          else if (sLanguage.equals("es"))
          {
            sFixedRules += "& A < \u00e1, \u00c1";
            sFixedRules += "& E < \u00e9, \u00c9";
            sFixedRules += "& O < \u00f3, \u00d3";
            sFixedRules += "& U < \u00fa, \u00da";
          }
          
          // Only allocate and create a new collator if we need a different
          // rule set than the default above.
          if (sFixedRules != sRules)
          {
            // Create a fixed collator based on the repaired rule set:
            collator = new RuleBasedCollator(sFixedRules);
          }
    
          // With PRIMARY strength, the ',' steps (case) are ignored, but the '<' steps added above
          // still separate accented letters.
          collator.setStrength(Collator.PRIMARY);
          collator.setDecomposition(Collator.NO_DECOMPOSITION);
        }
      }
    }
    catch (Exception e) {
      // If the cast fails, collator stays null. If the rule parse fails, the default collator
      // stays without strength or decomposition set.
      e.printStackTrace();
    }
  }
}
