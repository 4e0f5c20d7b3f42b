/*
 * Stand-in for the Crosswalk web renderer's UI client: the callback this app overrides.
 */
package org.xwalk.core;

public class XWalkUIClient {

    /**
     * Crosswalk also has CANCELLED; never sent here.
     */
    public enum LoadStatus { FINISHED, FAILED }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }
}
