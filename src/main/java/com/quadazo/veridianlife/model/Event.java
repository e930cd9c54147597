/*
 * A plain data holder for an event and its dated occurrences, with the user's relationship at both
 * levels. The fields are public and set directly, as the adapter test does, while the getters and
 * setters read or change them one by one. In that test the occurrence's enrollment flag is one
 * that binding writes back.
 */
package com.quadazo.veridianlife.model;

/**
 * An event as the app's screen fills it from its own data: whether it needs enrollment, the
 * user's relationship to it, and its occurrences.
 */
public class Event {

    /**
     * In the adapter test, when this is true and the row is reservable, the button reads
     * "Enrollment Required" and is disabled unless the subscription statuses allow a reservation.
     */
    public boolean is_enrollment_required;
    public Relationship relationship;

    /**
     * One date of the event: date as yyyy-MM-dd, start and close time as HH:mm, an optional note,
     * and the user's relationship to this date.
     */
    public static class Occurrence {

        public String date;
        public String time;
        public String closeTime;
        public String note;
        public Relationship relationship;
        // Null when the occurrence does not say whether it takes reservations.
        public Boolean reservation;
        /**
         * In the adapter test, 0 disables the Reserve button for an event that needs enrollment.
         */
        public int reservationsLeft;
        public boolean reserved;
        /**
         * In the adapter test, binding sets this for a "cancelled" status and leaves it false for
         * "pending".
         */
        public boolean enrollment;
        public boolean interested;

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public String getCloseTime() {
            return closeTime;
        }

        public String getNote() {
            return note;
        }

        public Relationship getRelationship() {
            return relationship;
        }

        /**
         * This returns the boxed field, so assigning a null result to a primitive boolean throws
         * NullPointerException, and callers must check for null first.
         */
        public Boolean isReservation() {
            return reservation;
        }

        public int getReservationsLeft() {
            return reservationsLeft;
        }

        public void setReserved(boolean reserved) {
            this.reserved = reserved;
        }

        public boolean isEnrollment() {
            return enrollment;
        }

        public void setEnrollment(boolean enrollment) {
            this.enrollment = enrollment;
        }

        public boolean isInterested() {
            return interested;
        }

        public void setInterested(boolean interested) {
            this.interested = interested;
        }
    }

    /**
     * The user's standing towards an event or one of its occurrences.
     */
    public static class Relationship {

        /**
         * The adapter test matches this without regard to case: "Interested" and "interested" both
         * give Remove Reminder, and "Active" matches "active".
         */
        public String subscriptionStatus;
        /**
         * In the adapter test, a reserved occurrence of an event that needs enrollment gets an
         * enabled cancel button only when this is true.
         */
        public boolean isCanceled;
        public boolean isReserved;
        public boolean waitListed;

        public boolean getIsReserved() {
            return isReserved;
        }

        public boolean getWaitListed() {
            return waitListed;
        }
    }
}
