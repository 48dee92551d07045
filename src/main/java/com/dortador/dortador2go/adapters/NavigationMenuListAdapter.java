/*
 * Builds the rows of an expandable navigation drawer from a list of NavDrawerItem groups, each
 * holding a list of child strings. Group and child rows are styled by shared-preference flags read
 * on every bind. "logged_in" and "is_primary" grey out certain groups and one child, and a Labox
 * user check swaps in a different child list for group 3. The hosting code calls setIndexSelected
 * to mark the active group. It calls turnOnSettings to reveal the last group, which stays
 * invisible until then.
 */
package com.dortador.dortador2go.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.responses.NavDrawerItem;
import com.dortador.dortador2go.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * NavigationMenuListAdapter.java This adapter is used to display navigationMenu.
 *
 */
public class NavigationMenuListAdapter extends BaseExpandableListAdapter {
    /**
     * Used for the inflater, the resources and the shared-preference reads in every bind.
     */
    private Context mContext;
    /**
     * Holds the caller's list itself, not a copy. getGroupView may replace a group's child list in
     * place, which changes what getChildrenCount and getChildView see afterwards.
     */
    private ArrayList<NavDrawerItem> groupList;
    /**
     * Starts at 0, so group 0 shows the active marker until setIndexSelected is called.
     */
    private int selectedIndex;
    /**
     * While false, the last group renders as an invisible empty layout. Nothing resets it once
     * turnOnSettings sets it.
     */
    private boolean showSettings = false;

    public NavigationMenuListAdapter(Context applicationContext, ArrayList<NavDrawerItem> navDrawerItems) {
        this.groupList = navDrawerItems;
        mContext = applicationContext;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole child list rather than the single entry at childPosition,
        // which is ignored.
        return groupList.get(groupPosition).getChildList();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, consistent with hasStableIds returning false.
        return 0;
    }

