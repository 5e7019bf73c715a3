package com.belvalor.photomixer.model;

/**
 * An editor tool: its icon drawable and its name, which is also the key of the tool's action.
 */
public class Control {

    private int id;
    private String name;

    public Control(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
