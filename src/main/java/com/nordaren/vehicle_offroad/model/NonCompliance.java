/*
 * Plain mutable holder of six text values with one getter and setter each and no checks, so times
 * and delays stay as strings and any parsing is left to callers.
 */
package com.nordaren.vehicle_offroad.model;

public class NonCompliance {


    /**
     * All fields start as null, and getters return them unchanged, so callers must handle null for
     * any value that was never set.
     */
    private String vehicleno;
    private String vehiclecontact;
    private String assigntime;
    private String vehiclemovement;
    private String startpresstime;
    private String delaytime;


    public String getVehicleno() {
        return vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        this.vehicleno = vehicleno;
    }

    public String getVehiclecontact() {
        return vehiclecontact;
    }

    public void setVehiclecontact(String vehiclecontact) {
        this.vehiclecontact = vehiclecontact;
    }

    public String getAssigntime() {
        return assigntime;
    }

    public void setAssigntime(String assigntime) {
        this.assigntime = assigntime;
    }

    public String getVehiclemovement() {
        return vehiclemovement;
    }

    public void setVehiclemovement(String vehiclemovement) {
        this.vehiclemovement = vehiclemovement;
    }

    public String getStartpresstime() {
        return startpresstime;
    }

    public void setStartpresstime(String startpresstime) {
        this.startpresstime = startpresstime;
    }

    public String getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(String delaytime) {
        this.delaytime = delaytime;
    }
}