    @SuppressLint({"InflateParams", "ResourceAsColor"})
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ArrayList<String> child = groupList.get(groupPosition).getChildList();
        // Inflates only when there is no recycled row; a recycled row is rebound below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.custom_drawer_item_child, null);
        }
        DortadorTextView txtListChild = (DortadorTextView) convertView.findViewById(R.id.tv_childlistitem);
        txtListChild.setFont("OpenSans-Regular.ttf");
        // The first two characters, the "> " marker, get the disabled colour and the rest get
        // white. For example, "Pay bill" becomes "> Pay bill", with spans 0-2 and 2-10.
        SpannableString text = new SpannableString("> " + child.get(childPosition));
        text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dortador_disable_text_color)), 0, 2, 0);
        text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.dortador_white)), 2, text.length(), 0);
        txtListChild.setText(text);
        convertView.setBackgroundColor(Color.TRANSPARENT);
        // For users without the "is_primary" flag, child 1 of group 1 is shown greyed and without
        // the marker, replacing the spanned text set above.
        if (!CommonUtils.getSharedPrefBooleanValue(mContext, "is_primary", false)
                && groupPosition == 1 && childPosition == 1) {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            txtListChild.setTextColor(mContext.getResources().getColor(R.color.dortador_disable_text_color));
            txtListChild.setText(child.get(childPosition));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupList.get(groupPosition).getChildList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for every group; group data is read directly from groupList inside the
        // adapter.
        return null;
    }

    @Override
    public int getGroupCount() {
        // Counts every group, including the last one even when it is rendered invisible.
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parentView) {
        // For a list of 8 groups with showSettings false, position 7 gets an invisible empty
        // RelativeLayout instead of a drawer row.
        View finalLayout = null;
        if (groupPosition == groupList.size() - 1 && (!showSettings)){
            RelativeLayout ll = new RelativeLayout(mContext);
            ll.setVisibility(View.INVISIBLE);
            finalLayout = ll;
        }else {

            // Always inflates a new row; convertView is not reused for group rows.
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.custom_drawer_item, null);
            ImageView drawerIcon = (ImageView) convertView.findViewById(R.id.drawer_icon);
            DortadorTextView drawerTextTitle = (DortadorTextView) convertView.findViewById(R.id.drawer_itemName);
            DortadorTextView drawerTextSubTitle = (DortadorTextView) convertView.findViewById(R.id.drawer_detailitemName);
            ImageView ivRightArrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
            ImageView ivGroupIcon = (ImageView) convertView.findViewById(R.id.iv_active_group);
            drawerTextTitle.setFont("OpenSans-Regular.ttf");
            drawerIcon.setImageResource(groupList.get(groupPosition).getIcon());
            drawerTextTitle.setText(groupList.get(groupPosition).getTitle());
            drawerTextSubTitle.setText(groupList.get(groupPosition).getSubTitle());
            drawerTextSubTitle.setFont("OpenSans-Light.ttf");
            // Logged-out users get profile, bill and services (groups 1-3) greyed out
            if (!CommonUtils.getSharedPrefBooleanValue(mContext, "logged_in", false)) {
                if (groupPosition != 1 && groupPosition != 2 && groupPosition != 3) {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                    ivRightArrow.setVisibility(View.VISIBLE);
                    ivGroupIcon.setVisibility(View.VISIBLE);
                    drawerIcon.setVisibility(View.VISIBLE);

                    drawerTextTitle.setTextColor(mContext.getResources().getColor(R.color.dortador_white));
                    drawerTextSubTitle.setTextColor(mContext.getResources().getColor(R.color.menu_subtitle));

                } else {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                    ivRightArrow.setVisibility(View.INVISIBLE);
                    ivGroupIcon.setVisibility(View.INVISIBLE);
                    switch (groupPosition){
                        case 1:
                            drawerIcon.setImageResource(R.drawable.ic_profile_unauth);
                            break;
                        case 2:
                            drawerIcon.setImageResource(R.drawable.ic_mybill_unauth);
                            break;
                        case 3:
                            drawerIcon.setImageResource(R.drawable.ic_myservices_unauth);
                            break;
                    }
                    drawerTextTitle.setTextColor(mContext.getResources().getColor(R.color.dortador_disable_text_color));
                    drawerTextSubTitle.setTextColor(mContext.getResources().getColor(R.color.dortador_disable_text_color));
                }
            } else {

                // When logged in, primary users get every group enabled. Other users get groups 2
                // and 3 greyed with their icon hidden.
                if (CommonUtils.getSharedPrefBooleanValue(mContext, "is_primary", false)) {
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                    ivRightArrow.setVisibility(View.VISIBLE);
                    ivGroupIcon.setVisibility(View.VISIBLE);
                    drawerIcon.setVisibility(View.VISIBLE);
                    drawerTextTitle.setTextColor(mContext.getResources().getColor(R.color.dortador_white));
                    drawerTextSubTitle.setTextColor(mContext.getResources().getColor(R.color.menu_subtitle));
                } else {
                    if (groupPosition == 2 || groupPosition == 3) {
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                        ivRightArrow.setVisibility(View.INVISIBLE);
                        drawerIcon.setVisibility(View.INVISIBLE);
                        ivGroupIcon.setVisibility(View.INVISIBLE);
                        drawerTextTitle.setTextColor(mContext.getResources().getColor(R.color.dortador_disable_text_color));
                        drawerTextSubTitle.setTextColor(mContext.getResources().getColor(R.color.dortador_disable_text_color));
                    } else {
                        convertView.setBackgroundColor(Color.TRANSPARENT);
                        ivRightArrow.setVisibility(View.VISIBLE);
                        ivGroupIcon.setVisibility(View.VISIBLE);
                        drawerIcon.setVisibility(View.VISIBLE);
                        drawerTextTitle.setTextColor(mContext.getResources().getColor(R.color.dortador_white));
                        drawerTextSubTitle.setTextColor(mContext.getResources().getColor(R.color.menu_subtitle));
                    }
                }


                // For Labox users, group 3's children are replaced with the labox string array on
                // each bind of that group. This happens before getChildrenCount is read below, so
                // the arrow reflects the new list.
                if (groupPosition == 3 && CommonUtils.isLaboxUser(mContext)) {
                    ArrayList<String> laboxServiceMenuList = new ArrayList<>();
                    laboxServiceMenuList.addAll(Arrays.asList(mContext.getResources().getStringArray(R.array.services_subitems_labox)));
                    groupList.get(groupPosition).setChildList(laboxServiceMenuList);
                }
            }
            // Group 6 is the account entry. When logged in it shows the stored username and a
            // logout subtitle. Otherwise it shows the login label and the group's own subtitle.
            // Either way it overrides the title and icon set above.
            if (groupPosition == 6) {
                if (CommonUtils.getSharedPrefBooleanValue(mContext, "logged_in", false)) {
                    drawerTextTitle.setText(CommonUtils.getSharedPrefStringValue(mContext, "username", ""));
                    drawerTextSubTitle.setText(mContext.getResources().getString(R.string.logout));
                    drawerIcon.setImageResource(R.drawable.ic_logout);
                } else {
                    drawerTextTitle.setText(R.string.login);
                    drawerTextSubTitle.setText(groupList.get(groupPosition).getSubTitle());
                    drawerIcon.setImageResource(R.drawable.ic_login);
                }
            }
            // Overrides the group-icon visibility set by the branches above, so only the selected
            // group shows it.
            if (selectedIndex == groupPosition) {
                ivGroupIcon.setImageResource(R.drawable.ic_active_group);
                ivGroupIcon.setVisibility(View.VISIBLE);
            } else
                ivGroupIcon.setVisibility(View.INVISIBLE);
            // The arrow image follows the expanded state, but visibility is only forced off when
            // there are no children. For greyed groups the arrow stays invisible from the branch
            // above.
            if (getChildrenCount(groupPosition) > 0) {
                if (isExpanded)
                    ivRightArrow.setImageResource(R.drawable.ic_down_arrow);
                else {
                    ivRightArrow.setImageResource(R.drawable.ic_right_arrow);
                }
            } else {
                ivRightArrow.setVisibility(View.INVISIBLE);
            }
            finalLayout=convertView;
        }
        return finalLayout;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row, including the greyed one, reports itself selectable.
        return true;
    }

    /**
     * Only sets the flag; the hidden last group appears the next time its group view is built.
     */
    public void turnOnSettings() {
        showSettings = true;
    }
    /**
     * Chooses which group getGroupView marks with the active icon. There is no bounds check, so an
     * index matching no group marks none.
     */
    public void setIndexSelected(int index){
        selectedIndex = index;
    }
}
