/*
 * List adapter that binds each OAItem to an item_oa row. Each row shows the title, a short
 * locale-formatted date, and the time elapsed since the date as text from CleanTimeText. It also
 * holds the row id in a TextView that OtherAnniversariesActivity reads on click.
 */
package com.prinovan.cleantimeapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OAAdapter extends ArrayAdapter<OAItem>{

    public OAAdapter(Context context, ArrayList<OAItem> oa) {
        super(context, R.layout.item_oa, oa);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        OAItem p = getItem(position);

        // Recycled rows are reused, and only a null convertView inflates a new one.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_oa, parent, false);
        }

        TextView tvTitle = convertView.findViewById(R.id.oatvTitle);
        TextView tvDate= convertView.findViewById(R.id.oatvDate);
        TextView tvID = convertView.findViewById(R.id.oatvID);
        TextView tvCTT = convertView.findViewById(R.id.oaCTT);

        if(p != null) {
            tvTitle.setText(p.title);

            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // p.date is expected as "year-month-day", and its three numbers go to Calendar.set
                // as year, month and day.
                String[] dateSplit = p.date.split("-");
                int y = Integer.parseInt(dateSplit[0]);
                int m = Integer.parseInt(dateSplit[1]);
                int d = Integer.parseInt(dateSplit[2]);

                cal.set(y,m,d);

                DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
                tvDate.setText(df.format(cal.getTime()));


                tvID.setText(Integer.toString(p.id));


                //Display clean time
                CleanTimeText ctt = new CleanTimeText(getContext());

                Date startDate = sdf.parse(p.date);

                Date nowDate = new Date();
                CalculateTime ct = new CalculateTime();
                int years = ct.getDiffYears(startDate, nowDate);
                int months = ct.getDiffMonths(startDate, nowDate);
                int days = ct.getDiffDays(startDate, nowDate);

                // Takes one month off the CalculateTime result, borrowing a year when months is 0.
                // Years 2 and months 0 become years 1 and months 11, while years 2 and months 5
                // become years 2 and months 4.
                if((months - 1 < 0) && years > 0){
                    months = months + 11;
                    years = years - 1;
                }else{
                    months = months - 1;
                }

                String cleanTimeText = ctt.createCleanTimeText(years, months, days);
                // Removes "and" from the text that createCleanTimeText produces.
                cleanTimeText = cleanTimeText.replace("and","");

                tvCTT.setText(cleanTimeText);

            }catch(Exception e){
            }
        }
        // If splitting or parsing p.date throws, the exception is swallowed and the row keeps only
        // what was set before the failure.
        return convertView;
    }
}
