package com.brivono.vinzhou.txmet.bean;

/**
 * One entry of a choice popup: a JOB row (industry or job) or a fixed filter such as an
 * experience range.
 */
public class ChooseItem {
    private int id;
    private int parent;
    private int level;
    private String name;
    private int sort;
    private int isenable;

    public ChooseItem() {
    }

    public ChooseItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setIsenable(int isenable) {
        this.isenable = isenable;
    }
}
