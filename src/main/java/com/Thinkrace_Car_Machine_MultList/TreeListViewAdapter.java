/*
 * A ListView adapter over two lists from TreeHelper: every node in tree order, and the visible
 * subset that the rows show. The constructor installs the ListView's item click listener, so a row
 * tap reaches onTreeNodeClickListener with the visible node at that position. Tapping the arrow
 * flips the node's isExpand and recomputes the visible list from all nodes. This works because
 * both lists hold the same Node objects.
 */
package com.Thinkrace_Car_Machine_MultList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evverix.ecar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the visible nodes of a tree in a ListView, indented by depth. A tap on a row goes to the
 * listener; a tap on a row's arrow opens or closes that node's children.
 */
public class TreeListViewAdapter<T> extends BaseAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

        void onCheckChange(Node node, int position, List<Node> checkedNodes);
    }

    private Context mContext;
    private List<Node> mAllNodes = new ArrayList<Node>();
    private List<Node> mNodes = new ArrayList<Node>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListViewAdapter(ListView mTree, Context context) {
        mContext = context;
        // The listener field is read at tap time, so setOnTreeNodeClickListener may be called
        // after construction.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onTreeNodeClickListener != null) {
                    // position indexes mNodes, the visible list, not mAllNodes.
                    onTreeNodeClickListener.onClick(mNodes.get(position), position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /** All nodes in tree order, and those of them that show. */
    public void update(List<Node> allNodes, List<Node> visibleNodes) {
        // Both lists are stored as given, not copied; arrow taps change isExpand on these nodes
        // and replace mNodes.
        mAllNodes = allNodes;
        mNodes = visibleNodes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every property below is set on each call, including clearing the
        // arrow's listener on leaves.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tree_list_item, parent, false);
        }
        final Node node = mNodes.get(position);
        TextView iconTv = (TextView) convertView.findViewById(R.id.tree_node_icon);
        TextView nameTv = (TextView) convertView.findViewById(R.id.tree_node_name);
        nameTv.setText(node.getName());
        if (node.isLeaf()) {
            iconTv.setVisibility(View.INVISIBLE);
            iconTv.setOnClickListener(null);
        } else {
            iconTv.setVisibility(View.VISIBLE);
            iconTv.setText(node.isExpand ? "▼" : "▶");
            iconTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    node.isExpand = !node.isExpand;
                    // Collapsing hides the whole subtree, since isVisible needs every ancestor
                    // expanded; expanding again brings back each child's earlier open or closed
                    // state.
                    mNodes = TreeHelper.filterVisibleNode(mAllNodes);
                    notifyDataSetChanged();
                }
            });
        }
        // 24 dp per level, converted to px: at level 2 on a density-3 screen the row gets 144 px
        // of left padding.
        int indent = (int) (node.level * 24 * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        return convertView;
    }
}
