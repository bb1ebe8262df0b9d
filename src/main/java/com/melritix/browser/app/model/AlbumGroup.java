package com.melritix.browser.app.model;

/**
 * A named group of tabs. AlbumGroupDao stores it keyed by groupId, the id Album.getGroupId()
 * refers to.
 */
public class AlbumGroup {

    private Long groupId;
    private String name;

    public AlbumGroup() {

    }

    public AlbumGroup(Long groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
