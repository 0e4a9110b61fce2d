/*
 * Backs a list of apps in which each row shows the installed app's icon and label and, in
 * checkable mode, a check box. getView reuses or inflates a row, binds the app info and then the
 * check box. A click on the check box goes to CheckClickListener, which adds the app to or removes
 * it from this adapter's selectedApps and then calls the owning activity's onSelectionChanged. The
 * selection is held by the adapter, not by the rows, so a recycled row reads its checked state
 * from selectedApps each time it is bound.
 */
package com.talletia.eltalor.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.eltalor.R;
import com.talletia.eltalor.ui.AddOrRemoveAppActivity;
import com.talletia.e.a.appinfo.AppInfoBase;
import com.talletia.framework.core.AppContext;
import com.talletia.framework.core.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppCheckAdapter extends BaseAdapter {
    /**
     * Defaults to false, so check boxes stay hidden until setCheckable(true); a change shows only
     * on rows bound after it.
     */
    private boolean checkable;

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list show up in getCount and getView.
     */
    private List apps = new ArrayList();

    /**
     * Package-private so CheckClickListener can change it directly; membership is tested with
     * contains, so it depends on how AppInfoBase defines equals.
     */
    ArrayList selectedApps = new ArrayList();

    private LayoutInflater inflater;

    AddOrRemoveAppActivity activity;

    public AppCheckAdapter(List apps, AddOrRemoveAppActivity activity) {
        this.apps = apps;
        inflater =
            (LayoutInflater) AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    private void updateCheckBox(ViewHolder holder, AppInfoBase appInfo) {
        // When checkable is false only the visibility changes; the checked state and listener from
        // an earlier bind stay on the hidden box.
        int visibility = checkable ? View.VISIBLE : View.GONE;

        holder.checkBox.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            holder.checkBox.setChecked(selectedApps.contains(appInfo));
            // The listener is replaced on every bind, so a recycled row's check box acts on the
            // app it shows now and not on the one it showed before.
            bindCheckListener(holder, appInfo);
        }
    }

    /**
     * If the package lookup throws, the exception is printed and the row shows no icon and the
     * package name, so a recycled row does not keep the previous app's.
     */
    private void bindAppInfo(ViewHolder holder, AppInfoBase appInfo) {
        String pkgName = appInfo.getPackageName();
        AppInfo myAppInfo;
        try {
            // A new AppInfo is built from the package name on each bind, so the icon and label are
            // looked up again every time the row is shown.
            myAppInfo = new AppInfo(pkgName);
            holder.icon.setImageDrawable(myAppInfo.getIcon());
            holder.name.setText(myAppInfo.getLabel());
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            holder.icon.setImageDrawable(null);
            holder.name.setText(pkgName);
        }
    }

    private void bindCheckListener(ViewHolder holder, AppInfoBase appInfo) {
        holder.checkBox.setOnClickListener(new CheckClickListener(this, holder, appInfo));
    }

    /**
     * Returns the live list, not a copy, so the caller sees later selections and can change the
     * adapter's selection through it.
     */
    public ArrayList getSelectedApps() {
        return selectedApps;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids do not stay with an app when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AppInfoBase tmpAppInfo;
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.app_update_manager_item, null);

            holder = new ViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

            // Storing the holder as the tag lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast requires every element of apps to be an AppInfoBase; any other type throws
        // ClassCastException here.
        tmpAppInfo = (AppInfoBase) apps.get(position);
        bindAppInfo(holder, tmpAppInfo);
        // 是否显示CheckBox
        updateCheckBox(holder, tmpAppInfo);
        return convertView;
    }
}
