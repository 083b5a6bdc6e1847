package com.brivono.vinzhou.txmet.bean;

/**
 * A member identity (IDENTITY row), the typeId and typeName of a member.
 */
public class Identity {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
