/*
 * Holds one adhan alarm, works out its next ring time from the stored hour and minute, and hands
 * itself to AlarmManager. getAlarmTime is the basis of both compare and schedule, so sorting and
 * scheduling both follow the next ring time measured from the moment of the call. schedule
 * serializes the whole alarm into the broadcast, and the receiver gets it back from the "alarm"
 * extra.
 */
package metier;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;

import reciever.AlarmAlertBroadcastReciever;

/**
 * One adhan alarm. It travels serialized in the "alarm" extra, and an instance also serves as the
 * Comparator that orders alarms by their next ring time.
 */
public class Alarm implements Serializable, Comparator<Alarm> {

    /**
     * Kept fixed so that bytes serialized into a pending broadcast still read back after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public enum Difficulty {
        EASY
    }

    private int id;
    // 1 when the alarm rings, 0 when it is switched off
    private int alarmActive;
    // Only the hour and minute are used; the day is worked out by getAlarmTime.
    private Calendar alarmTime;
    private String alarmTonePath;
    private boolean vibrate;
    private String alarmName;
    private Difficulty difficulty;

    /**
     * An empty alarm, used as the Comparator and to build the intent that cancels the pending alarm.
     */
    public Alarm() {
    }

    public Alarm(int id, int alarmActive, Calendar alarmTime, String alarmTonePath,
                 boolean vibrate, String alarmName, Difficulty difficulty) {
        this.id = id;
        this.alarmActive = alarmActive;
        this.alarmTime = alarmTime;
        this.alarmTonePath = alarmTonePath;
        this.vibrate = vibrate;
        this.alarmName = alarmName;
        this.difficulty = difficulty;
    }

    public int getId() {
        return id;
    }

    public int getAlarmActive() {
        return alarmActive;
    }

    // Next time this alarm rings: today at its hour and minute, or tomorrow when that has passed.
    public Calendar getAlarmTime() {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as passed. Example: stored 05:10, now 06:00; today's 05:10 is
        // not after now, so tomorrow's 05:10 is returned.
        if (!next.after(Calendar.getInstance())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next;
    }

    public String getAlarmTimeString() {
        // Locale.US keeps ASCII digits; hour 5 and minute 7 give "05:07".
        return String.format(Locale.US, "%02d:%02d",
                alarmTime.get(Calendar.HOUR_OF_DAY), alarmTime.get(Calendar.MINUTE));
    }

    public String getAlarmTonePath() {
        return alarmTonePath;
    }

    public boolean getVibrate() {
        return vibrate;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    @Override
    public int compare(Alarm a1, Alarm a2) {
        // Compares next ring times, not clock times. At noon, a 04:00 alarm rings tomorrow, so it
        // sorts after a 20:00 alarm that rings today.
        return Long.compare(a1.getAlarmTime().getTimeInMillis(), a2.getAlarmTime().getTimeInMillis());
    }

    // Sets the single pending alarm (request code 0, as AlarmService cancels it) to this one.
    public void schedule(Context context) {
        Intent alertIntent = new Intent(context, AlarmAlertBroadcastReciever.class);
        Bundle bundle = new Bundle();
        // On an IOException the stack trace is printed and the broadcast is still scheduled,
        // without the "alarm" extra.
        try {
            bundle.putByteArray("alarm", SerializeHelper.serialize(this));
        } catch (IOException e) {
            e.printStackTrace();
        }
        alertIntent.putExtras(bundle);

        // FLAG_CANCEL_CURRENT drops any earlier pending broadcast with the same request code and
        // intent, so each call replaces the alarm scheduled before it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alertIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From Android M on, setExactAndAllowWhileIdle lets the alarm fire while the device is
        // idle. RTC_WAKEUP takes wall-clock millis and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, getAlarmTime().getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, getAlarmTime().getTimeInMillis(), pendingIntent);
        }
    }
}
