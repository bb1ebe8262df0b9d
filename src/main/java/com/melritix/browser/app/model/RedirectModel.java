package com.melritix.browser.app.model;

/**
 * One redirect rule from the backend: a URL matching search is loaded as replace instead.
 * RedirectModelDao stores it under a generated row id, since the server may repeat a search.
 */
public class RedirectModel {

    private Long id;
    public String search;
    public String replace;

    public RedirectModel() {

    }

    /**
     * RedirectModelDao.readEntity passes columns in this order.
     */
    public RedirectModel(Long id, String search, String replace) {
        this.id = id;
        this.search = search;
        this.replace = replace;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }
}
