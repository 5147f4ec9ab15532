/*
 * Keeps a time-stamped record of integer states per entity, together with one global list of
 * values logged with each state change. A hash table maps each entity to a StateHistory holding
 * its current state, the time that state began and the earlier changes, so a count can be asked
 * for the present or for a past time. recordState appends to an entity's history, while
 * replaceState wipes it and starts again from the new state. Both also append the value to the
 * global history, which the range and time lookups search backwards from the newest end. These
 * lookups assume entries are recorded in non-decreasing time order.
 */
package com.quarilix.devtools.rules;

import com.quarilix.util.NdBaseObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NdDevEntityState
{
    /**
     * One entry of the global history: a value paired with the time it was recorded.
     */
    private class HistoryEntry
    {

        private Object value;
        private long time;

        Object getValue()
        {
            return value;
        }

        long getTime()
        {
            return time;
        }

        HistoryEntry(long _time, Object _value)
        {
            time = _time;
            value = _value;
        }
    }

    private class StateChange
    {

        private int state;
        private long time;

        int getState()
        {
            return state;
        }

        long getTime()
        {
            return time;
        }

        StateChange(int _state, long _time)
        {
            state = _state;
            time = _time;
        }
    }

    /**
     * Holds the current state plus the ordered list of changes that led to it. State 0 with since
     * -1 means nothing has been recorded yet.
     */
    private class StateHistory
    {

        private int state;
        private long since;
        private Vector changes;

        int getState()
        {
            return state;
        }

        long getSince()
        {
            return since;
        }

        void recordChange(int newState, long when)
        {
            StateChange change = new StateChange(newState, when);
            changes.addElement(change);
            state = newState;
            since = when;
        }

        /**
         * Drops all earlier changes without adding the new one. Afterwards getStateAt returns the
         * new state from when on and 0 for any earlier time, and getTimeAt returns -1.
         */
        void replaceState(int newState, long when)
        {
            changes.removeAllElements();
            state = newState;
            since = when;
        }

        /**
         * Times at or after since return the current state directly. For earlier times the list is
         * searched backwards, skipping the last change, for the newest change not after when.
         */
        int getStateAt(long when)
        {
            int i;
            if(when >= since)
                return state;
            // the last recorded change is the current state, handled above
            for(i = changes.size() - 2; i >= 0; i--)
            {
                StateChange change = (StateChange)changes.elementAt(i);
                // Example: with changes at 10 (state 1) and 20 (state 2), since is 20, so a query
                // at 15 finds the change at 10 and returns 1. A query at 5 finds nothing and falls
                // through to 0.
                if(change.getTime() <= when)
                    return change.getState();
            }

            // No change at or before when means the entity had STATE_NONE then.
            return 0;
        }

        /**
         * Unlike getStateAt, this scans every change including the latest one. With changes at 10
         * and 20, a query at 25 returns 20, and a query at 5 returns -1.
         */
        long getTimeAt(long when)
        {
            for(int i = changes.size() - 1; i >= 0; i--)
            {
                StateChange change = (StateChange)changes.elementAt(i);
                if(change.getTime() <= when)
                    return change.getTime();
            }

            return -1L;
        }

        int getLatestState()
        {
            return state;
        }

        /**
         * Resets to the same empty state the constructor sets up.
         */
        void clear()
        {
            changes.removeAllElements();
            state = 0;
            since = -1L;
        }

        StateHistory()
        {
            changes = new Vector();
            state = 0;
            since = -1L;
        }
    }


    public NdDevEntityState()
    {
        entityStates = new Hashtable();
        history = new Vector();
    }

    /**
     * Returns the values of global entries whose times fall within [startTime, endTime]. One
     * backward scan finds i1, the last index not after endTime, and i0, one past the last index
     * before startTime. Example: with times 5, 10, 15 and 20, a start of 10 and an end of 15 give
     * i1=2 and i0=1, so the values at 10 and 15 are returned.
     */
    public Object[] getEntitiesInRange(long startTime, long endTime)
    {
        int i1 = -1;
        // A start at or below zero takes the range from the first entry, so the scan only needs to
        // find i1.
        int i0 = startTime <= 0L ? 0 : -1;
        int i = history.size() - 1;
        do
        {
            if(i < 0)
                break;
            HistoryEntry he = (HistoryEntry)history.elementAt(i);
            if(i1 == -1 && he.getTime() <= endTime)
                i1 = i;
            if(i0 == -1 && he.getTime() < startTime)
                i0 = i + 1;
            if(i1 >= 0 && i0 >= 0)
                break;
            i--;
        } while(true);
        Object ret[] = null;
        // No entry earlier than startTime was found, so the range starts at the first entry.
        if(i0 == -1)
            i0 = 0;
        // When nothing is at or before endTime, or the end is before the start, an empty array is
        // returned, never null.
        if(i1 >= i0)
        {
            ret = new Object[(i1 - i0) + 1];
            for(int i2 = i0; i2 <= i1; i2++)
                ret[i2 - i0] = ((HistoryEntry)history.elementAt(i2)).getValue();

        } else
        {
            ret = new Object[0];
        }
        return ret;
    }

    /**
     * Unknown entities count as 0. The entity must be non-null, because Hashtable.get throws
     * NullPointerException on a null key.
     */
    public int getCountAt(Object entity, long when)
    {
        NdBaseObject.advAssert(entity != null);
        int ret = 0;
        StateHistory h = (StateHistory)entityStates.get(entity);
        if(h != null)
            ret = h.getStateAt(when);
        return ret;
    }

    /**
     * Returns -1 when the entity is unknown or has no change at or before when.
     */
    public long getLastChangeTime(Object entity, long when)
    {
        NdBaseObject.advAssert(entity != null);
        long ret = -1L;
        StateHistory h = (StateHistory)entityStates.get(entity);
        if(h != null)
            ret = h.getTimeAt(when);
        return ret;
    }

    public int getCount(Object entity)
    {
        NdBaseObject.advAssert(entity != null);
        int ret = 0;
        StateHistory h = (StateHistory)entityStates.get(entity);
        if(h != null)
            ret = h.getLatestState();
        return ret;
    }

    /**
     * Resets each entity's history but keeps the entities as keys, and leaves the global history
     * untouched.
     */
    public void clearHistories()
    {
        for(Enumeration e = entityStates.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            StateHistory h = (StateHistory)entityStates.get(key);
            if(h != null)
                h.clear();
        }

    }

    /**
     * Empties every per-entity history, then removes all entities and all global entries.
     */
    public void clear()
    {
        clearHistories();
        entityStates.clear();
        history.removeAllElements();
    }

    /**
     * Creates the entity's history on first use. The value goes into the one global history shared
     * by all entities.
     */
    public void recordState(Object entity, int state, long when, Object value)
    {
        NdBaseObject.advAssert(entity != null);
        StateHistory h = (StateHistory)entityStates.get(entity);
        if(h == null)
        {
            h = new StateHistory();
            entityStates.put(entity, h);
        }
        h.recordChange(state, when);
        history.addElement(new HistoryEntry(when, value));
    }

    public void replaceState(Object entity, int state, long when, Object value)
    {
        NdBaseObject.advAssert(entity != null);
        StateHistory h = (StateHistory)entityStates.get(entity);
        if(h == null)
        {
            h = new StateHistory();
            entityStates.put(entity, h);
        }
        h.replaceState(state, when);
        history.addElement(new HistoryEntry(when, value));
    }

    /**
     * Returns the value of the newest global entry recorded at or before when, or null if every
     * entry is later.
     */
    public Object getEntityAt(long when)
    {
        int i = history.size() - 1;
        do
        {
            if(i < 0)
                break;
            HistoryEntry he = (HistoryEntry)history.elementAt(i);
            if(he.getTime() <= when)
                return he.getValue();
            i--;
        } while(true);
        return null;
    }

    /**
     * Uses the same backward search but returns the newest such value that is an instance of
     * clazz. Null values never match, because isInstance(null) is false.
     */
    public Object getEntityAtOfType(long when, Class clazz)
    {
        for(int i = history.size() - 1; i >= 0; i--)
        {
            HistoryEntry he = (HistoryEntry)history.elementAt(i);
            if(he.getTime() <= when)
            {
                Object obj = he.getValue();
                if(clazz.isInstance(obj))
                    return obj;
            }
        }

        return null;
    }

    /**
     * These state codes are passed to recordState, and describeState turns each one into text. A
     * StateHistory with nothing recorded reports 0.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_ENTITY_CREATED = 1;
    public static final int STATE_ENTITY_READ = 2;
    public static final int STATE_ENTITY_MODIFIED = 3;
    public static final int STATE_ENTITY_DELETED = 4;
    public static final int STATE_EXECUTION_STARTED = 5;
    public static final int STATE_EXECUTION_FINISHED = 6;
    public static final int STATE_EXECUTED = 7;
    public static final int STATE_EXECUTION_SCHEDULED = 8;
    public static final int STATE_EXECUTION_UNSCHEDULED = 9;
    /**
     * Maps each entity to its StateHistory.
     */
    private Hashtable entityStates;
    /**
     * HistoryEntry objects in recording order, shared by all entities.
     */
    private Vector history;

    /**
     * Any code outside 0 to 9 falls through to "none".
     */
    public static String describeState(int state)
    {
        switch(state)
        {
        case 0:
            return "none";

        case 1:
            return "entity created";

        case 2:
            return "entity read";

        case 3:
            return "entity modified";

        case 4:
            return "entity deleted";

        case 5:
            return "execution started";

        case 6:
            return "execution finished";

        case 7:
            return "executed";

        case 8:
            return "execution scheduled";

        case 9:
            return "execution unscheduled";
        }
        NdBaseObject.advAssert(true);
        return "none";
    }
}
