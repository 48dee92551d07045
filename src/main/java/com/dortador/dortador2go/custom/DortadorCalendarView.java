/*
 * Builds the calendar out of plain views when it is inflated. The constructor finds the hosting
 * MainActivity, turns its dates into a lookup set of day strings, and then, for each month from
 * the earliest date to the latest, adds a title, a weekday header row and week rows of day cells.
 * row() appends a horizontal row to this view, and cell() makes one equal-width cell. The dates
 * are read once, and nothing rebuilds the grid later.
 */
package com.dortador.dortador2go.custom;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The appointment scheduler's calendar (calender_dialog): the months of the dates that have open
 * time slots (MainActivity.getClockDateList), a week to a row. Only those days can be picked, and a
 * picked day goes to MainActivity.setTheDate in the MM-dd-yyyy form. Each of those days is tagged
 * with that text.
 */
public class DortadorCalendarView extends LinearLayout {

    public DortadorCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.dortador_white));
        Context base = context;
        // The inflating context may wrap the activity in ContextWrappers, so the chain is
        // unwrapped until MainActivity appears. The view therefore has to be inflated under a
        // MainActivity for the cast below.
        while (!(base instanceof MainActivity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        final MainActivity activity = (MainActivity) base;
        ArrayList<Date> dates = activity.getClockDateList();
        // With no dates the view stays empty: no title, no header and no rows.
        if (dates == null || dates.isEmpty()) {
            return;
        }
        Set<String> days = new HashSet<String>();
        // A single pass fills the lookup set and finds the earliest and latest dates, so the
        // list's order does not matter.
        Date first = dates.get(0), last = dates.get(0);
        for (Date date : dates) {
            days.add(DateUtil.shortDashedDateStringFromDate(date));
            first = date.before(first) ? date : first;
            last = date.after(last) ? date : last;
        }
        Calendar month = Calendar.getInstance();
        month.setTime(first);
        // Starting at day 1 lets the loop walk whole months. end keeps its day of the month, since
        // only its year and month are compared.
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = Calendar.getInstance();
        end.setTime(last);
        // Months are numbered as year*12+month so the loop can cross into a new year. A first date
        // in November and a last one in February of the next year give y*12+10 up to (y+1)*12+1,
        // which is four months.
        while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) <= end.get(Calendar.YEAR) * 12 + end.get(Calendar.MONTH)) {
            addView(cell(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()), false),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout week = row();
            // Header cells come from the same cell() with open false, so they are disabled and
            // never react to taps.
            for (String dayName : new String[] {"S", "M", "T", "W", "T", "F", "S"}) {
                week.addView(cell(dayName, false));
            }
            Calendar day = (Calendar) month.clone();
            week = row();
            // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so a month whose first day is a
            // Wednesday (4) gets three blank cells before day 1.
            for (int blank = Calendar.SUNDAY; blank < day.get(Calendar.DAY_OF_WEEK); blank++) {
                week.addView(cell("", false));
            }
            while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                final String dayString = DateUtil.shortDashedDateStringFromDate(day.getTime());
                // The cell's key uses the same DateUtil format as the lookup set, so a day is
                // enabled exactly when its string is among the available dates.
                TextView cell = cell(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), days.contains(dayString));
                if (cell.isEnabled()) {
                    cell.setTag(dayString);
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.setTheDate(dayString);
                        }
                    });
                }
                week.addView(cell);
                // Saturday ends a week, and a fresh row starts for the following Sunday.
                if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    week = row();
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Pads the last partial week to seven cells so its days line up under the header. A
            // row that is still empty, because the month ended on a Saturday, gets no padding.
            while (week.getChildCount() > 0 && week.getChildCount() < 7) {
                week.addView(cell("", false));
            }
            // month is still on day 1 here, because the day loop advanced a clone.
            month.add(Calendar.MONTH, 1);
        }
    }

    /** A new week row, added to the calendar. */
    private LinearLayout row() {
        LinearLayout week = new LinearLayout(getContext());
        week.setOrientation(HORIZONTAL);
        addView(week);
        return week;
    }

    /** A day or heading; a day with open slots is enabled and in the button colour. */
    private TextView cell(String text, boolean open) {
        TextView cell = new TextView(getContext());
        // A width of 0 with weight 1 splits each row evenly among its seven cells.
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The minimum width is 40 dp in pixels; for example, 120 px at density 3.
        cell.setMinWidth((int) (40 * getResources().getDisplayMetrics().density));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setText(text);
        cell.setEnabled(open);
        cell.setTextColor(getResources().getColor(open ? R.color.altice_button : R.color.dortador_gray));
        return cell;
    }
}
