/*
 * Robolectric tests for DateListAdapter, each building an adapter over one or two occurrences and
 * checking the texts and state of the row it binds. The shared helpers make an occurrence on a
 * fixed date and time, wrap it with an event in an adapter set on the list, and either take a
 * fresh row or lay the list out. Taps reach a listener that records its five arguments in the taps
 * list, where the last test checks them.
 */
package com.quadazo.veridianlife.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadazo.veridianlife.R;
import com.quadazo.veridianlife.model.Event;
import com.quadazo.veridianlife.model.Event.Occurrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric supplies the Android classes, so views can be inflated and measured on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DateListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ListView list = new ListView(context);
    /**
     * JUnit makes a new instance for each test method, so this starts empty in every test.
     */
    private final List<Object> taps = new ArrayList<>();

    /**
     * 2026-01-05 from 13:05 to 15:30 with three places left, and reservation left null; status may
     * be null, as with "no status".
     */
    private static Occurrence occurrence(String status) {
        Occurrence o = new Occurrence();
        o.date = "2026-01-05";
        o.time = "13:05";
        o.closeTime = "15:30";
        o.reservationsLeft = 3;
        o.relationship = new Event.Relationship();
        o.relationship.subscriptionStatus = status;
        return o;
    }

    private static Event event(boolean enrollmentRequired, String status) {
        Event e = new Event();
        e.is_enrollment_required = enrollmentRequired;
        e.relationship = new Event.Relationship();
        e.relationship.subscriptionStatus = status;
        return e;
    }

    /**
     * The listener appends model, position, isNotifyMe, isInterested and tag to taps in that
     * order. The dates are copied into a mutable ArrayList. The adapter is set on the list so rows
     * can be laid out and handed a parent.
     */
    private DateListAdapter adapter(boolean reservable, String category, Event event, Occurrence... dates) {
        DateListAdapter adapter = new DateListAdapter(context, new ArrayList<>(Arrays.asList(dates)),
                (model, position, isNotifyMe, isInterested, tag) -> taps.addAll(Arrays.asList(model, position, isNotifyMe, isInterested, tag)),
                true, reservable, category, event);
        list.setAdapter(adapter);
        return adapter;
    }

    /** The action button of a fresh row for o. */
    private TextView button(boolean reservable, String category, Event event, Occurrence o) {
        // With a null convert view, getView inflates a new row.
        return adapter(reservable, category, event, o).getView(0, null, list).findViewById(R.id.row_tv_reserve);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertButton(String label, boolean enabled, TextView button) {
        assertEquals(label, button.getText().toString());
        assertEquals(enabled, button.isEnabled());
    }

    @Test
    public void rowsShowDateTimeAndNote() {
        Occurrence o = occurrence(null);
        o.note = "Bring water";
        adapter(true, "class", event(false, null), o, occurrence(null));
        // The ListView creates child rows only after measure and layout, so getChildAt would
        // return null without these two calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View row = list.getChildAt(0);
        // "2026-01-05" read as yyyy-MM-dd is shown as "Jan 05,2026", with no space after the
        // comma.
        assertEquals("Jan 05,2026", text(row, R.id.row_tv_date));
        // 13:05 and 15:30 in HH:mm become "1:05 PM" and "3:30 PM", joined by " - ".
        assertEquals("1:05 PM - 3:30 PM", text(row, R.id.row_tv_time));
        assertEquals("Bring water", text(row, R.id.row_tv_custom_text));
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_tv_custom_text).getVisibility());
        assertButton("Reserve", true, row.findViewById(R.id.row_tv_reserve));
        // The second occurrence has no note, so its note view is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.row_tv_custom_text).getVisibility());
    }

    @Test
    public void missingOrUnparsableDate() {
        Occurrence noClose = occurrence(null);
        noClose.closeTime = null;
        DateListAdapter adapter = adapter(true, "class", event(false, null), occurrence(null), noClose);
        // Row 0 is passed in as the convert view, which checks that its old texts are replaced. A
        // null close time shows "-" as the date and an empty time, even though the date is valid.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("-", text(row, R.id.row_tv_date));
        assertEquals("", text(row, R.id.row_tv_time));

        Occurrence bad = occurrence(null);
        // This does not fit yyyy-MM-dd, yet the row still binds and the button stays an enabled
        // Reserve.
        bad.date = "05/01/2026";
        assertButton("Reserve", true, button(true, "class", event(false, null), bad));
    }

    @Test
    public void reservableWithoutEnrollment() {
        Event event = event(false, null);
        assertButton("Reserve", true, button(true, "class", event, occurrence(null)));

        Occurrence reserved = occurrence(null);
        reserved.relationship.isReserved = true;
        assertButton("Cancel Reservation", true, button(true, "class", event, reserved));

        Occurrence waitListed = occurrence(null);
        waitListed.relationship.waitListed = true;
        assertButton("Cancel Waitlisted Reservation", true, button(true, "class", event, waitListed));

        Occurrence notRequired = occurrence(null);
        notRequired.reservation = false;
        // reservation set to false disables the button. With reservation left null, as in the
        // other cases, the label comes from the relationship.
        assertButton("Reservation Not Required", false, button(true, "class", event, notRequired));

        Occurrence noRelationship = occurrence(null);
        noRelationship.relationship = null;
        // A missing relationship counts as neither reserved nor waitlisted.
        assertButton("Reserve", true, button(true, "class", event, noRelationship));
    }

    @Test
    public void reservableWithEnrollment() {
        // Enrollment is required and neither side has a status, so the button is disabled.
        assertButton("Enrollment Required", false, button(true, "class", event(true, null), occurrence(null)));

        Event active = event(true, "Active");
        Occurrence cancellable = occurrence("");
        cancellable.relationship.isReserved = true;
        cancellable.relationship.isCanceled = true;
        assertButton("Cancel Reservation", true, button(true, "class", active, cancellable));
        // The same occurrence is bound again with only isCanceled changed, and the label stays
        // while the button turns disabled.
        cancellable.relationship.isCanceled = false;
        assertButton("Cancel Reservation", false, button(true, "class", active, cancellable));

        // With no places left, Reserve is disabled whether the occurrence status is "active" or
        // empty.
        for (String status : new String[]{"active", ""}) {
            Occurrence full = occurrence(status);
            full.reservationsLeft = 0;
            assertButton("Reserve", false, button(true, "class", active, full));
        }
        // "Active" on the event and "active" on the occurrence match, so Reserve is enabled. A
        // "pending" occurrence keeps the label but is disabled.
        assertButton("Reserve", true, button(true, "class", active, occurrence("active")));
        assertButton("Reserve", false, button(true, "class", active, occurrence("pending")));
        // A missing status or relationship on one side is read as no status.
        assertButton("Reserve", true, button(true, "class", event(true, null), occurrence("active")));
        assertButton("Enrollment Required", false, button(true, "class", event(true, "pending"), occurrence(null)));
        Occurrence noRelationship = occurrence(null);
        noRelationship.relationship = null;
        // With an active event, a missing occurrence relationship disables Reserve but does not
        // switch the label to Enrollment Required.
        assertButton("Reserve", false, button(true, "class", active, noRelationship));

        // The label is the same; pending alone leaves the enrollment flag off.
        Occurrence pending = occurrence("pending");
        assertButton("Enrollment Required", false, button(true, "class", event(true, "pending"), pending));
        assertFalse(pending.isEnrollment());
        Occurrence cancelled = occurrence("cancelled");
        assertButton("Enrollment Required", false, button(true, "class", event(true, "cancelled"), cancelled));
        assertTrue(cancelled.isEnrollment());
    }

    @Test
    public void notReservableTogglesReminder() {
        Event event = event(false, null);
        // When not reservable, only an interested status gives Remove Reminder. Any other status,
        // or none, gives Set Reminder, and both stay enabled.
        assertButton("Remove Reminder", true, button(false, "class", event, occurrence("Interested")));
        assertButton("Set Reminder", true, button(false, "class", event, occurrence("going")));
        Occurrence none = occurrence(null);
        none.relationship = null;
        assertButton("Set Reminder", true, button(false, "class", event, none));
    }

    @Test
    public void categoryHidesButton() {
        Event event = event(false, null);
        assertEquals(View.VISIBLE, button(false, "class", event, occurrence(null)).getVisibility());
        // Only the "class" category keeps the button visible. An empty category and "multiday"
        // hide it.
        assertEquals(View.GONE, button(false, "", event, occurrence(null)).getVisibility());
        assertEquals(View.GONE, button(false, "multiday", event, occurrence(null)).getVisibility());
    }

    @Test
    public void tapCallsBackWithBoundFlags() {
        Occurrence o = occurrence("interested");
        DateListAdapter adapter = adapter(false, "class", event(false, null), occurrence(null), o);
        // The second row is clicked, so the position passed back is 1.
        adapter.getView(1, null, list).findViewById(R.id.row_tv_reserve).performClick();

        assertEquals(5, taps.size());
        assertSame(o, taps.get(0));
        // The tag passed back is the button's label, and isNotifyMe and isInterested arrive as
        // true and false.
        assertEquals(Arrays.asList(1, true, false, "Remove Reminder"), taps.subList(1, 5));
    }
}
