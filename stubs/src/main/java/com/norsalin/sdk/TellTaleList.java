/*
 * Stand-in for the vehicle platform SDK (not available here): the vehicle's tell-tale lamps,
 * indexed by tell-tale number.
 */
package com.norsalin.sdk;

import java.util.ArrayList;

public class TellTaleList extends ArrayList<TellTaleList.TellTale> {

    private static final long serialVersionUID = 1L;

    public static class TellTale {

        private int state;

        public int getState() {
            return state;
        }
    }
}
