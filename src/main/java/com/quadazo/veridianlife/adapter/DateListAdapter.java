/*
 * Binds a list of event occurrences to rows that show a formatted date, a time range, an optional
 * note and one action button. For each row, getView reuses or inflates the row view and fills in
 * the texts. It then sets the button's visibility, label and enabled state from the event
 * category, the reservable flag, the event's enrollment requirement and the subscription status on
 * both the event and the occurrence. While doing so it writes reserved, enrollment and interested
 * flags onto the occurrence itself. The click listener then hands those flags and the button's
 * current label to the OnReserveClick callback.
 */
package com.quadazo.veridianlife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadazo.veridianlife.R;
import com.quadazo.veridianlife.model.Event;
import com.quadazo.veridianlife.model.Event.Occurrence;
import com.quadazo.veridianlife.utils.CommonUtils;

import java.util.ArrayList;

public class DateListAdapter extends BaseAdapter {

    /**
     * Chooses between the reservation branch and the reminder branch in getView. It has effect
     * only when eventCategory is non-empty and not "multiday".
     */
    private boolean isReservable = false;
    private boolean isOccuranceEnabled = false;
    private Context mContext;
    /**
     * The constructor stores the caller's list as given, and getCount and getItem read it
     * directly, so it must be non-null before the list view asks for its size.
     */
    private ArrayList<Occurrence> dateModels;
    /**
     * Reassigned on every getView call to the holder of the row being bound. Each binding uses it
     * only within that one call, and the click listener does not read it.
     */
    private ViewHolder holder;
    /**
     * Called from every row's button with the occurrence, its position and the label the button
     * showed when tapped.
     */
    private OnReserveClick onReserveClick;

    /**
     * When null, empty or "multiday", getView hides the button on every row and skips all
     * reservation and reminder logic.
     */
    private final String eventCategory;

    /**
     * Read only on the reservable path, for is_enrollment_required and for
     * relationship.subscriptionStatus.
     */
    private final Event event;


    /**
     * Stores every argument as given, with no null checks. When isReservable is true and the
     * category shows the button, getView dereferences event. When enrollment is required it also
     * dereferences event.relationship; if either is null there, the outer catch stops the binding
     * part way.
     */
    public DateListAdapter(Context context, ArrayList<Occurrence> dateModels, OnReserveClick onReserveClick, boolean isOccuranceEnabled, boolean isReservable, String eventCategory, Event event) {
        this.mContext = context;
        this.dateModels = dateModels;
        this.onReserveClick = onReserveClick;
        this.isOccuranceEnabled = isOccuranceEnabled;
        this.isReservable = isReservable;
        this.eventCategory = eventCategory;
        this.event = event;
    }

    @Override
    public int getCount() {
        return dateModels.size();
    }

