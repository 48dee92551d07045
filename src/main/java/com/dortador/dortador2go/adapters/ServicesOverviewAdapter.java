/*
 * Builds one row per service summary, each a JSONObject whose keys drive the name, description,
 * accent colour, up to three detail lines, icon and button titles. Tablets use a larger layout
 * with a main image and slogan chosen by setTabletImages. Button taps go back to the
 * ServicesOverviewFragment with the row's service type. The exception is the primary button, which
 * starts ServicesOrderFlowActivity. A missing key stops binding for that row, leaving the rest of
 * it as inflated.
 */
package com.dortador.dortador2go.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.ServicesOrderFlowActivity;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.fragments.ServicesOverviewFragment;
import com.dortador.dortador2go.responses.UpgradeInfo;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ServicesOverviewAdapter.java ServicesOverviewAdapter class
 *
 */

public class ServicesOverviewAdapter extends ArrayAdapter<JSONObject> {

    /**
     * Read by position in getView and sized by getCount; the ArrayAdapter superclass holds no
     * items.
     */
    private ArrayList<JSONObject> servicesSummaryList;
    /**
     * When present, replaces the description of any row with serviceType 2 by the upgrade's
     * download speed.
     */
    private UpgradeInfo addedSpeedUpgradeDto;
    private ServicesOverviewFragment servicesOverviewFragment;
    /**
     * logoButton, ivImage and tvImageDesc are reassigned on each getView and read by setImage and
     * setTabletImages. Those helpers therefore act on the row bound most recently.
     */
    private ImageView logoButton;
    /**
     * Assigned only when the tablet layout is inflated; setTabletImages is likewise only called on
     * tablets.
     */
    private ImageView ivImage;
    private DortadorTextView tvImageDesc;
    private Context context;
    private static final String CLASS_TAG =  "My Services :" + ServicesOverviewAdapter.class.getName();

