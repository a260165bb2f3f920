package com.evvilio.activity.ucoupon.model;

/**
 * One scene to create a campaign from: its id is the ActivityTemplate code, shown with a name and a
 * hint.
 */
public class ActivityKey {
    private final long id;
    private final String name;
    private final String hint;

    public ActivityKey(long id, String name, String hint) {
        this.id = id;
        this.name = name;
        this.hint = hint;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }
}