    @Override
    public Occurrence getItem(int position) {
        return dateModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id names a row slot rather than a particular
        // occurrence.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                // Each freshly inflated row gets a ViewHolder stored as its tag, so recycled rows
                // skip the findViewById lookups.
                convertView = vi.inflate(R.layout.row_calander_data, null);
                holder = new ViewHolder();

                holder.tv_date = convertView.findViewById(R.id.row_tv_date);
                holder.tv_time = convertView.findViewById(R.id.row_tv_time);
                holder.row_calander_data_layout = convertView.findViewById(R.id.row_calander_data_layout);
                holder.tv_custom_text = convertView.findViewById(R.id.row_tv_custom_text);
                holder.tv_reserve = convertView.findViewById(R.id.row_tv_reserve);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // A recycled row whose binding fails below keeps no listener for the occurrence it
            // showed before.
            holder.tv_reserve.setOnClickListener(null);

            // If the list holds null at this position, the texts and button keep whatever the
            // recycled view last showed.
            Occurrence model = getItem(position);

            if (model != null) {

                // set date, time and note
                try {

                    // All three values must be present; otherwise the date shows "-" and the time
                    // is cleared, so a recycled row keeps no other occurrence's time.
                    if (!TextUtils.isEmpty(model.getDate()) && !TextUtils.isEmpty(model.getTime()) && !TextUtils.isEmpty(model.getCloseTime())) {

                        // The date goes from year-month-day into an abbreviated month, two-digit
                        // day, a comma and the year with no space. The times go from 24-hour to
                        // 12-hour form, so "14:30" and "16:00" become the row text "2:30 PM - 4:00
                        // PM".
                        String date = CommonUtils.getStringFormat(model.getDate(), "yyyy-MM-dd", "MMM dd,yyyy");
                        String setTime = CommonUtils.getStringFormat(model.getTime(), "HH:mm", "h:mm a");
                        String closeTime = CommonUtils.getStringFormat(model.getCloseTime(), "HH:mm", "h:mm a");

                        holder.tv_date.setText(date);
                        holder.tv_time.setText(String.format("%s - %s", setTime, closeTime));
                    } else {

                        holder.tv_date.setText("-");
                        holder.tv_time.setText("");
                    }

                    // An empty or null note hides the note view entirely, so it takes no space in
                    // the row.
                    if (!TextUtils.isEmpty(model.getNote())) {
                        holder.tv_custom_text.setVisibility(View.VISIBLE);
                        holder.tv_custom_text.setText(model.getNote());
                    } else
                        holder.tv_custom_text.setVisibility(View.GONE);
                } catch (Exception e) {
                    // A failure while setting the texts is only printed, so the button logic below
                    // still runs for this row.
                    e.printStackTrace();
                }
                // Every row in a multiday event, or in one with no category, has its button
                // hidden.
                if (!TextUtils.isEmpty(eventCategory) && !eventCategory.equals("multiday")) {
                    holder.tv_reserve.setVisibility(View.VISIBLE);
                    if (isReservable) {

                        // Enrollment not required: the button is enabled, and its label follows
                        // the occurrence's own relationship. A reservation shows "Cancel
                        // Reservation", a waitlist entry shows the waitlisted cancel text, and
                        // anything else, including a null relationship, shows the reserve string.
                        if (!event.is_enrollment_required) {
                            model.setReserved(true);
                            model.setEnrollment(false);
                            model.setInterested(true);

                            holder.tv_reserve.setEnabled(true);
                            if (model.getRelationship() != null && model.getRelationship().getIsReserved()) {
                                holder.tv_reserve.setText("Cancel Reservation");
                            } else if (model.getRelationship() != null && model.getRelationship().getWaitListed()) {
                                holder.tv_reserve.setText("Cancel Waitlisted Reservation");
                            } else {
                                holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_reserve));
                            }
                            // isReservation is a nullable Boolean. Only an explicit false replaces
                            // the label chosen above with the not-required text and disables the
                            // button; null keeps that label.
                            if (model.isReservation() != null && !model.isReservation()) {
                                model.setReserved(true);
                                model.setEnrollment(false);
                                model.setInterested(true);
                                holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_reservation_notRequired));
                                holder.tv_reserve.setEnabled(false);
                            }
                        } else if ((model.getRelationship() == null || TextUtils.isEmpty(model.getRelationship().subscriptionStatus)) && TextUtils.isEmpty(event.relationship.subscriptionStatus)) {
                            model.setReserved(false);
                            model.setEnrollment(true);
                            model.setInterested(true);

                            holder.tv_reserve.setText(mContext.getResources().getString(R.string.enrollment_requirec));
                            holder.tv_reserve.setEnabled(false);

                        } else if (mContext.getResources().getString(R.string.status_active).equalsIgnoreCase(event.relationship.subscriptionStatus) || (model.getRelationship() != null && mContext.getString(R.string.status_active).equalsIgnoreCase(model.getRelationship().subscriptionStatus))) {

                            // As on the enrollment-free path, an explicit false from isReservation
                            // wins over every relationship state below.
                            if (model.isReservation() != null && !model.isReservation()) {
                                model.setReserved(true);
                                model.setEnrollment(false);
                                model.setInterested(true);
                                holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_reservation_notRequired));
                                holder.tv_reserve.setEnabled(false);
                            } else if (model.getRelationship() != null) {
                                // A reservation that is also marked canceled gets an enabled
                                // "Cancel Reservation" button. A reservation not marked canceled
                                // shows the same label disabled. Neither path writes the reserved
                                // flag, so it keeps whatever value it held before.
                                if (model.getRelationship().getIsReserved() && model.getRelationship().isCanceled) {
                                    holder.tv_reserve.setText("Cancel Reservation");
                                    holder.tv_reserve.setEnabled(true);
                                    model.setEnrollment(false);
                                    model.setInterested(true);
                                } else if (model.getRelationship().getIsReserved() && !model.getRelationship().isCanceled) {
                                    holder.tv_reserve.setText("Cancel Reservation");
                                    holder.tv_reserve.setEnabled(false);
                                    model.setEnrollment(false);
                                    model.setInterested(true);
                                } else {
                                    // The occurrence carries its own status, and that status
                                    // decides the outcome rather than the event's.
                                    if (!TextUtils.isEmpty(model.getRelationship().subscriptionStatus)) {

                                        if (model.getRelationship().subscriptionStatus.equalsIgnoreCase(mContext.getString(R.string.status_active))) {

                                            // With zero reservations left, the button is disabled
                                            // and the reserved flag is false. The label still
                                            // follows the relationship, so a waitlisted user sees
                                            // the waitlisted cancel text greyed out.
                                            if (model.getReservationsLeft() == 0) {
                                                model.setReserved(false);
                                                model.setEnrollment(false);
                                                holder.tv_reserve.setEnabled(false);
                                                model.setInterested(true);
                                                if (model.getRelationship().getIsReserved()) {
                                                    holder.tv_reserve.setText("Cancel Reservation");
                                                } else if (model.getRelationship().getWaitListed()) {
                                                    holder.tv_reserve.setText("Cancel Waitlisted Reservation");
                                                } else {
                                                    holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_reserve));
                                                }
                                            } else {
                                                // Reservations remain, so the button is enabled and
                                                // the reserved flag is true, with the label again
                                                // taken from the relationship.
                                                model.setReserved(true);
                                                model.setEnrollment(false);
                                                model.setInterested(true);

                                                holder.tv_reserve.setEnabled(true);
                                                if (model.getRelationship().getIsReserved()) {
                                                    holder.tv_reserve.setText("Cancel Reservation");
                                                } else if (model.getRelationship().getWaitListed()) {
                                                    holder.tv_reserve.setText("Cancel Waitlisted Reservation");
                                                } else {
                                                    holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_reserve));
                                                }
                                            }
                                        } else {
                                            // The occurrence has a non-active status here while
                                            // the event's status was active. The occurrence status
                                            // wins, and the reserve button is shown disabled.
                                            model.setReserved(false);
                                            model.setEnrollment(false);
                                            model.setInterested(true);
                                            holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_reserve));
                                            holder.tv_reserve.setEnabled(false);
                                        }
                                    } else if (model.getReservationsLeft() == 0) {
                                        model.setReserved(false);
                                        model.setEnrollment(false);
                                        holder.tv_reserve.setEnabled(false);
                                        model.setInterested(true);
                                        if (model.getRelationship().getIsReserved()) {
                                            holder.tv_reserve.setText("Cancel Reservation");
                                        } else if (model.getRelationship().getWaitListed()) {
                                            holder.tv_reserve.setText("Cancel Waitlisted Reservation");
                                        } else {
                                            holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_reserve));
                                        }
                                    } else if (model.getRelationship().getIsReserved()) {
                                        model.setReserved(true);
                                        model.setEnrollment(false);
                                        model.setInterested(true);
                                        holder.tv_reserve.setEnabled(true);
                                        holder.tv_reserve.setText("Cancel Reservation");
                                    } else if (model.getRelationship().getWaitListed()) {
                                        model.setReserved(true);
                                        model.setEnrollment(false);
                                        model.setInterested(true);
                                        holder.tv_reserve.setEnabled(true);
                                        holder.tv_reserve.setText("Cancel Waitlisted Reservation");
                                    } else {
                                        model.setReserved(true);
                                        model.setEnrollment(false);
                                        model.setInterested(true);
                                        holder.tv_reserve.setEnabled(true);
                                        holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_reserve));
                                    }
                                }
                            } else {
                                // The event is active but the occurrence has no relationship
                                // object. The reserve label is shown but disabled, with the
                                // reserved flag false.
                                model.setReserved(false);
                                model.setEnrollment(false);
                                model.setInterested(true);
                                holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_reserve));
                                holder.tv_reserve.setEnabled(false);
                            }
                        } else if (model.getRelationship() != null && mContext.getResources().getString(R.string.status_pending).equalsIgnoreCase(model.getRelationship().subscriptionStatus)) {
                            model.setReserved(false);
                            model.setEnrollment(false);
                            model.setInterested(true);

                            holder.tv_reserve.setText(mContext.getResources().getString(R.string.enrollment_requirec));
                            holder.tv_reserve.setEnabled(false);

                        } else if (model.getRelationship() != null && mContext.getResources().getString(R.string.status_cancelled).equalsIgnoreCase(model.getRelationship().subscriptionStatus)) {
                            model.setReserved(false);
                            model.setEnrollment(true);
                            model.setInterested(true);

                            holder.tv_reserve.setText(mContext.getResources().getString(R.string.enrollment_requirec));
                            holder.tv_reserve.setEnabled(false);

                        } else {
                            // Any other status combination falls back to enrollment required, with
                            // the button disabled.
                            model.setReserved(false);
                            model.setEnrollment(true);
                            model.setInterested(true);

                            holder.tv_reserve.setText(mContext.getResources().getString(R.string.enrollment_requirec));
                            holder.tv_reserve.setEnabled(false);
                        }

                    } else {
                        // Not reservable, so the button toggles a reminder. Only a status equal to
                        // the interested resource, compared case-insensitively, offers removal and
                        // sets interested to false. A null or empty status, or a missing
                        // relationship, offers setting a reminder with interested true. Every
                        // reminder path leaves the button enabled.
                        if (model.getRelationship() != null) {
                            if (model.getRelationship().subscriptionStatus != null) {
                                if (!model.getRelationship().subscriptionStatus.equalsIgnoreCase("")) {
                                    if (model.getRelationship().subscriptionStatus.equalsIgnoreCase(mContext.getString(R.string.interested))) {

                                        model.setReserved(false);
                                        model.setEnrollment(true);
                                        model.setInterested(false);

                                        holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_remove_reminder));
                                        holder.tv_reserve.setEnabled(true);
                                    } else {
                                        model.setReserved(false);
                                        model.setEnrollment(true);
                                        model.setInterested(true);

                                        holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_set_reminder));
                                        holder.tv_reserve.setEnabled(true);
                                    }
                                } else {
                                    model.setReserved(false);
                                    model.setEnrollment(true);
                                    model.setInterested(true);

                                    holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_set_reminder));
                                    holder.tv_reserve.setEnabled(true);
                                }
                            } else {
                                model.setReserved(false);
                                model.setEnrollment(true);
                                model.setInterested(true);

                                holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_set_reminder));
                                holder.tv_reserve.setEnabled(true);
                            }
                        } else {
                            model.setReserved(false);
                            model.setEnrollment(true);
                            model.setInterested(true);

                            holder.tv_reserve.setText(mContext.getResources().getString(R.string.str_set_reminder));
                            holder.tv_reserve.setEnabled(true);
                        }
                    }
                } else {
                    // The listener below is still attached while the button is hidden, but a
                    // hidden view receives no taps.
                    holder.tv_reserve.setVisibility(View.GONE);
                }
            }
            // Every branch inside makes the same call, so the relationship checks do not change
            // the outcome. The callback gets the flags written during binding and the label text,
            // which is how a caller can tell reserve, cancel and reminder actions apart.
            holder.tv_reserve.setOnClickListener(view -> {


                if (model.getRelationship() != null) {
                    if (model.getRelationship().subscriptionStatus != null) {
                        if (!model.getRelationship().subscriptionStatus.equalsIgnoreCase("")) {
                            onReserveClick.onReserve(model, position, model.isEnrollment(), model.isInterested(),
                                    ((TextView) view).getText().toString());
                        } else {
                            onReserveClick.onReserve(model, position, model.isEnrollment(), model.isInterested(),
                                    ((TextView) view).getText().toString());
                        }
                    } else {
                        onReserveClick.onReserve(model, position, model.isEnrollment(), model.isInterested(),
                                ((TextView) view).getText().toString());
                    }
                } else {
                    onReserveClick.onReserve(model, position, model.isEnrollment(), model.isInterested(),
                            ((TextView) view).getText().toString());
                }

            });

        } catch (Exception e) {
            // Any exception in binding is printed, and the row is returned in whatever state it
            // reached.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Receives the occurrence's enrollment flag as isNotifyMe and the button's displayed label as
     * tag.
     */
    public interface OnReserveClick {

        void onReserve(Occurrence model, int position, boolean isNotifyMe, boolean isInterested, String tag);
    }

    /**
     * One instance per inflated row, kept in that row's tag so recycling can reach the child views
     * without searching for them again.
     */
    private class ViewHolder {
        LinearLayout row_calander_data_layout;
        TextView tv_date, tv_reserve;
        TextView tv_time, tv_custom_text;
    }
}
