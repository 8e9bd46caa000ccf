/*
 * Holds one SOS exchange as a Gson-mapped object. The outer entity carries the answer's code and
 * tid and a list of message children. Each child is an inner class, so creating one with new needs
 * an outer instance, and the child's constructor appends it to that instance's msgs.
 */
package com.fenrorex.ble_project;

import java.util.ArrayList;
import java.util.List;

/**
 * The SOS message: the request's messages, and the server's answer (code, tid, msgs), read and
 * written with Gson.
 */
public class SOSMessageRequestEntity {
    private long code;
    private String tid;
    /**
     * Starts as an empty list rather than null, so children can be added without a null check.
     */
    private List<MessageRequestChildEntity> msgs = new ArrayList<>();

    public long getCode() {
        return code;
    }

    public String getTid() {
        return tid;
    }

    public List<MessageRequestChildEntity> getMsgs() {
        return msgs;
    }

    /** One message; made with new, it belongs to the msgs of the entity that makes it. */
    public class MessageRequestChildEntity {
        private String serialNumber;
        private String content;
        private double lng;
        private double lat;
        private String location;
        private String sponsorid;
        private String replierid;

        public MessageRequestChildEntity() {
            // Adds the child as soon as it exists, so creating two children gives a list of two;
            // nothing here removes a child.
            msgs.add(this);
        }

        public void clear() {
            // Resets every field to null or 0 while the child stays in msgs.
            serialNumber = content = location = sponsorid = replierid = null;
            lng = lat = 0;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getSponsorid() {
            return sponsorid;
        }

        public void setSponsorid(String sponsorid) {
            this.sponsorid = sponsorid;
        }

        public void setReplierid(String replierid) {
            this.replierid = replierid;
        }
    }
}
