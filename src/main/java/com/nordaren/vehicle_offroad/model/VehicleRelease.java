/*
 * Mutable holder of twelve string values, each with a plain getter and setter and no checks or
 * conversion, so every time or delay is stored as text.
 */
package com.nordaren.vehicle_offroad.model;

public class VehicleRelease {

    /**
     * These six fields carry the same names as NonCompliance's fields with an r prefix, so copying
     * a record across is a field-by-field set with no conversion.
     */
    private String rvehicleno;
    private String rvehiclecontact;
    private String rassigntime;
    private String rvehiclemovement;
    private String rstartpresstime;
    private String rdelaytime;

    /**
     * A further six text slots, rfirst through rsixth, that are filled and read independently;
     * nothing here ties their count or order to the fields above.
     */
    private String rfirst;
    private String rsecond;
    private String rthird;
    private String rfourth;
    private String rfifth;
    private String rsixth;


    /**
     * Every getter returns its field as stored, which is null until its setter has run, since no
     * constructor or default assigns any value.
     */
    public String getRvehicleno() {
        return rvehicleno;
    }

    public void setRvehicleno(String rvehicleno) {
        this.rvehicleno = rvehicleno;
    }

    public String getRvehiclecontact() {
        return rvehiclecontact;
    }

    public void setRvehiclecontact(String rvehiclecontact) {
        this.rvehiclecontact = rvehiclecontact;
    }

    public String getRassigntime() {
        return rassigntime;
    }

    public void setRassigntime(String rassigntime) {
        this.rassigntime = rassigntime;
    }

    public String getRvehiclemovement() {
        return rvehiclemovement;
    }

    public void setRvehiclemovement(String rvehiclemovement) {
        this.rvehiclemovement = rvehiclemovement;
    }

    public String getRstartpresstime() {
        return rstartpresstime;
    }

    public void setRstartpresstime(String rstartpresstime) {
        this.rstartpresstime = rstartpresstime;
    }

    public String getRdelaytime() {
        return rdelaytime;
    }

    public void setRdelaytime(String rdelaytime) {
        this.rdelaytime = rdelaytime;
    }

    public String getRfirst() {
        return rfirst;
    }

    public void setRfirst(String rfirst) {
        this.rfirst = rfirst;
    }

    public String getRsecond() {
        return rsecond;
    }

    public void setRsecond(String rsecond) {
        this.rsecond = rsecond;
    }

    public String getRthird() {
        return rthird;
    }

    public void setRthird(String rthird) {
        this.rthird = rthird;
    }

    public String getRfourth() {
        return rfourth;
    }

    public void setRfourth(String rfourth) {
        this.rfourth = rfourth;
    }

    public String getRfifth() {
        return rfifth;
    }

    public void setRfifth(String rfifth) {
        this.rfifth = rfifth;
    }

    public String getRsixth() {
        return rsixth;
    }

    public void setRsixth(String rsixth) {
        this.rsixth = rsixth;
    }
}
