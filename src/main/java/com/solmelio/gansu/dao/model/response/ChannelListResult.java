/*
 * Channel list reply: Gson fills id, list and children straight from the JSON. The setters let a
 * caller move entries between the two lists; the child-channel test expects list to be filled and
 * children to be null afterwards.
 */
package com.solmelio.gansu.dao.model.response;

import com.solmelio.gansu.common.base.CommonResponse;

import java.util.List;

public class ChannelListResult extends CommonResponse {
    private String id;
    public List<Object> list;
    private List<Object> children;

    public String getId() {
        return id;
    }

    public List<Object> getChildren() {
        return children;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    public void setChildren(List<Object> children) {
        this.children = children;
    }
}
