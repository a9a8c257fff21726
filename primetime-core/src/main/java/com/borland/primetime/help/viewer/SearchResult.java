package com.borland.primetime.help.viewer;

import com.borland.primetime.util.RegularExpression;

import java.util.Vector;

/**
 * A search result contains a list of results and flag indicating whether the
 * heading matched as well.
 */
public class SearchResult {
    private boolean headingMatched;
    /**
     * Holds RegularExpression.MatchResult entries. getMatchResults hands out this vector itself,
     * so changes made by callers show up here.
     */
    private Vector matchResults = new Vector();

    /**
     * Adds to a result indicating which words were matched.
     * @param result The new result.
     */
    public void addMatchResult(RegularExpression.MatchResult result) {
        matchResults.add(result);
    }

    /**
     * Returns the collection of matched words.
     * @return A list of <code>MatchResult</code> instances containing word
     * matches.
     */
    public Vector getMatchResults() {
        return matchResults;
    }

    /**
     * Sets whether the heading of the topic matched.
     * @param headingMatched If true, then the heading matched.
     */
    public void setHeadingMatched(boolean headingMatched) {
        this.headingMatched = headingMatched;
    }

    /**
     * Indicates whether the heading for the topic matched.
     * @return If true, then the topic heading matched.
     */
    public boolean isHeadingMatched() {
        return headingMatched;
    }

    /**
     * Utility method for getting a list of search words.
     * @return A list of words used for the search that would highlight the
     *         title of the result.
     */
    public String[] getSearchWords() {
        // Matched words come back in match order with duplicates kept. With no match results, the
        // search manager's current words are returned instead.
        Vector matches = new Vector();

        for (int i = 0; i < matchResults.size(); i++) {
            matches.add(((RegularExpression.MatchResult) matchResults.get(i)).getMatched());
        }

        if (matches.size() == 0) {
            HelpSearchManager searchManager =
                    HelpSearchManager.getSearchManager();
            return searchManager.getSearchWords();
        }

        return (String[]) matches.toArray(new String[matches.size()]);
    }
}
