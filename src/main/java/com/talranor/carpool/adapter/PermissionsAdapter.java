/*
 * Lists permissions in a ListView, each row showing an icon, a heading and a description taken
 * from a SeatInfo entry. Before inflating, getView puts a new PermissionViewHolder in the shared
 * holder field. It does this because createHolder, reached through this adapter passed as the
 * factory to the inflater helper, fills that field instead of making its own. The holder is then
 * read back from the row's tag. getItem and getItemId return fixed values, so callers get nothing
 * useful from them.
 */
package com.talranor.carpool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.match.SeatInfo;

import java.util.ArrayList;
import java.util.List;

public class PermissionsAdapter extends BaseAdapter implements HolderFactory {

    Context context;
    LayoutInflater inflater;
    PermissionViewHolder holder;
    List<SeatInfo> permissions = new ArrayList<>();

    public PermissionsAdapter(Context context, List<SeatInfo> values) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.permissions = values;
    }

    @Override
    public int getCount() {
        return permissions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    public class PermissionViewHolder extends RowHolder {
        ImageView icon;

        TextView heading;
        TextView description;
    }

    /**
     * Fills the field holder with the row's views. It must run only after getView has assigned a
     * fresh holder; otherwise it would act on null or on a holder from an earlier row.
     */
    @Override
    public RowHolder createHolder(View view) {
        holder.icon = (ImageView) view.findViewById(R.id.icon_iv);
        holder.heading = (TextView) view.findViewById(R.id.heading_tv);
        holder.description = (TextView) view.findViewById(R.id.description_tv);
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new PermissionViewHolder();

        View rowView = convertView;
        boolean isRecycled = rowView != null;
        if (!isRecycled) {
            rowView = ViewInflater.inflateWithHolder(R.layout.single_permission_view, inflater, null, this);
        }
        holder = (PermissionViewHolder) rowView.getTag();

        final SeatInfo permission = permissions.get(position);

        holder.icon.setImageResource(permission.iconId);
        // descriptionId is passed to setText, so it must be a string resource id.
        holder.description.setText(permission.descriptionId);
        holder.heading.setText(permission.name);

        return rowView;
    }
}
