/*
 * Shows store locations in recycled rows, each with an address, a "city, state" line, a local
 * phone number, a distance and working hours. A ViewHolder with five text views is built and
 * tagged once per new row. Every bind rewrites all five views from the store at that position.
 */
package com.dortador.dortador2go.adapters;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.responses.LocalStoresResponse;

import java.util.ArrayList;

public class LocalStoresAdapter extends
        ArrayAdapter<LocalStoresResponse.LocalOffices> {
    private final Context context;
    private ArrayList<LocalStoresResponse.LocalOffices> addressList;

    public LocalStoresAdapter(Context context,
            ArrayList<LocalStoresResponse.LocalOffices> valuesList) {
        super(context, R.layout.item_localstore_list, valuesList);
        this.context = context;
        this.addressList = valuesList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalStoresResponse.LocalOffices values = addressList.get(position);
        ViewHolder viewHolder;
        LayoutInflater inflater;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_localstore_list, parent,
                    false);
            viewHolder.tvStoreAddress = (DortadorTextView) convertView
                    .findViewById(R.id.tv_store_address1);
            viewHolder.tvStoreCity = (DortadorTextView) convertView
                    .findViewById(R.id.tv_store_address2);
            viewHolder.tvStorePhoneLocal = (DortadorTextView) convertView
                    .findViewById(R.id.tv_store_phoneLocal);
            viewHolder.tvStoreDistance = (DortadorTextView) convertView
                    .findViewById(R.id.tv_store_distance);
            viewHolder.tvStoreWorkingHours = (DortadorTextView) convertView
                    .findViewById(R.id.tv_store_working_hours);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvStoreAddress.setText(values.getAddress());

        // Nulls are handled by getCityAndState, so a missing city or state shows as blank text
        // rather than "null".
        viewHolder.tvStoreCity.setText(getCityAndState(values.getCity(),
                values.getState()));
        viewHolder.tvStorePhoneLocal.setText(values.getPhoneLocal());
        // Appends the unit text to the raw distance, so a distance of 2.5 shows as "2.5 miles
        // Away".
        viewHolder.tvStoreDistance.setText((values.getDistance()) + " miles Away");

        // Each literal backslash-n pair in the hours text becomes ";". The text is then converted
        // to HTML and parsed back into a Spanned for the view. getHours() must not be null.
        Spanned formattedStoreTime = Html.fromHtml(Html.toHtml(new SpannableString(values.getHours().replace("\\n", ";"))));
        viewHolder.tvStoreWorkingHours.setText(formattedStoreTime);

        viewHolder.tvStoreAddress.setFont("OpenSans-Bold.ttf");
        viewHolder.tvStoreCity.setFont("OpenSans-Bold.ttf");

        return convertView;
    }

    /**
     * Joins city and state with ", ", treating null as empty. For example, ("Springfield", null)
     * gives "Springfield, " and two nulls give ", ".
     */
    private String getCityAndState(String city, String state) {
        if (city == null) {
            city = "";
        }

        if (state == null) {
            state = "";
        }

        return city + ", " + state;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    private class ViewHolder {
        DortadorTextView tvStoreAddress;
        DortadorTextView tvStoreCity;
        DortadorTextView tvStorePhoneLocal;
        DortadorTextView tvStoreDistance;
        DortadorTextView tvStoreWorkingHours;
    }
}
