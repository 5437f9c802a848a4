/*
 * Shows one list built from two: members first, then pending invitations, with positions mapped
 * across the boundary. All rows share one layout, and getView tells the two kinds apart by type
 * and shows or hides the reinvite button. Both lists are held by reference, not copied.
 */
package com.ralmenix.lxj.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.biz.bean.Household;
import com.ralmenix.lxj.biz.bean.Invitation;

import java.util.List;

/**
 * The household's members first, then its pending invitations; an invitation row has a button
 * that invites again. Both lists are read live, so the owner refills them and notifies.
 */
public class InvitationAdapter extends BaseAdapter {
    private Context context;
    private List<Household> households;
    private List<Invitation> invitations;
    /**
     * Read at click time, so it can be set after rows are bound; while it is null, reinvite taps
     * do nothing.
     */
    private OnInvitationListener listener;

    public InvitationAdapter(Context context, List<Household> households, List<Invitation> invitations) {
        this.context = context;
        this.households = households;
        this.invitations = invitations;
    }

    public void setOnInvitationListener(OnInvitationListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return households.size() + invitations.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the members index into the invitations. For example, with 2 members and 3
        // invitations, position 3 is invitation 1 and position 4 is invitation 2.
        return position < households.size() ? households.get(position) : invitations.get(position - households.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so each branch below sets both texts and the button's visibility.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.acct_item_household, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.acct_tv_name);
        TextView accountText = (TextView) convertView.findViewById(R.id.acct_tv_account);
        View reinvite = convertView.findViewById(R.id.acct_btn_reinvite);
        Object item = getItem(position);
        if (item instanceof Household) {
            Household household = (Household) item;
            nameText.setText(household.getHouseholdAliasName());
            accountText.setText(household.getSubAccount());
            // Must be hidden explicitly, because a recycled view may come from an invitation row.
            reinvite.setVisibility(View.GONE);
        } else {
            final Invitation invitation = (Invitation) item;
            nameText.setText("已邀请");
            accountText.setText(invitation.getPhone());
            reinvite.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, replacing any left from earlier use of the
            // recycled view, and it captures this row's invitation.
            reinvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInvitation(invitation);
                    }
                }
            });
        }
        return convertView;
    }

    public interface OnInvitationListener {
        void onInvitation(Invitation invitation);
    }
}
