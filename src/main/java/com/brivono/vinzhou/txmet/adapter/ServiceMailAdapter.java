/*
 * Feeds an expandable list from two parallel lists: the group list holds one date label per group,
 * and the child list at the same index holds that day's letter maps. Group views show the label;
 * child views show each map's "content".
 */
package com.brivono.vinzhou.txmet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.R;

import java.util.List;
import java.util.Map;

/**
 * Customer-service mail grouped by day: a group per date, a child per letter with its content.
 */
public class ServiceMailAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater mInflater;
    private final List<String> group;
    /**
     * Must have one inner list per entry in group, in the same order, or group positions fail on
     * lookup.
     */
    private final List<List<Map<String, Object>>> child;

    /**
     * Keeps the caller's lists, so edits show after notifyDataSetChanged().
     */
    public ServiceMailAdapter(Context context, List<String> group, List<List<Map<String, Object>>> child) {
        this.mInflater = LayoutInflater.from(context);
        this.group = group;
        this.child = child;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes the child list by group position, so a group without a matching inner list
        // throws instead of reporting zero.
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are positions within their level, which is why hasStableIds reports
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mail_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.id_tv_mail_date)).setText(group.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mail_child, parent, false);
        }
        Map<String, Object> mail = child.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.id_tv_mail_content)).setText((String) mail.get("content"));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Letters cannot be selected, so taps on them trigger no child-click handling.
        return false;
    }
}