    public ServicesOverviewAdapter(Context context, ArrayList<JSONObject> servicesSummaryList, UpgradeInfo addedSpeedUpgradeDto,
                                   ServicesOverviewFragment servicesOverviewFragment) {
        super(context, 0);
        this.servicesSummaryList = servicesSummaryList;
        this.addedSpeedUpgradeDto = addedSpeedUpgradeDto;
        this.context = context;
        this.servicesOverviewFragment = servicesOverviewFragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listRow;
        // Inflates a fresh row on every call; convertView is not reused.
        if (CommonUtils.isTablet(getContext())) {
            listRow = layoutInflater.inflate(R.layout.service_overview_row_tablet, parent, false);
            tvImageDesc = (DortadorTextView) listRow.findViewById(R.id.img_service3);
            ivImage = (ImageView) listRow.findViewById(R.id.img_service2);
        } else {
            listRow = layoutInflater.inflate(R.layout.service_overview_row, parent, false);
        }
        DortadorTextView serviceNameLabel = (DortadorTextView) listRow.findViewById(R.id.tv_service);
        DortadorTextView serviceDescLabel = (DortadorTextView) listRow.findViewById(R.id.tv_service_value);
        logoButton = (ImageView) listRow.findViewById(R.id.img_service);
        DortadorButton learnMoreButton = (DortadorButton) listRow.findViewById(R.id.btn_learn_more);
        DortadorButton secondaryButton = (DortadorButton) listRow.findViewById(R.id.btn_add_premium_channels);
        DortadorButton primaryButton = (DortadorButton) listRow.findViewById(R.id.btn_add_service);
        DortadorTextView detailLabel1 = (DortadorTextView) listRow.findViewById(R.id.tv_television_line1);
        DortadorTextView detailLabel2 = (DortadorTextView) listRow.findViewById(R.id.tv_television_line2);
        DortadorTextView detailLabel3 = (DortadorTextView) listRow.findViewById(R.id.tv_television_line3);
        try{

            final JSONObject listItemObject = servicesSummaryList.get(position);

            // Security rows are returned as the bare inflated layout, with no text or listeners
            // set.
            if (listItemObject.getString("serviceName").equals("Security")) {
                return listRow;
            }

            // A row with serviceType 2 and a speed upgrade shows "High-Speed Internet " followed
            // by the download speed. Every other row uses serviceDesc.
            if (listItemObject.getInt("serviceType") == 2
                    && addedSpeedUpgradeDto != null) {
                serviceDescLabel.setText("High-Speed Internet "+addedSpeedUpgradeDto.getDownloadSpeed());
            } else {
                serviceDescLabel.setText(listItemObject.getString("serviceDesc"));
            }

            serviceNameLabel.setText(listItemObject.getString("serviceName"));
            // A case-insensitive "dortadorGreen" colours only the name. Any other accent greys
            // both name and description.
            if (listItemObject.getString("accentColor").equalsIgnoreCase("dortadorGreen")) {
                serviceNameLabel.setTextColor(context.getResources().getColor(R.color.altice_header_text_color));
            }
            else {
                serviceDescLabel.setTextColor(Color.parseColor("#d9d9d9"));
                serviceNameLabel.setTextColor(Color.parseColor("#d9d9d9"));
            }
            // Only counts 1 to 3 fill labels. A count of 0, a negative count or a count above 3
            // leaves all three detail lines as inflated; for example, 4 fills none.
            int count = listItemObject.getInt("detailItemCount");
            if (count > 0) {
                if (count == 1) {
                    detailLabel1.setText(listItemObject.getString("detailItem1"));
                } else if (count == 2) {
                    detailLabel1.setText(listItemObject.getString("detailItem1"));
                    detailLabel2.setText(listItemObject.getString("detailItem2"));
                } else if (count == 3) {
                    detailLabel1.setText(listItemObject.getString("detailItem1"));
                    detailLabel2.setText(listItemObject.getString("detailItem2"));
                    detailLabel3.setText(listItemObject.getString("detailItem3"));
                }
            }
            // A true hideSecondaryButton disables the button rather than hiding it.
            if (listItemObject.getBoolean("hideSecondaryButton")) {
                secondaryButton.setEnabled(false);
            }else {
                secondaryButton.setEnabled(true);

            }

            // Needs logoButton, which is assigned above for this row before the call.
            setImage(listItemObject);
            // Both link-style buttons are underlined over their whole title.
            SpannableString learnMoreButtonContent = new SpannableString(listItemObject.getString("learnMoreButtonTitle"));
            learnMoreButtonContent.setSpan(new UnderlineSpan(), 0, learnMoreButtonContent.length(), 0);
            learnMoreButton.setText(learnMoreButtonContent);

            SpannableString secondaryButtonContent = new SpannableString(listItemObject.getString("secondaryButtonTitle"));
            secondaryButtonContent.setSpan(new UnderlineSpan(), 0, secondaryButtonContent.length(), 0);
            secondaryButton.setText(secondaryButtonContent);
            primaryButton.setText(listItemObject.getString("primaryButtonTitle"));
            primaryButton.setEnabled(listItemObject.getBoolean("primaryButtonEnabled"));
            // Starts the order flow with no extras, whatever the row.
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ServicesOrderFlowActivity.class));
                }
            });

            // The logo and learn-more both call learnMoreButtonTapped with the row's serviceType.
            // The key is re-read at tap time, so a JSONException there is caught inside the
            // listener.
            logoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        servicesOverviewFragment.learnMoreButtonTapped(listItemObject.getInt("serviceType"));
                    } catch (JSONException e) {
                        Logger.i(CLASS_TAG, "logo is tapped :" +e);
                        CommonUtils.trackExceptionWithDescription(context , e , false);

                    }
                }
            });

            learnMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        servicesOverviewFragment.learnMoreButtonTapped(listItemObject.getInt("serviceType"));
                    } catch (JSONException e) {
                        Logger.i(CLASS_TAG ,"learn more button is tapped :" + e);
                        CommonUtils.trackExceptionWithDescription(context , e ,false);
                    }
                }
            });

            // Unlike the other listeners, a failure here is only logged, not tracked.
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        servicesOverviewFragment.secondaryButtonTapped(listItemObject.getInt("serviceType"));
                    } catch (JSONException e) {
                        Logger.i(CLASS_TAG,e.getMessage());
                    }
                }
            });
            if (CommonUtils.isTablet(context)) {
                setTabletImages(listItemObject);
            }
        }catch (JSONException exception){
            // A missing or mistyped key ends binding early; the partly filled row is still
            // returned.
            Logger.i(CLASS_TAG, exception.getMessage());
            CommonUtils.trackExceptionWithDescription(context , exception , false);
        }
        return listRow;
    }

    /**
     * Compares serviceIconImage case-insensitively against six names, a green and a gray one per
     * service. An unknown name leaves the layout's default image.
     */
    private void setImage(JSONObject listItemObject) throws JSONException {

        if(listItemObject.getString("serviceIconImage").equalsIgnoreCase("VideoServiceIconGreen")){
            logoButton.setImageResource(R.drawable.television);
        } else if(listItemObject.getString("serviceIconImage").equalsIgnoreCase("VideoServiceIconGray")){
            logoButton.setImageResource(R.drawable.television_gray);
        }else if(listItemObject.getString("serviceIconImage").equalsIgnoreCase("InternetServiceIconGreen")){
            logoButton.setImageResource(R.drawable.internet);
        }else if(listItemObject.getString("serviceIconImage").equalsIgnoreCase("InternetServiceIconGray")){
            logoButton.setImageResource(R.drawable.internet_gray);
        }else if(listItemObject.getString("serviceIconImage").equalsIgnoreCase("PhoneServiceIconGreen")){
            logoButton.setImageResource(R.drawable.phone);
        }else if(listItemObject.getString("serviceIconImage").equalsIgnoreCase("PhoneServiceIconGray")){
            logoButton.setImageResource(R.drawable.phone_gray);
        }
    }

    /**
     * Picks the slogan and main image for video, internet or phone. Any other value leaves both as
     * inflated.
     */
    private void setTabletImages(JSONObject listItemObject) throws JSONException {

        if (listItemObject.getString("serviceMainImage").equalsIgnoreCase("VideoServiceImage")) {
            tvImageDesc.setText(R.string.video_service_slogan);
            ivImage.setImageResource(R.drawable.video_service_image);
        } else if (listItemObject.getString("serviceMainImage").equalsIgnoreCase("InternetServiceImage")) {
            tvImageDesc.setText(R.string.internet_service_slogan);
            ivImage.setImageResource(R.drawable.internet_service_image);
        } else if (listItemObject.getString("serviceMainImage").equalsIgnoreCase("PhoneServiceImage")) {
            tvImageDesc.setText(R.string.phone_service_slogan);
            ivImage.setImageResource(R.drawable.phone_service_image);
        }
    }

    @Override
    public JSONObject getItem(int position) {
        // Returns null for every position rather than the row's JSONObject.
        return null;
    }

    @Override
    public int getCount() {
        // The row count comes from the list given to the constructor.
        return servicesSummaryList.size();
    }
}
