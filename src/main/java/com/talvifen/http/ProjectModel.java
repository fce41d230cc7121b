package com.talvifen.http;

import java.util.ArrayList;
import java.util.List;

/**
 * A project list reply: {"items": [{"projectId", "projectName", "areaId", "areaName"}, ...]}.
 */
public class ProjectModel {

    private List<ProjectItemModel> items;

    /** The projects; never null (an empty list when the reply had none). */
    public List<ProjectItemModel> getItems() {
        if (items == null) {
            items = new ArrayList<ProjectItemModel>();
        }
        return items;
    }

    public void setItems(List<ProjectItemModel> items) {
        this.items = items;
    }
}
