/*
 * Holds one train row (an id, departure and arrival places and times, and a remark) as a mutable
 * bean that Android can pass between components as a Parcelable. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two must change together. Equality compares the id, depart, arrivee and
 * remarque, but not the two times.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TrainCsvBean implements Parcelable {
    int _id;
    String depart;
    String arrivee;
    String heureDepart;
    String heureArrivee;
    String remarque;

    public TrainCsvBean(int _id, String depart, String arrivee, String heureDepart, String heureArrivee, String remarque) {
        this._id = _id;
        this.depart = depart;
        this.arrivee = arrivee;
        this.heureDepart = heureDepart;
        this.heureArrivee = heureArrivee;
        this.remarque = remarque;
    }

    /**
     * Leaves every string null and the id 0 until the setters fill them.
     */
    public TrainCsvBean() {
    }

    public String getHeureDepart() {
        return heureDepart;
    }

    public void setHeureDepart(String heureDepart) {
        this.heureDepart = heureDepart;
    }

    public String getHeureArrivee() {
        return heureArrivee;
    }

    public void setHeureArrivee(String heureArrivee) {
        this.heureArrivee = heureArrivee;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getDepart() {
        return depart;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public String getArrivee() {
        return arrivee;
    }

    public void setArrivee(String arrivee) {
        this.arrivee = arrivee;
    }

    public String getRemarque() {
        return remarque;
    }

    public void setRemarque(String remarque) {
        this.remarque = remarque;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        TrainCsvBean that = (TrainCsvBean) obj;
        // Two beans that differ only in heureDepart or heureArrivee count as equal;
        // TextUtils.equals also treats two null strings as equal.
        return TextUtils.equals(depart, that.depart) && TextUtils.equals(arrivee, that.arrivee)
                && TextUtils.equals(remarque, that.remarque) && _id == that._id;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (id, depart, arrivee, heureDepart, heureArrivee, remarque) is the read
        // order in the Parcel constructor; a change here without the same change there shifts
        // every later field.
        dest.writeInt(this._id);
        dest.writeString(this.depart);
        dest.writeString(this.arrivee);
        dest.writeString(this.heureDepart);
        dest.writeString(this.heureArrivee);
        dest.writeString(this.remarque);
    }

    /**
     * Reads strictly in the order writeToParcel wrote, so each readString lands in the field that
     * was written at that position.
     */
    protected TrainCsvBean(Parcel in) {
        this._id = in.readInt();
        this.depart = in.readString();
        this.arrivee = in.readString();
        this.heureDepart = in.readString();
        this.heureArrivee = in.readString();
        this.remarque = in.readString();
    }

    public static final Parcelable.Creator<TrainCsvBean> CREATOR = new Parcelable.Creator<TrainCsvBean>() {
        @Override
        public TrainCsvBean createFromParcel(Parcel source) {
            return new TrainCsvBean(source);
        }

        @Override
        public TrainCsvBean[] newArray(int size) {
            return new TrainCsvBean[size];
        }
    };
}
