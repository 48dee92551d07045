/*
 * Builds radio-button rows for the available internet speed upgrades, each showing the download
 * speed and the extra monthly price. The row whose position equals selectedListRow is checked and
 * the rest are unchecked. A user toggle is passed to the owning fragment along with the row
 * position. The fragment can move the checked row through setSelectedListRow, which takes effect
 * when rows are next drawn.
 */
package com.dortador.dortador2go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.fragments.UpgradeInternetSpeedsFragment;
import com.dortador.dortador2go.responses.UpgradeInfo;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Description: This is an Adapter that populates the Upgrade Speed Radio
 *               group from a list of available speeds
 */
public class UpgradeInternetSpeedAdapter extends ArrayAdapter<UpgradeInfo> {

    private static final String CLASS_TAG = "My Services :" + UpgradeInternetSpeedAdapter.class.getName();
    /**
     * Position of the checked row. The default of -1 matches no position, so no row is checked.
     */
    private int selectedListRow = -1;
    private UpgradeInternetSpeedsFragment upgradeSpeedsFragment;

    private class ViewHolder {
        DortadorTextView upgradeLabel;
        RadioButton upgradeCheckBox;
        DortadorTextView upgradeLevelDescription;
    }

    private Context context;
    private ArrayList<UpgradeInfo> availableSpeeds;

    public UpgradeInternetSpeedAdapter(Context context, ArrayList<UpgradeInfo> availableSpeeds, int selectedListRow,
            UpgradeInternetSpeedsFragment upgradeSpeedsFragment) {
        // Resource 0 and no list go to the base class, so its own item list stays empty. getCount
        // and getView read availableSpeeds instead.
        super(context, 0);
        this.context = context;
        this.availableSpeeds = availableSpeeds;
        this.selectedListRow = selectedListRow;
        this.upgradeSpeedsFragment = upgradeSpeedsFragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.internet_speed_row, parent, false);
            holder.upgradeLabel = (DortadorTextView) convertView.findViewById(R.id.tv_label);
            holder.upgradeCheckBox = (RadioButton) convertView.findViewById(R.id.chk_internet);
            holder.upgradeLevelDescription = (DortadorTextView) convertView.findViewById(R.id.tv_internet_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is attached after setChecked below, so binding a recycled row does not
        // tell the fragment about a change the user did not make.
        final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.d("UpgradeInternetSpeedAdapter onCheckedChanged",
                        "checked: " + buttonView.isChecked() + "isChecked: " + isChecked);
                // Fires for unchecks as well as checks, so the fragment receives both with the
                // same position.
                upgradeSpeedsFragment.checkedValueChanged(isChecked, position);
            }
        };
        // A recycled row still carries the listener built for its old position. Removing it first
        // keeps the setChecked calls below from reporting that old position to the fragment.
        holder.upgradeCheckBox.setOnCheckedChangeListener(null);

        final ViewHolder finalHolder = holder;
        // If reading the item fails, the error is logged and tracked and the row keeps whatever
        // text it had, but the listener is still attached.
        try {
            final UpgradeInfo upgrade = availableSpeeds.get(position);
            if (position == selectedListRow) {
                finalHolder.upgradeCheckBox.setChecked(true);
            } else {
                finalHolder.upgradeCheckBox.setChecked(false);
            }
            String speed = upgrade.getDownloadSpeed() + " Mbps Internet";
            // Speeds of 30 and above get an asterisk: 50 gives "50 Mbps Internet*", while 25 gives
            // "25 Mbps Internet".
            if (upgrade.getDownloadSpeed() >= 30)
                speed = speed.concat("*");
            finalHolder.upgradeLabel.setText(speed);
            // The pattern "0" prints no decimals and rounds half to even by default, so 12.49
            // shows as $12 and 12.5 also shows as $12.
            DecimalFormat df = new DecimalFormat("0");
            String upgradeAmount = "Upgrade for $" + df.format(upgrade.getPrice()) + " more per month";
            finalHolder.upgradeLevelDescription.setText(upgradeAmount);
        } catch (Exception e) {
            Logger.w(CLASS_TAG, "fetching values from available speeds array list :" + e);
            CommonUtils.trackExceptionWithDescription(context, e, false);
        }
        finalHolder.upgradeCheckBox.setOnCheckedChangeListener(checkedListener);
        return convertView;
    }

    @Override
    public int getCount() {
        return availableSpeeds.size();
    }

    /**
     * The value is only stored here; rows change when getView next runs.
     */
    public void setSelectedListRow(int selectedListRow) {
        this.selectedListRow = selectedListRow;
    }

}
