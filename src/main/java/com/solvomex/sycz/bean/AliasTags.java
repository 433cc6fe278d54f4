/*
 * Pairs an alias with a tag set, both fixed at construction as there are no setters; the set is
 * kept by reference.
 */
package com.solvomex.sycz.bean;

import java.util.Set;

public class AliasTags {
    String alias;
    Set<String> tags;

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public AliasTags(String alias, Set<String> tags) {
        this.alias = alias;
        this.tags = tags;
    }
}
