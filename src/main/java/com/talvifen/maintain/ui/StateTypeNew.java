package com.talvifen.maintain.ui;

import java.io.Serializable;

/**
 * One tile of the team statistics (my team home): its name and count; stateId names the figure, id the order filter it opens (for category tiles the category ids); noCiled tiles are figures that open nothing.
 */
public class StateTypeNew implements Serializable, Comparable<StateTypeNew> {

    private static final long serialVersionUID = 1L;

    private String stateName;
    private String count;
    private String stateId;
    private String id;
    private boolean noCiled;
    private boolean cate;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isNoCiled() {
        return noCiled;
    }

    public void setNoCiled(boolean noCiled) {
        this.noCiled = noCiled;
    }

    public boolean isCate() {
        return cate;
    }

    public void setCate(boolean cate) {
        this.cate = cate;
    }

    /**
     * Tiles sort by their figure (stateId, as a number), so the statistics keep their fixed order.
     */
    @Override
    public int compareTo(StateTypeNew other) {
        return Integer.compare(toNumber(stateId), toNumber(other.stateId));
    }

    private static int toNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }
}
