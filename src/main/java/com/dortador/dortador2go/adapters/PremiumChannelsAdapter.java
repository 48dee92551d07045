/*
 * Shows one row per premium channel upgrade, with a logo, a monthly price label and a checkbox.
 * Rows are recycled through a ViewHolder stored in the view tag. Every checkbox change is reported
 * to the owning AddPremiumChannelsFragment by row position. The adapter keeps its own list and
 * count, passing no items to the ArrayAdapter superclass.
 */
package com.dortador.dortador2go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorCheckBox;
import com.dortador.dortador2go.fragments.AddPremiumChannelsFragment;
import com.dortador.dortador2go.responses.UpgradeInfo;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * PremiumChannelsAdapter.java Premium Channels Adapter class helps us in displaying the premium channels of different
 * services like showtime, hbo etc.,
 *
 */
public class PremiumChannelsAdapter extends ArrayAdapter<UpgradeInfo> {

    private static final String CLASS_TAG =  "My Services :" + PremiumChannelsAdapter.class.getName();
    private ArrayList<UpgradeInfo> availablePremiumsList;
    private Context context;
    private AddPremiumChannelsFragment premiumChannelsFragment;


    public PremiumChannelsAdapter(Context context, ArrayList<UpgradeInfo> availablePremiums, AddPremiumChannelsFragment premiumChannelsFragment) {
        // Passes no resource and no items to ArrayAdapter; getCount is overridden to use
        // availablePremiumsList instead.
        super(context, 0);
        this.context = context;
        availablePremiumsList = availablePremiums;
        this.premiumChannelsFragment = premiumChannelsFragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Looks up the child views only on first inflation; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.channel_row, parent, false);
            viewHolder.channelLogo = (ImageView)convertView.findViewById(R.id.img_channel);
            viewHolder.addChannelLabel = (TextView)convertView.findViewById(R.id.tv_channel_description);
            viewHolder.checkbox = (DortadorCheckBox)convertView.findViewById(R.id.chk_channel);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Replaced on every bind so the callback reports this row's position, not that of the item
        // the recycled row last showed.
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                premiumChannelsFragment.checkedValueChanged(position);
            }
        });
        try {
            UpgradeInfo listItemObject = availablePremiumsList.get(position);
            String serviceDesc = listItemObject.getServiceDescription();
            System.out.print("price: "+listItemObject.getPrice());
            // The first case-sensitive substring match wins, checked in the order HBO, STARZ,
            // SHOWTIME, CINEMAX. With no match the logo is left unchanged.
            if (serviceDesc.contains("HBO")) {
                viewHolder.channelLogo.setImageResource(R.drawable.hbo);

            } else if (serviceDesc.contains("STARZ")) {
                viewHolder.channelLogo.setImageResource(R.drawable.starz);

            } else if (serviceDesc.contains("SHOWTIME")) {
                viewHolder.channelLogo.setImageResource(R.drawable.showtime);

            } else if (serviceDesc.contains("CINEMAX")) {
                viewHolder.channelLogo.setImageResource(R.drawable.cinemax);

            }
            // Always prints two decimals. A price of 12.5 with a description of "HBO" gives "Add
            // HBO for $12.50 more per month".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            viewHolder.addChannelLabel.setText("Add " + listItemObject.getServiceDescription() + " for $"
                    + decimalFormat.format(listItemObject.getPrice()) + " more per month");
        }catch (Exception exception){
            // Any failure while binding is logged and tracked, and the partly filled row is still
            // returned.
            Logger.w(CLASS_TAG, "Exception while trying to fetch values from available premium list :" + exception);
            CommonUtils.trackExceptionWithDescription(context, exception, false);
        }
        return convertView;

    }

    @Override
    public int getCount() {
        return availablePremiumsList.size();
    }

    /**
     * Caches the three child views of a channel_row so recycled rows skip the lookups.
     */
    private class ViewHolder{
        ImageView channelLogo;
        TextView addChannelLabel;
        DortadorCheckBox checkbox;
    }
}
