package com.wt.peidu.model;

/**
 * The sale a goods item is offered under.
 */
public class PDSale {
    private String id;
    private String name;//活动名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
