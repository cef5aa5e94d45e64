package com.nordaren.vehicle_offroad.model;

/**
 * A vehicle of a district. vstatus is the status the server gave; vcstatus is the new status
 * chosen on the screen, null until the row is tapped.
 */
public class Vehicle {

    private String vehicleid;
    private String vehiclename;
    private String vcontactnumber;
    private String vstatus;
    private String vcstatus;

    public String getVehicleid() {
        return vehicleid;
    }

    public void setVehicleid(String vehicleid) {
        this.vehicleid = vehicleid;
    }

    public String getVehiclename() {
        return vehiclename;
    }

    public void setVehiclename(String vehiclename) {
        this.vehiclename = vehiclename;
    }

    public void setVcontactnumber(String vcontactnumber) {
        this.vcontactnumber = vcontactnumber;
    }

    public String getVstatus() {
        return vstatus;
    }

    public void setVstatus(String vstatus) {
        this.vstatus = vstatus;
    }

    public String getVcstatus() {
        return vcstatus;
    }

    public void setVcstatus(String vcstatus) {
        this.vcstatus = vcstatus;
    }
}
