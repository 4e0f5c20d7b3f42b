/*
 * Stand-in for the Crosswalk web renderer's navigation history: the pages its XWalkView loaded.
 */
package org.xwalk.core;

public class XWalkNavigationHistory {

    int loadedPages;

    public boolean canGoBack() {
        // Counts loads, reloads included, not Crosswalk's history entries.
        return loadedPages > 1;
    }
}
