package com.dortador.dortador2go.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.requests.AppointmentDto;

import java.util.Calendar;
import java.util.Date;

/**
 * Draws two arcs on a 12-hour clock face: the outer ring for the scheduled window and the inner
 * ring for the actual window.
 */
public class DortadorWheresMyTechView extends View {
    private static final String CLASS_TAG = DortadorWheresMyTechView.class.getName();

    private RectF innerRect, outerRect;
    private Date scheduledStart, scheduledEnd, actualStart, actualEnd;

    // Arc properties
    private int angleOffset;
    private float degreesPerMinute;

    // Paint (paintbrush) colors/settings
    private Paint innerPaint, outerPaint;


    public DortadorWheresMyTechView(Context context) {

        this(context, null);
    }

    /**
     * The paints and arc settings are set up in init(), which every constructor reaches.
     */
    public DortadorWheresMyTechView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }

    private void init() {
        // Setup arc settings
        this.angleOffset = -90;                // Start at top
        // 0.5 degrees per minute, because 360 degrees spread over 720 minutes. For example, 3:00
        // is 180 minutes, which gives 90 degrees.
        this.degreesPerMinute = 360f / 720f;        // 12hr / 360 deg

        // Setup paint (painbrush) settings
        innerPaint = new Paint();
        innerPaint.setColor(getResources().getColor(R.color.altice_actual_arrival_clock));
        innerPaint.setStyle(Paint.Style.STROKE);

        outerPaint = new Paint();
        outerPaint.setColor(getResources().getColor(R.color.altice_scheduled_arrival_clock));
        outerPaint.setStyle(Paint.Style.STROKE);


    }

    public DortadorWheresMyTechView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Padding from edge of the view
        float d = h / 6.5f;

        // Stroke widths of progress lines

        float iw = h / 2 - (d + 20.0f); // Compute stroke width to make rings touch
        float ow = 20.0f;

        // Adjust inner padding such that rings dont overlap
        float innerPadding = d + (iw / 2.0f) + (ow / 2.0f);

        // Add padding to viewport and set bounds
        outerRect = new RectF(d, d, w - d, h - d);
        // The inner rect is inset so the inner stroke's outer edge meets the outer stroke's inner
        // edge. Example with h = 650: d = 100, iw = 325 - 120 = 205, innerPadding = 100 + 102.5 +
        // 10 = 212.5. Both edges then sit at 110. h / 2 is integer division, so an odd h loses its
        // half.
        innerRect = new RectF(innerPadding, innerPadding, w - innerPadding, h - innerPadding);

        innerPaint.setStrokeWidth(iw);
        outerPaint.setStrokeWidth(ow);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        float startAngle;
        float sweepAngle;

        // Draw background progress line
        if (scheduledStart != null && scheduledEnd != null) {
            // The -90 offset moves 0 degrees from 3 o'clock, where drawArc starts, to 12 o'clock.
            // Only the clock position counts; the date is ignored.
            startAngle = getDegressForTime(scheduledStart) + angleOffset;
            // Sweep is end minus start, wrapped by 360 when a window crosses 12 o'clock. For
            // example, 11:00 to 1:00 gives 240 as the start and 60 as the sweep.
            sweepAngle = getDegressForTime(scheduledEnd) + angleOffset - startAngle;
            if (sweepAngle < 0) sweepAngle += 360;
            canvas.drawArc(outerRect, startAngle, sweepAngle, false, outerPaint);
        }

        // Draw progress line
        if (actualStart != null && actualEnd != null) {
            startAngle = getDegressForTime(actualStart) + angleOffset;
            sweepAngle = getDegressForTime(actualEnd) + angleOffset - startAngle;
            if (sweepAngle < 0) sweepAngle += 360;
            canvas.drawArc(innerRect, startAngle, sweepAngle, false, innerPaint);
        }

    }

    /******************************************
     * Private Methods
     *****************************************/
    private float getDegressForTime(Date time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);

        // Calendar.HOUR gives 0 to 11 in the default time zone, so noon and midnight both map to 0
        // degrees.
        int hr = cal.get(Calendar.HOUR);
        int min = cal.get(Calendar.MINUTE);

        // Convert 24-hr to 12-hr if needed
        if (hr > 12) {
            hr = hr - 12;
        }

        // Convert time to minuts start at 12am (midnight)
        int totalMins = (hr * 60) + min;

        // Compute degrees
        return totalMins * degreesPerMinute;
    }

    /**
     * appointment must not be null. Any of the four dates may be null, and a null date skips that
     * arc. The view redraws straight away.
     */
    public void setAppointment(AppointmentDto appointment) {
        this.scheduledStart = appointment.getScheduledStart();
        this.scheduledEnd = appointment.getScheduledEnd();

        this.actualStart = appointment.getToaStart();
        this.actualEnd = appointment.getToaEnd();

        invalidate();
    }

}
