/*
 * Holds a calendar date plus a time of day, built from epoch seconds or milliseconds in the
 * device's default time zone, and can be passed through a Parcel. Equality and compareTo look only
 * at year, month and day, and compareTo puts later dates first. Time of day is compared separately
 * through compareTime. The month is stored 0-based as Calendar gives it, and the formatting
 * methods print it 1-based.
 */
package com.fenveno.playbackview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

public class DateHolder implements Comparable<DateHolder>, Parcelable {

    private static String[] mMonthArray = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final int mBaseYearCamera = 1980;
    private int mYear; //2016, 2015
    private int mMonth;  // 0-based, 0..11
    private int mDate; // 1, 30
    private TimeHolder mRecordedTime;

    /**
     * Time of day only. Its compareTo returns 1 when this time is earlier, so sorting puts later
     * times first.
     */
    private static class TimeHolder implements Comparable<TimeHolder> {
        private int mHour;
        private int mMinutes;
        private int mSeconds;

        public TimeHolder(int hour, int minutes, int seconds) {
            this.mHour = hour;
            this.mMinutes = minutes;
            this.mSeconds = seconds;
        }

        @Override
        public boolean equals(Object o) {
            TimeHolder thatObj = (TimeHolder) o;
            return (this.mHour == thatObj.mHour)
                    && (this.mMinutes == thatObj.mMinutes)
                    && (this.mSeconds == thatObj.mSeconds);
        }

        /**
         * Example: 10:05:00 compared with 10:07:00 has equal hours and 5 < 7 minutes, so it
         * returns 1.
         */
        public int compareTo(TimeHolder another) {
            if (this.mHour < another.mHour)
                return 1;
            else if (this.mHour > another.mHour)
                return -1;
            else {
                if (this.mMinutes < another.mMinutes)
                    return 1;
                else if (this.mMinutes > another.mMinutes)
                    return -1;
                else {
                    if (this.mSeconds < another.mSeconds)
                        return 1;
                    else if (this.mSeconds > another.mSeconds)
                        return -1;
                    else
                        return 0;
                }
            }
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder();
            builder.append("Time [mHour=");
            builder.append(mHour);
            builder.append(", mMinutes=");
            builder.append(mMinutes);
            builder.append(", mSeconds=");
            builder.append(mSeconds);
            builder.append("]");
            return builder.toString();
        }

        public int getHour() {
            return this.mHour;
        }

        public int getMinute() {
            return this.mMinutes;
        }

        public int getSecond() {
            return this.mSeconds;
        }
    }

    private DateHolder(int year, int month, int date, int hour, int minutes, int seconds) {
        this.mYear = year;
        this.mMonth = month;
        this.mDate = date;
        this.mRecordedTime = new TimeHolder(hour, minutes, seconds);
    }

    /**
     * Seconds are scaled to milliseconds as a long. Example: in UTC, 0 gives 1970, month 0, day 1,
     * 00:00:00; other zones shift the fields.
     */
    public static DateHolder convertSecondsToDate(long seconds) {
        final Date date = new Date(seconds * 1000L);
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int date1 = cal.get(Calendar.DATE);
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minutes = cal.get(Calendar.MINUTE);
        final int seconds1 = cal.get(Calendar.SECOND);
        return new DateHolder(year, month, date1, hour, minutes, seconds1);
    }

    /**
     * The value goes to setTimeInMillis unscaled, so it is read as milliseconds.
     */
    public static DateHolder convertAttrToDate(long seconds){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(seconds);
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int date1 = cal.get(Calendar.DATE);
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minutes = cal.get(Calendar.MINUTE);
        final int seconds1 = cal.get(Calendar.SECOND);
        return new DateHolder(year, month, date1, hour, minutes, seconds1);
    }

    /**
     * Calls the reversed TimeHolder order on the argument, so the result is positive when this
     * time is later. Example: this 12:00:00 and source 09:00:00 give 9 < 12, so 1.
     */
    public int compareTime(DateHolder sourceDate) {
        return sourceDate.mRecordedTime.compareTo(mRecordedTime);
    }

    public long getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public String getMonthString() {

        // -1 maps to null. Any other value outside 0..11 throws ArrayIndexOutOfBoundsException.
        return (mMonth != -1) ? mMonthArray[mMonth] : null;
    }


    public int getDate() {
        return mDate;
    }

    @Override
    public boolean equals(Object o) {
        // The time is ignored, so two holders on the same day at different times are equal.
        DateHolder thatObj = (DateHolder) o;
        return (mYear == thatObj.mYear)
                && (mMonth == thatObj.mMonth)
                && (mDate == thatObj.mDate);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        result = prime * result + (mYear ^ (mYear >>> 32));
        result = prime * result + (mMonth ^ (mMonth >>> 32));
        result = prime * result + (mDate ^ (mDate >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return String.format("%4d:%02d:%02d %02d:%02d:%02d", mYear, mMonth+1, mDate, mRecordedTime.mHour, mRecordedTime.mMinutes, mRecordedTime.mSeconds+1);
    }
    public String toDateTime(){
        String strDateTime ;
        // The month is printed 1-based, as in toString. Example: 2016-03-05 09:07:08 gives
        // "20160305090708".
        strDateTime = String.format("%4d%02d%02d%02d%02d%02d", mYear, mMonth+1, mDate , mRecordedTime.mHour , mRecordedTime.mMinutes , mRecordedTime.mSeconds);
        return strDateTime;
    }
    public long getTimeInMillis(){
        final Calendar cal = Calendar.getInstance();
        // Calendar.set takes the stored 0-based month unchanged. The millisecond field is not set
        // here, so it keeps the value from Calendar.getInstance().
        cal.set(mYear, mMonth, mDate, mRecordedTime.getHour(), mRecordedTime.getMinute(), mRecordedTime.getSecond());
        return cal.getTimeInMillis();
    }

    /**
     * Example: 2016 against 2015 returns -1, so 2016 sorts first. Same-day holders compare as 0
     * whatever their times.
     */
    public int compareTo(DateHolder another) {
        if (mYear < another.mYear)
            return 1;
        else if (mYear > another.mYear)
            return -1;
        else {
            if (mMonth < another.mMonth)
                return 1;
            else if (mMonth > another.mMonth)
                return -1;
            else {
                if (mDate < another.mDate)
                    return 1;
                else if (mDate > another.mDate)
                    return -1;
                else
                    return 0;
            }
        }
    }

    /**
     * Rebuilds holders through the private Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<DateHolder> CREATOR = new Creator<DateHolder>() {

        @Override
        public DateHolder createFromParcel(Parcel source) {
            return new DateHolder(source);
        }

        @Override
        public DateHolder[] newArray(int size) {
            return new DateHolder[size];
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (year, month, day, hour, minutes, seconds) must match the reads in the Parcel
        // constructor.
        dest.writeInt(mYear);
        dest.writeInt(mMonth);
        dest.writeInt(mDate);
        dest.writeInt(mRecordedTime.mHour);
        dest.writeInt(mRecordedTime.mMinutes);
        dest.writeInt(mRecordedTime.mSeconds);
    }

    private DateHolder(Parcel source) {
        mYear = source.readInt();
        mMonth = source.readInt();
        mDate = source.readInt();
        // Java evaluates the arguments left to right, so hour, minutes and seconds are read in the
        // order they were written.
        mRecordedTime = new TimeHolder(source.readInt(), source.readInt(), source.readInt());
    }

}
