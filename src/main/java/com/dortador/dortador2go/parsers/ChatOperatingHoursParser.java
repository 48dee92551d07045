/*
 * Turns a SOAP operating-hours reply for chat into a ChatOperatingHoursResponse with a holiday
 * flag, an open-now flag and a list of day and time intervals. Any exception while reading is
 * logged and tracked, and the response is returned with whatever had been set.
 */
package com.dortador.dortador2go.parsers;

import android.content.Context;

import com.dortador.dortador2go.responses.ChatOperatingHoursResponse;
import com.dortador.dortador2go.responses.GlobalResponse;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Parser to parse the operating hours response for chat
 */
public class ChatOperatingHoursParser extends ParserHelper implements GlobalParser{
    private final static String CLASS_TAG = "Chat: " + ChatOperatingHoursParser.class.getName();

    @Override
    public GlobalResponse parse(Context context, Object object) {
        ChatOperatingHoursResponse operatingHrsResp = new ChatOperatingHoursResponse();
        // The argument must be a SoapObject. This cast sits outside the try, so an argument of
        // another type is not caught here.
        SoapObject soapObj = (SoapObject) object;
        try{

            // A flag is true only when the property text equals "true" ignoring case; any other
            // text gives false.
            operatingHrsResp.setInHoliday(soapObj.getProperty("InHoliday").
                    toString().equalsIgnoreCase("true"));
            operatingHrsResp.setInOperatingHrs(soapObj.getProperty("InOperatingHours").
                    toString().equalsIgnoreCase("true"));
            ArrayList<ChatOperatingHoursResponse.Interval> intervalsList = new ArrayList<>();
            SoapObject childObject = (SoapObject) soapObj.getProperty("Intervals");

            // Each child of Intervals is cast to a SoapObject and must hold at least three
            // properties, or the read throws and ends the parse.
            for(int i=0; i< childObject.getPropertyCount(); i++){
                SoapObject intervalObject = (SoapObject) childObject.getProperty(i);
                ChatOperatingHoursResponse.Interval interval = new ChatOperatingHoursResponse.Interval();
                // Interval fields are positional: day of week, start time, end time
                interval.setDayOfWeek(intervalObject.getProperty(0).toString());
                interval.setStartTime(intervalObject.getProperty(1).toString());
                interval.setEndTime(intervalObject.getProperty(2).toString());
                intervalsList.add(interval);

            }
            // The interval list is set only after every entry parses, so one bad interval leaves
            // it unset while the two flags keep their values.
            operatingHrsResp.setInterval(intervalsList);

        }catch (Exception exception) {
            Logger.i(CLASS_TAG, "Exception while parsing chat url response" + exception.toString());
            CommonUtils.trackExceptionWithDescription(context, exception, false);
        }

        return operatingHrsResp;
    }
}
